-- Order Manager panels served by back ends: order specs, notes and remarks, related orders and
-- EzStatus remarks. The web services are the stand-ins of stubs/backend.

-- Order specs
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('OptionlessDetails.getBodDetails', 'WS', 'http://localhost:8089/OptionlessDetails',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><getBodDetails><orderNumber>|ORDER_NUMBER|</orderNumber><orderVersion>|ORDER_VERSION|</orderVersion><workOrderType>|WORK_ORDER_TYPE|</workOrderType></getBodDetails></soapenv:Body></soapenv:Envelope>');

-- Notes (system events) and remarks of an order: plain XML messages, each reply wrapping its Rsp
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('GetOrderNotesRemarks', 'WS', 'http://localhost:8089/OrderNotes',
'<OrderNotesRemarks><GetOrderNotesRemarksReq><Remark>|remark|</Remark><OrderId>|orderId|</OrderId><OrderNumber>|orderNumber|</OrderNumber><Lob>|lob|</Lob></GetOrderNotesRemarksReq></OrderNotesRemarks>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('AddOrderNotesRemarks', 'WS', 'http://localhost:8089/OrderNotes',
'<OrderNotesRemarks><ADD_REMARKS_REQ><ORDER_ID>|orderId|</ORDER_ID><USER_NAME><![CDATA[|userName|]]></USER_NAME><REMARK><![CDATA[|remark|]]></REMARK></ADD_REMARKS_REQ></OrderNotesRemarks>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('StrikeOrderNotesRemarks', 'WS', 'http://localhost:8089/OrderNotes',
'<OrderNotesRemarks><UserTransactionReq>{LOOP UserTransDetails}<UserTransDetails><NotesRemarksId>|NotesRemarksId|</NotesRemarksId><TextType>|TextType|</TextType><UserComments><![CDATA[|UserComments|]]></UserComments></UserTransDetails>{ENDLOOP}</UserTransactionReq></OrderNotesRemarks>');

-- Related orders, their builds and ASRs
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('HbwOrderData.getRelatedOrdersForAllLOB', 'WS', 'http://localhost:8089/HbwOrderData',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><getRelatedOrdersForAllLOB><OrderNumber>|OrderNumber|</OrderNumber><VersionNumber>|VersionNumber|</VersionNumber><Lob>|Lob|</Lob><GarmAccessLevel>|GarmAccessLevel|</GarmAccessLevel><ServiceRequestId>|ServiceRequestId|</ServiceRequestId></getRelatedOrdersForAllLOB></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('HbwOrderData.relatedOrders.Build', 'WS', 'http://localhost:8089/HbwOrderData',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><relatedOrderDetailsPlusBuilds><OrderNumber>|OrderNumber|</OrderNumber><VersionNumber>|VersionNumber|</VersionNumber><Lob>|Lob|</Lob></relatedOrderDetailsPlusBuilds></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('HbwOrderData.relatedOrders.ASR', 'WS', 'http://localhost:8089/HbwOrderData',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><NBEASDMAOperation><DelManInputOperation><OrderNumber>|OrderNumber|</OrderNumber><circuit>|circuit|</circuit><pon>|pon|</pon></DelManInputOperation></NBEASDMAOperation></soapenv:Body></soapenv:Envelope>');

-- Other related orders: orders of the same solution or bundle. ORDER_ACTION is INSTALL, CHANGE or
-- DISCONNECT; WORK_ORDER_NUMBER prefixed with its letter (I, C, O) keys the workflow elements.
ALTER TABLE ORDERS ADD COLUMN IF NOT EXISTS ORDER_ACTION VARCHAR2(20);
ALTER TABLE ORDERS ADD COLUMN IF NOT EXISTS WORK_ORDER_NUMBER VARCHAR2(50);
ALTER TABLE ORDERS ADD COLUMN IF NOT EXISTS HOTCUT_IND VARCHAR2(1);

CREATE TABLE WF_ELEMENT (
  ORDER_NUMBER  VARCHAR2(50) NOT NULL,
  ELEMENT_NAME  VARCHAR2(100) NOT NULL,
  ELEMENT_VALUE VARCHAR2(400),
  PRIMARY KEY (ORDER_NUMBER, ELEMENT_NAME));

INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('HbwOrderData.relatedOrders.other', 'SQL', 'jdbc.IPSMDataSource',
'SELECT R.ORDER_NUMBER, R.ORDER_VERSION, R.WORK_ORDER_TYPE, R.ORDER_STATUS, R.ORDER_ACTION, R.WORK_ORDER_NUMBER, R.HOTCUT_IND,
 CASE WHEN R.SOLUTION_INSTANCE_ID = O.SOLUTION_INSTANCE_ID THEN R.SOLUTION_INSTANCE_ID END SOLUTION_INSTANCE_ID
 FROM ORDERS O JOIN ORDERS R ON R.ORDER_NUMBER <> O.ORDER_NUMBER
  AND (R.SOLUTION_INSTANCE_ID = O.SOLUTION_INSTANCE_ID OR R.ORDER_BUNDLE_NUMBER = O.ORDER_NUMBER OR R.ORDER_NUMBER = O.ORDER_BUNDLE_NUMBER)
 WHERE O.ORDER_NUMBER = :?ORDER_NUMBER: AND O.ORDER_VERSION = :?VersionNumber:
 ORDER BY R.ORDER_NUMBER, R.ORDER_VERSION');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('HbwOrderData.GetWfElement', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ELEMENT_VALUE FROM WF_ELEMENT WHERE ORDER_NUMBER = :?ORDER_NUMBER: AND ELEMENT_NAME = :?WF_ELEMENT:');

-- Launch URLs of the systems the related orders link to
CREATE TABLE APP_BEHAVIOR (
  APP_NAME      VARCHAR2(100) PRIMARY KEY,
  LAUNCHING_URL VARCHAR2(2000) NOT NULL);
INSERT INTO APP_BEHAVIOR (APP_NAME, LAUNCHING_URL) VALUES ('ESPURL', 'http://esp.example/DNI/PCAccess.jsp');
INSERT INTO APP_BEHAVIOR (APP_NAME, LAUNCHING_URL) VALUES ('CCPURL', 'https://ccp.example/ccpscripts/ccplogin.asp');
INSERT INTO APP_BEHAVIOR (APP_NAME, LAUNCHING_URL) VALUES ('ERLOGURL', 'http://erlog.example/visec/tabs/default.asp');
INSERT INTO APP_BEHAVIOR (APP_NAME, LAUNCHING_URL) VALUES ('EASRURL', 'http://easr.example/asrah/asrMain.jsp');

INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getAppURL', 'SQL', 'jdbc.IPSMDataSource',
'SELECT LAUNCHING_URL FROM APP_BEHAVIOR WHERE APP_NAME = :?APP_NAME:');

-- EzStatus remarks
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('EzStatusRemarks.GetRemarks', 'WS', 'http://localhost:8089/EzStatusRemarks',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><GetRemarkRequest><TxnId>|TxnId|</TxnId><TxnTimeStamp>|TxnTimeStamp|</TxnTimeStamp><TxnSystemName>|TxnSystemName|</TxnSystemName><WorkOrderId>|WorkOrderId|</WorkOrderId><ServiceOrderId>|ServiceOrderId|</ServiceOrderId><ServiceInstanceId>|ServiceInstanceId|</ServiceInstanceId><CircuitId>|CircuitId|</CircuitId><IsInternal>|IsInternal|</IsInternal><Level>|Level|</Level><Type>|item|</Type><FromRow>|FromRow|</FromRow><ToRow>|ToRow|</ToRow></GetRemarkRequest></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('EzStatusRemarks.AddRemarks', 'WS', 'http://localhost:8089/EzStatusRemarks',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><AddRemarkRequest><TxnId>|TxnId|</TxnId><TxnTimeStamp>|TxnTimeStamp|</TxnTimeStamp><TxnSystemName>|TxnSystemName|</TxnSystemName><WorkOrderId>|WorkOrderId|</WorkOrderId><ServiceOrderId>|ServiceOrderId|</ServiceOrderId><ServiceOrderVersion>|ServiceOrderVersion|</ServiceOrderVersion><ServiceInstanceId>|ServiceInstanceId|</ServiceInstanceId><UserId>|UserId|</UserId><UserIdType>|UserIdType|</UserIdType><CircuitId>|CircuitId|</CircuitId><Text><![CDATA[|Text|]]></Text><DateEntered>|DateEntered|</DateEntered><Type>|Type|</Type><Level>|Level|</Level><IsInternal>|IsInternal|</IsInternal></AddRemarkRequest></soapenv:Body></soapenv:Envelope>');
