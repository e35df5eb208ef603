-- Work-list views: a view names its users and workpools (members), its grid columns and its
-- filters; the views owned by UPIDEFAULT are the templates the editor starts from.

CREATE SEQUENCE USER_VIEW_SEQ START WITH 100;
CREATE SEQUENCE VIEW_FILTER_SEQ START WITH 100;

-- The kinds of work list a view shows (VIEW_ORDER_TYPE_ID)
CREATE TABLE TASK_LIST_TYPE (
  ID             NUMBER(10) PRIMARY KEY,
  TASK_LIST_TYPE VARCHAR2(100) NOT NULL UNIQUE);

-- VIEW_OWNER is the teamnet id (view editor) or the VZ id (list page) of the user
CREATE TABLE USER_VIEW (
  ID                 NUMBER(19) PRIMARY KEY,
  VIEW_NAME          VARCHAR2(100) NOT NULL,
  VIEW_TYPE          VARCHAR2(20) NOT NULL,
  VIEW_OWNER         VARCHAR2(100) NOT NULL,
  MAX_ITEMS          NUMBER(5),
  VIEW_FLAG          VARCHAR2(1),
  FILTER_ID          NUMBER(19),
  FREEZE_COL         NUMBER(3),
  ADV_FILTER_STATE   NUMBER(3),
  VIEW_ORDER_TYPE_ID NUMBER(10),
  OA_PROFILENAME     VARCHAR2(100));

-- A user (UPI_TEAMNET_ID a teamnet id) or, with NETPRO_RACF_ID 'WORKPOOL', a workpool
CREATE TABLE USER_VIEW_MEMBER (
  VIEW_ID        NUMBER(19) NOT NULL REFERENCES USER_VIEW ON DELETE CASCADE,
  UPI_TEAMNET_ID VARCHAR2(200) NOT NULL,
  NETPRO_RACF_ID VARCHAR2(100));

CREATE TABLE USER_VIEW_COLUMN (
  VIEW_ID            NUMBER(19) NOT NULL REFERENCES USER_VIEW ON DELETE CASCADE,
  COLUMN_NAME        VARCHAR2(100) NOT NULL,
  POSITION           NUMBER(3) NOT NULL,
  SORT_ORDER         NUMBER(3),
  SORT_TYPE          VARCHAR2(10),
  SYSTEM_ONLY        VARCHAR2(1),
  COLUMN_DESCRIPTION VARCHAR2(200),
  COL_WIDTH          NUMBER(5),
  PRIMARY KEY (VIEW_ID, COLUMN_NAME));

-- The filters of a view (USER_VIEW.FILTER_ID): the values picked for a column, "|"-separated
CREATE TABLE VIEW_FILTER (
  FILTER_ID      NUMBER(19) NOT NULL,
  COLUMN_NAME    VARCHAR2(100) NOT NULL,
  TASK_SOURCE    VARCHAR2(100) NOT NULL,
  TASK_STATE     VARCHAR2(20),
  FILTER_VALUES  VARCHAR2(2000) NOT NULL,
  UPI_TEAMNET_ID VARCHAR2(100),
  FILTER_NAME    VARCHAR2(32),
  VIEW_FLAG      VARCHAR2(1),
  PRIMARY KEY (FILTER_ID, COLUMN_NAME, TASK_SOURCE));

-- The rows of the work lists: one per order task
CREATE VIEW WORK_LIST_TASK AS
SELECT O.ORDER_ID, O.ORDER_NUMBER ORDNBR_TYPE, O.ORDER_VERSION, T.TASK_ID, T.TASK_NAME, T.TASK_STATUS,
 TO_CHAR(T.TASK_DUE_DATE, 'YYYY-MM-DD') TASK_DUE_DATE, TO_CHAR(O.DUE_DATE, 'YYYY-MM-DD') ORDER_DUE_DATE,
 TO_CHAR(T.FALLOUT_DATE, 'YYYY-MM-DD') FALLOUT_DATE, T.USER_ID, T.WORKGROUP, T.WORKPOOL, O.ORDER_STATUS,
 O.LINE_OF_BUSINESS, T.ERROR_CODE, T.MESSAGE
FROM ORDER_TASK T JOIN ORDERS O ON O.ORDER_ID = T.ORDER_ID;

INSERT INTO TASK_LIST_TYPE (ID, TASK_LIST_TYPE) VALUES (1, 'LD OPTIONLESS');
INSERT INTO TASK_LIST_TYPE (ID, TASK_LIST_TYPE) VALUES (2, 'OPTIONLESS TASKS');

-- The UPIDEFAULT templates: the task view RETAILLDTASK and the order view RETAILLDORDER
INSERT INTO USER_VIEW (ID, VIEW_NAME, VIEW_TYPE, VIEW_OWNER, MAX_ITEMS, VIEW_FLAG, FILTER_ID, FREEZE_COL, ADV_FILTER_STATE, VIEW_ORDER_TYPE_ID)
 VALUES (1, 'RETAILLDTASK', 'TASK', 'UPIDEFAULT', 400, 'Y', 1, 0, 0, 2);
INSERT INTO USER_VIEW (ID, VIEW_NAME, VIEW_TYPE, VIEW_OWNER, MAX_ITEMS, VIEW_FLAG, FILTER_ID, FREEZE_COL, ADV_FILTER_STATE, VIEW_ORDER_TYPE_ID)
 VALUES (2, 'RETAILLDORDER', 'ORDER', 'UPIDEFAULT', 400, 'Y', 2, 0, 0, 1);
INSERT INTO USER_VIEW_COLUMN (VIEW_ID, COLUMN_NAME, POSITION, SORT_ORDER, SORT_TYPE, SYSTEM_ONLY, COLUMN_DESCRIPTION, COL_WIDTH) VALUES
 (1, 'ORDNBR_TYPE', 1, 0, 'ASC', 'N', 'Order', 100),
 (1, 'TASK_NAME', 2, 0, 'ASC', 'N', 'Task', 200),
 (1, 'TASK_STATUS', 3, 0, 'ASC', 'N', 'Status', 80),
 (1, 'TASK_DUE_DATE', 4, 1, 'ASC', 'N', 'Task Due', 90),
 (1, 'USER_ID', 5, 0, 'ASC', 'N', 'User', 80),
 (1, 'WORKPOOL', 6, 0, 'ASC', 'N', 'Workpool', 150),
 (1, 'LINE_OF_BUSINESS', 7, 0, 'ASC', 'N', 'Line of Business', 100),
 (1, 'TASK_ID', 8, 0, 'ASC', 'Y', 'Task Id', 60),
 (2, 'ORDNBR_TYPE', 1, 0, 'ASC', 'N', 'Order', 100),
 (2, 'ORDER_VERSION', 2, 0, 'ASC', 'N', 'Version', 60),
 (2, 'ORDER_STATUS', 3, 0, 'ASC', 'N', 'Order Status', 100),
 (2, 'ORDER_DUE_DATE', 4, 1, 'ASC', 'N', 'Order Due', 90),
 (2, 'LINE_OF_BUSINESS', 5, 0, 'ASC', 'N', 'Line of Business', 100);
INSERT INTO VIEW_FILTER (FILTER_ID, COLUMN_NAME, TASK_SOURCE, TASK_STATE, FILTER_VALUES, UPI_TEAMNET_ID, FILTER_NAME, VIEW_FLAG) VALUES
 (1, 'TASK_STATUS', 'OPTIONLESS', 'N/A', 'OPEN|HOLD|FALLOUT', 'UPIDEFAULT', 'UPIDEFAULT - TASK_STATUS', 'Y'),
 (1, 'LINE_OF_BUSINESS', 'ORDER', 'N/A', 'OPTIONLESS|VZW', 'UPIDEFAULT', 'UPIDEFAULT - LINE_OF_BUSINESS', 'Y'),
 (2, 'ORDER_STATUS', 'ORDER', 'N/A', 'OPEN|PENDING|COMPLETE', 'UPIDEFAULT', 'UPIDEFAULT - ORDER_STATUS', 'Y');

-- Finding a view: by name for its owner given as VZ id (or that user's teamnet id), and its members
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewByVzidName', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, VIEW_TYPE FROM USER_VIEW WHERE VIEW_NAME = :?name:
 AND (VIEW_OWNER = :?vzid: OR VIEW_OWNER IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?vzid:)) ORDER BY ID');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewUsersById', 'SQL', 'jdbc.IPSMDataSource',
'SELECT UPI_TEAMNET_ID, NETPRO_RACF_ID FROM USER_VIEW_MEMBER WHERE VIEW_ID = :?id:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getUsersViewList', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, VIEW_NAME, VIEW_TYPE FROM USER_VIEW
 WHERE VIEW_OWNER = :?vzid: OR VIEW_OWNER IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?vzid:) ORDER BY VIEW_NAME');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewsByUserAndType', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, VIEW_NAME FROM USER_VIEW
 WHERE VIEW_OWNER = :?teamnet_id: OR VIEW_OWNER IN (SELECT VZID FROM USER_PROFILE WHERE UPI_TEAMNET_ID = :?teamnet_id:) ORDER BY VIEW_NAME');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.getViewName', 'SQL', 'jdbc.IPSMDataSource',
'SELECT VIEW_NAME FROM USER_VIEW WHERE ID = :?view_id:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewInfoByViewId', 'SQL', 'jdbc.IPSMDataSource',
'SELECT V.ID, V.VIEW_TYPE, V.VIEW_NAME, M.NETPRO_RACF_ID, M.UPI_TEAMNET_ID
 FROM USER_VIEW V LEFT JOIN USER_VIEW_MEMBER M ON M.VIEW_ID = V.ID WHERE V.ID = :?view_id:');

-- The rows of a view: the tasks of its users and of its workpools. The first page takes rows
-- _START_.._END_; a next page starts after row _START_ (the count shown so far).
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getPCViewApp', 'SQL', 'jdbc.IPSMDataSource',
'SELECT * FROM (SELECT ROWNUM RNUM, A.* FROM (SELECT * FROM WORK_LIST_TASK
 WHERE (<IF>:user_list: != null<THEN>USER_ID IN :user_list:<ELSE>1 = 0<ENDIF> OR <IF>:wpool_list: != null<THEN>WORKPOOL IN :wpool_list:<ELSE>1 = 0<ENDIF>)
 ORDER BY TASK_DUE_DATE, TASK_ID) A WHERE ROWNUM <= :?_END_:) WHERE RNUM >= :?_START_:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getPCViewAppPaging', 'SQL', 'jdbc.IPSMDataSource',
'SELECT * FROM (SELECT ROWNUM RNUM, A.* FROM (SELECT * FROM WORK_LIST_TASK
 WHERE (<IF>:user_list: != null<THEN>USER_ID IN :user_list:<ELSE>1 = 0<ENDIF> OR <IF>:wpool_list: != null<THEN>WORKPOOL IN :wpool_list:<ELSE>1 = 0<ENDIF>)
 ORDER BY TASK_DUE_DATE, TASK_ID) A WHERE ROWNUM <= :?_END_:) WHERE RNUM > :?_START_:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getPCView', 'SQL', 'jdbc.IPSMDataSource',
'SELECT * FROM WORK_LIST_TASK
 WHERE (<IF>:user_list: != null<THEN>USER_ID IN :user_list:<ELSE>1 = 0<ENDIF> OR <IF>:wpool_list: != null<THEN>WORKPOOL IN :wpool_list:<ELSE>1 = 0<ENDIF>)
 ORDER BY TASK_DUE_DATE, TASK_ID');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getPCViewCount', 'SQL', 'jdbc.IPSMDataSource',
'SELECT COUNT(*) "COUNT(*)" FROM WORK_LIST_TASK
 WHERE (<IF>:user_list: != null<THEN>USER_ID IN :user_list:<ELSE>1 = 0<ENDIF> OR <IF>:wpool_list: != null<THEN>WORKPOOL IN :wpool_list:<ELSE>1 = 0<ENDIF>)');

-- Columns and filters: of a template (by owner, type and name) or of a view
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewColumnsByViewType', 'SQL', 'jdbc.IPSMDataSource',
'SELECT C.COLUMN_NAME, C.COLUMN_DESCRIPTION, C.POSITION, C.SORT_ORDER, C.SORT_TYPE, C.SYSTEM_ONLY, C.COL_WIDTH
 FROM USER_VIEW V JOIN USER_VIEW_COLUMN C ON C.VIEW_ID = V.ID WHERE V.VIEW_OWNER = :?upi_teamnet_id: AND V.VIEW_TYPE = :?view_type:
 <IF>:VIEW_NAME: != null<THEN>AND V.VIEW_NAME = :?VIEW_NAME:<ENDIF> ORDER BY C.POSITION');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewColumnsByViewId', 'SQL', 'jdbc.IPSMDataSource',
'SELECT COLUMN_NAME, COLUMN_DESCRIPTION, POSITION, SORT_ORDER, SORT_TYPE, SYSTEM_ONLY, COL_WIDTH
 FROM USER_VIEW_COLUMN WHERE VIEW_ID = :?view_id: ORDER BY POSITION');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewColumns', 'SQL', 'jdbc.IPSMDataSource',
'SELECT C.COLUMN_NAME, TO_CHAR(C.POSITION) POSITION, TO_CHAR(C.SORT_ORDER) SORT_ORDER, C.SORT_TYPE, C.SYSTEM_ONLY,
 C.COLUMN_DESCRIPTION, TO_CHAR(C.COL_WIDTH) COL_WIDTH
 FROM USER_VIEW V JOIN USER_VIEW_COLUMN C ON C.VIEW_ID = V.ID WHERE V.VIEW_OWNER = :?upi_teamnet_id: AND V.VIEW_NAME = :?view_name:
 ORDER BY C.POSITION');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewFilters', 'SQL', 'jdbc.IPSMDataSource',
'SELECT F.COLUMN_NAME, F.TASK_SOURCE, F.FILTER_VALUES FROM USER_VIEW V JOIN VIEW_FILTER F ON F.FILTER_ID = V.FILTER_ID
 WHERE V.VIEW_OWNER = :?upi_teamnet_id: AND V.VIEW_TYPE = :?view_type: ORDER BY F.COLUMN_NAME');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewFiltersByViewId', 'SQL', 'jdbc.IPSMDataSource',
'SELECT F.COLUMN_NAME, F.TASK_SOURCE, F.FILTER_VALUES FROM USER_VIEW V JOIN VIEW_FILTER F ON F.FILTER_ID = V.FILTER_ID
 WHERE V.ID = :?view_id: ORDER BY F.COLUMN_NAME');

-- Editor lookups, keys and the task list types
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getUsers', 'SQL', 'jdbc.IPSMDataSource',
'SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE UPPER(UPI_TEAMNET_ID) LIKE UPPER(:?teamnet_id:) || ''%'' AND ROWNUM <= 20 ORDER BY 1');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getWorkpoolId', 'SQL', 'jdbc.IPSMDataSource',
'SELECT WORKPOOL FROM WORKPOOL WHERE UPPER(WORKPOOL) LIKE UPPER(:?workpool:) || ''%'' AND ROWNUM <= 20 ORDER BY 1');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getUserViewKey', 'SQL', 'jdbc.IPSMDataSource',
'SELECT CAST(USER_VIEW_SEQ.NEXTVAL AS NUMBER(19)) ID FROM DUAL');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getViewFilterKey', 'SQL', 'jdbc.IPSMDataSource',
'SELECT CAST(VIEW_FILTER_SEQ.NEXTVAL AS NUMBER(19)) NEXT_ID FROM DUAL');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getTaskListTypes', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, TASK_LIST_TYPE FROM TASK_LIST_TYPE ORDER BY ID');

-- Saving, renaming and deleting a view (members and columns go with the view; filters shared by
-- another view stay); only the owner renames or deletes a view, the vzid matched as in getViewByVzidName
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.createUserView.view', 'SQL', 'jdbc.IPSMDataSource',
'INSERT INTO USER_VIEW (ID, VIEW_NAME, VIEW_TYPE, VIEW_OWNER, MAX_ITEMS, VIEW_FLAG, FILTER_ID, FREEZE_COL, ADV_FILTER_STATE, VIEW_ORDER_TYPE_ID, OA_PROFILENAME)
 VALUES (:?view_id:, :?view_name:, :?view_type:, :?view_owner:, :?max_items:, :?view_flag:, :?filter_id:, :?freeze_col:, :?adv_filter_state:, :?view_order_type_id:, :?oa_profilename:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.createUserView.columns', 'SQLB', 'jdbc.IPSMDataSource',
'INSERT INTO USER_VIEW_COLUMN (VIEW_ID, COLUMN_NAME, POSITION, SORT_ORDER, SORT_TYPE, SYSTEM_ONLY, COLUMN_DESCRIPTION, COL_WIDTH)
 VALUES (:?view_id:, :?column_name:, :?position:, :?sort_order:, :?sort_type:, :?system_only:, :?column_description:, :?column_width:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.createUserView.members', 'SQLB', 'jdbc.IPSMDataSource',
'INSERT INTO USER_VIEW_MEMBER (VIEW_ID, UPI_TEAMNET_ID, NETPRO_RACF_ID) VALUES (:?view_id:, :?teamnet_id:, :?netpro_racfid:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.createViewFilter', 'SQL', 'jdbc.IPSMDataSource',
'INSERT INTO VIEW_FILTER (FILTER_ID, COLUMN_NAME, TASK_SOURCE, TASK_STATE, FILTER_VALUES, UPI_TEAMNET_ID, FILTER_NAME, VIEW_FLAG)
 VALUES (:?FILTER_ID:, :?COLUMN_NAME:, :?TASK_SOURCE:, :?TASK_STATE:, :?FILTER_VALUES:, :?UPI_TEAMNET_ID:, :?FILTER_NAME:, :?VIEW_FLAG:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.RenameViewById', 'SQL', 'jdbc.IPSMDataSource',
'UPDATE USER_VIEW SET VIEW_NAME = :?view_name: WHERE ID = :?view_id:
 AND (VIEW_OWNER = :?vzid: OR VIEW_OWNER IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?vzid:))');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.deleteViewById.filters', 'SQL', 'jdbc.IPSMDataSource',
'DELETE FROM VIEW_FILTER WHERE FILTER_ID IN (SELECT FILTER_ID FROM USER_VIEW WHERE ID = :?view_id:
 AND (VIEW_OWNER = :?vzid: OR VIEW_OWNER IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?vzid:)))
 AND FILTER_ID NOT IN (SELECT FILTER_ID FROM USER_VIEW WHERE ID <> :?view_id: AND FILTER_ID IS NOT NULL)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewManager.deleteViewById.view', 'SQL', 'jdbc.IPSMDataSource',
'DELETE FROM USER_VIEW WHERE ID = :?view_id: AND (VIEW_OWNER = :?vzid: OR VIEW_OWNER IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?vzid:))');
INSERT INTO DATA_SERVICE (SERVICE_NAME) VALUES ('ViewManager.createUserView');
INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE, CONDITION) VALUES
 ('ViewManager.createUserView', 'ViewManager.createUserView.view', 1, NULL),
 ('ViewManager.createUserView', 'ViewManager.createUserView.columns', 2, 'LOOP column_name'),
 ('ViewManager.createUserView', 'ViewManager.createUserView.members', 3, 'LOOP teamnet_id');
INSERT INTO DATA_SERVICE (SERVICE_NAME) VALUES ('ViewManager.deleteViewById');
INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE) VALUES
 ('ViewManager.deleteViewById', 'ViewManager.deleteViewById.filters', 1),
 ('ViewManager.deleteViewById', 'ViewManager.deleteViewById.view', 2);

-- The routing system's view of the user (task views), the task actions, the task status and the
-- CDR number of an optionless order
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.isCCAgent', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><isCCAgent><agentId>|agentId|</agentId><teamNetId>|teamNetId|</teamNetId><isTaskView>|isTaskView|</isTaskView></isCCAgent></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('Vrm.taskViewLimit', 'WS', 'http://localhost:8089/Vrm',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><isTaskViewLimitRequired><teamnetId>|teamnetId|</teamnetId></isTaskViewLimitRequired></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('UPIDataService.getTaskActions', 'WS', 'http://localhost:8089/UPIDataService',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><getTaskActions><taskName>|taskName|</taskName><lineOfBusiness>|lineOfBusiness|</lineOfBusiness></getTaskActions></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('StatusListener.updateActivityStatus', 'WS', 'http://localhost:8089/StatusListener',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><updateActivity><SystemName>|SystemName|</SystemName><Activ>|Activ|</Activ><SystemFunction>|SystemFunction|</SystemFunction><ResponseCode1>|ResponseCode1|</ResponseCode1><taskName>|taskName|</taskName><MsgId>|MsgId|</MsgId>{IF}"|StdSchedActiv|" != "null"{THEN}<StdSchedActiv>|StdSchedActiv|</StdSchedActiv>{ENDIF}<RacfUserId>|RacfUserId|</RacfUserId><FallBack>|FallBack|</FallBack><OrdNbr>|OrdNbr|</OrdNbr><Item>|Item|</Item></updateActivity></soapenv:Body></soapenv:Envelope>');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('OptionlessDetails.updateCdrNumber', 'WS', 'http://localhost:8089/OptionlessDetails',
'<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"><soapenv:Body><updateCdrNumber><ORDER_NUMBER>|ORDER_NUMBER|</ORDER_NUMBER><ORDER_VERSION>|ORDER_VERSION|</ORDER_VERSION><CDR_NUMBER>|CDR_NUMBER|</CDR_NUMBER></updateCdrNumber></soapenv:Body></soapenv:Envelope>');
