-- Call-centre agent jobs: disposition codes, escalation agents, transfer pick lists, and the
-- routing system (Vrm) and view operations (UPIViewOperations) web services.

-- Disposition codes: group AGENT are the reasons an agent goes idle, group TASK close a task.
-- TIMEOUT_THRESHOLD is in seconds.
CREATE TABLE VRM_DISPOSITION (
  DISPOSITION_GROUP  VARCHAR2(20) NOT NULL,
  DISPOSITION_TYPE   VARCHAR2(50) NOT NULL,
  DISPOSITION_REASON VARCHAR2(200) NOT NULL,
  TIMEOUT_THRESHOLD  NUMBER(10),
  OBSOLETE           VARCHAR2(1) DEFAULT 'N' NOT NULL,
  PRIMARY KEY (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON));

INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('AGENT', 'BREAK', 'Break', 900);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('AGENT', 'BREAK', 'Lunch', 3600);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('AGENT', 'MEETING', 'Team meeting', 3600);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('AGENT', 'TRAINING', 'Training', 7200);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('TASK', 'COMPLETED', 'Work done', 0);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('TASK', 'PENDING', 'Waiting for customer', 86400);
INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD) VALUES ('TASK', 'PENDING', 'Waiting for field work', 172800);

INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('VRM.ccDisposition', 'SQL', 'jdbc.IPSMDataSource',
'SELECT DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD FROM VRM_DISPOSITION
 WHERE DISPOSITION_GROUP = :?DISPOSITION_GROUP: AND OBSOLETE = :?OBSOLETE: ORDER BY DISPOSITION_TYPE, DISPOSITION_REASON');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('VRM.ccDispositionforTask', 'SQL', 'jdbc.IPSMDataSource',
'SELECT DISPOSITION_TYPE, DISPOSITION_REASON, TIMEOUT_THRESHOLD FROM VRM_DISPOSITION
 WHERE DISPOSITION_GROUP = :?DISPOSITION_GROUP: AND OBSOLETE = :?OBSOLETE: ORDER BY DISPOSITION_TYPE, DISPOSITION_REASON');

-- The CC agents whose user id or name starts with the search text, as "First Last [VZID]"
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.getEscalationAgentDetailsfilter', 'SQL', 'jdbc.IPSMDataSource',
'SELECT TRIM(TRIM(P.FIRST_NAME) || '' '' || TRIM(P.LAST_NAME) || '' ['' || P.VZID || '']'') EMP_NAME
 FROM USER_PROFILE P JOIN WORKPOOL_MEMBER M ON M.UPI_TEAMNET_ID = P.UPI_TEAMNET_ID AND M.WORKPOOL = ''VRMWORKPOOL''
 WHERE P.VZID LIKE :?usrid: || ''%'' OR UPPER(P.FIRST_NAME) LIKE :?usrid: || ''%'' OR UPPER(P.LAST_NAME) LIKE :?usrid: || ''%''
 ORDER BY 1');

-- Transfer pick lists
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('transfer.getWorkgroupByUser', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ORGANIZATIONNAME FROM WORKGROUP_MEMBER WHERE UPI_TEAMNET_ID = :?TEAMNETID: ORDER BY ORGANIZATIONNAME');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('transfer.getWorkPoolsByWorkGroupUser', 'SQL', 'jdbc.IPSMDataSource',
'SELECT P.WORKPOOL FROM WORKPOOL P JOIN WORKPOOL_MEMBER M ON M.WORKPOOL = P.WORKPOOL
 WHERE P.ORGANIZATIONNAME = :?WORKGROUP: AND M.UPI_TEAMNET_ID = :?TEAMNETID: ORDER BY P.WORKPOOL');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('transfer.getWorkpoolByWorkgroup', 'SQL', 'jdbc.IPSMDataSource',
'SELECT WORKPOOL FROM WORKPOOL WHERE ORGANIZATIONNAME = :?ORGANIZATIONNAME: ORDER BY WORKPOOL');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('transfer.getUserByWorkpoolWorkgroup', 'SQL', 'jdbc.IPSMDataSource',
'SELECT M.UPI_TEAMNET_ID TEAMNETID FROM WORKPOOL_MEMBER M JOIN WORKPOOL P ON P.WORKPOOL = M.WORKPOOL
 WHERE M.WORKPOOL = :?WORKPOOL: AND P.ORGANIZATIONNAME = :?ORGANIZATIONNAME: ORDER BY M.UPI_TEAMNET_ID');

-- The routing system: active work, related work, disposition, escalation, agent status
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.getActiveTasks', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><getActiveTasks><AgentId>|AgentId|</AgentId><OrderNumber>|OrderNumber|</OrderNumber><OrderVer>|OrderVer|</OrderVer><TaskId>|TaskId|</TaskId></getActiveTasks></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.populateRelatedWork', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><populateRelatedWork><agentId>|agentId|</agentId><agentAction>|agentAction|</agentAction><taskName>|taskName|</taskName><status>|status|</status><applicationName>|applicationName|</applicationName><orderNumber>|orderNumber|</orderNumber><orderVersion>|orderVersion|</orderVersion><taskId>|taskId|</taskId><orderId>|orderId|</orderId><notReady>|notReady|</notReady><updateAllStartWork>|updateAllStartWork|</updateAllStartWork><actiondetails>|actiondetails|</actiondetails></populateRelatedWork></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.disposeActiveTask', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><disposeActiveTask><AgentId>|AgentId|</AgentId><AgentAction>|AgentAction|</AgentAction><ApplicationName>|ApplicationName|</ApplicationName><OrderNumber>|OrderNumber|</OrderNumber><OrderVersion>|OrderVersion|</OrderVersion><TaskId>|TaskId|</TaskId><TaskName>|TaskName|</TaskName><Status>|Status|</Status></disposeActiveTask></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.escalateAgent', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><escalateAgent><orderNumber>|orderNumber|</orderNumber><taskId>|taskId|</taskId><agentName>|agentName|</agentName><escalationType>|escalationType|</escalationType><vzId>|vzId|</vzId></escalateAgent></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.clearEscalation', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><clearEscalation><orderNumber>|orderNumber|</orderNumber></clearEscalation></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.getStatus', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><getCurrentDisposition><agentId>|agentId|</agentId></getCurrentDisposition></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.lastTaskStatus', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><lastTaskStatus><agentId>|agentId|</agentId></lastTaskStatus></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.availabilty', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><availabilty><agentId>|agentId|</agentId></availabilty></soapenv:Body></soapenv:Envelope>');
-- A status change is an audited agent action (IDLESTART, IDLEEND) carrying the new status
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.updateStatus', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><auditAgentStateAndAction><agentId>|agentId|</agentId><agentAction>|agentAction|</agentAction><status>|status|</status><applicationName>|applicationName|</applicationName><orderNumber>|orderNumber|</orderNumber><orderVersion>|orderVersion|</orderVersion><taskId>|taskId|</taskId><orderId>|orderId|</orderId><notReady>|notReady|</notReady><updateAllStartWork>|updateAllStartWork|</updateAllStartWork></auditAgentStateAndAction></soapenv:Body></soapenv:Envelope>');

-- The view operations: transfer of tasks, orders, or to a workgroup
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('UPIViewOperations.transferTask', 'WS', 'http://localhost:8089/UPIViewOperations',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><transferTask><ReqTeamnetId>|ReqTeamnetId|</ReqTeamnetId><LineOfBusiness>|LineOfBusiness|</LineOfBusiness><OrderSource>|OrderSource|</OrderSource><TransferToRacfId>|TransferToRacfId|</TransferToRacfId><TransferToTeamnetId>|TransferToTeamnetId|</TransferToTeamnetId><WorkPool>|WorkPool|</WorkPool><WorkGroup>|WorkGroup|</WorkGroup><Remarks>|Remarks|</Remarks><ContinuePCTransferFlag>|ContinuePCTransferFlag|</ContinuePCTransferFlag>{LOOP TransferInput}<TransferInput><OrderNumber>|OrderNumber|</OrderNumber><TaskId>|TaskId|</TaskId><SubOrderType>|SubOrderType|</SubOrderType><SubOrderValue>|SubOrderValue|</SubOrderValue><OrderType>|OrderType|</OrderType></TransferInput>{ENDLOOP}</transferTask></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('UPIViewOperations.transferOrder', 'WS', 'http://localhost:8089/UPIViewOperations',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><transferOrder><ReqTeamnetId>|ReqTeamnetId|</ReqTeamnetId><LineOfBusiness>|LineOfBusiness|</LineOfBusiness><OrderSource>|OrderSource|</OrderSource><TransferToRacfId>|TransferToRacfId|</TransferToRacfId><TransferToTeamnetId>|TransferToTeamnetId|</TransferToTeamnetId><WorkPool>|WorkPool|</WorkPool><WorkGroup>|WorkGroup|</WorkGroup><Remarks>|Remarks|</Remarks><ContinuePCTransferFlag>|ContinuePCTransferFlag|</ContinuePCTransferFlag>{LOOP TransferInput}<TransferInput><OrderNumber>|OrderNumber|</OrderNumber><TaskId>|TaskId|</TaskId><SubOrderType>|SubOrderType|</SubOrderType><SubOrderValue>|SubOrderValue|</SubOrderValue><OrderType>|OrderType|</OrderType></TransferInput>{ENDLOOP}</transferOrder></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('UPIViewOperations.transferWorkgroup', 'WS', 'http://localhost:8089/UPIViewOperations',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><transferWorkgroup><ReqTeamnetId>|ReqTeamnetId|</ReqTeamnetId><LineOfBusiness>|LineOfBusiness|</LineOfBusiness><OrderSource>|OrderSource|</OrderSource><TransferToRacfId>|TransferToRacfId|</TransferToRacfId><TransferToTeamnetId>|TransferToTeamnetId|</TransferToTeamnetId><WorkPool>|WorkPool|</WorkPool><WorkGroup>|WorkGroup|</WorkGroup><Remarks>|Remarks|</Remarks><ContinuePCTransferFlag>|ContinuePCTransferFlag|</ContinuePCTransferFlag>{LOOP TransferInput}<TransferInput><OrderNumber>|OrderNumber|</OrderNumber><TaskId>|TaskId|</TaskId><SubOrderType>|SubOrderType|</SubOrderType><SubOrderValue>|SubOrderValue|</SubOrderValue><OrderType>|OrderType|</OrderType></TransferInput>{ENDLOOP}</transferWorkgroup></soapenv:Body></soapenv:Envelope>');
