-- Order search and reports: the optionless order search (mini and full), the VZW order search and
-- the VZW reports. Dates come from the pages as YYYY-MM-DD; a range includes both days.

-- What only VZW (wireless) orders have; an order with a row here is a VZW order. VZID is the
-- order's owner ("only mine").
CREATE TABLE VZW_ORDER_DETAIL (
  ORDER_ID          NUMBER(19) PRIMARY KEY REFERENCES ORDERS,
  REGION            VARCHAR2(50),
  PRODUCT           VARCHAR2(100),
  SITE_NAME         VARCHAR2(200),
  VENDOR            VARCHAR2(100),
  ICSC              VARCHAR2(20),
  LEC_ORDER_NUMBER  VARCHAR2(50),
  PROJECT           VARCHAR2(100),
  VZID              VARCHAR2(100),
  FOC_DUE_DATE      DATE,
  DESIRED_DUE_DATE  DATE,
  LEC_DUE_DATE      DATE,
  SENT_DATE         DATE,
  ACK_RECEIVED_DATE DATE,
  FOC_RECEIVED_DATE DATE);

-- Quick lookup and autocomplete (orderNum may end with %)
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('OptionlessOrderSearchMini', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.ORDER_ID, O.ORDER_NUMBER, O.ORDER_VERSION, O.LINE_OF_BUSINESS LOB, O.ORDER_TYPE, O.ORDER_STATUS
 FROM ORDERS O WHERE O.ORDER_NUMBER LIKE :?orderNum: ORDER BY O.ORDER_NUMBER, CAST(O.ORDER_VERSION AS NUMBER)');

-- The full search; also the versions of one order (Change Management sends only orderNum)
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('OptionlessOrderSearchFull', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.ORDER_ID, O.ORDER_NUMBER, O.ORDER_VERSION, O.LINE_OF_BUSINESS LOB, O.ORDER_TYPE, O.WORK_ORDER_TYPE, O.ORDER_STATUS,
 O.PON, O.CIRCUIT_ID, O.PRODUCT_CATEGORY, O.PQ_SERVICE_ORDER,
 TO_CHAR(O.CREATE_DATE, ''YYYY-MM-DD'') CREATE_DATE, TO_CHAR(O.REQUESTED_DATE, ''YYYY-MM-DD'') REQUESTED_DATE
 FROM ORDERS O
 WHERE (:?orderNum: IS NULL OR O.ORDER_NUMBER = :?orderNum:)
 AND (:?pon: IS NULL OR O.PON = :?pon:)
 AND (:?circuitId: IS NULL OR O.CIRCUIT_ID = :?circuitId:)
 AND (:?productCategory: IS NULL OR O.PRODUCT_CATEGORY = :?productCategory:)
 AND (:?pqServiceOrder: IS NULL OR O.PQ_SERVICE_ORDER = :?pqServiceOrder:)
 <IF>:orderTypeList: != null<THEN>AND O.ORDER_TYPE IN :orderTypeList:
 <ENDIF><IF>:workerOrderTypeList: != null<THEN>AND O.WORK_ORDER_TYPE IN :workerOrderTypeList:
 <ENDIF><IF>:createDateStart: != null<THEN>AND O.CREATE_DATE >= TO_DATE(:?createDateStart:, ''YYYY-MM-DD'')
 AND O.CREATE_DATE < TO_DATE(<IF>:createDateEnd: != ''''<THEN>:?createDateEnd:<ELSE>:?createDateStart:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF><IF>:reqDateStart: != null<THEN>AND O.REQUESTED_DATE >= TO_DATE(:?reqDateStart:, ''YYYY-MM-DD'')
 AND O.REQUESTED_DATE < TO_DATE(<IF>:reqDateEnd: != ''''<THEN>:?reqDateEnd:<ELSE>:?reqDateStart:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF>ORDER BY O.ORDER_NUMBER, CAST(O.ORDER_VERSION AS NUMBER)');

-- VZW order search. The lists come as arrays, region as a quoted list ('R1','R2'); a date range
-- without its end is the one day of its start.
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('vzw.orderSearch', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.ORDER_ID, O.ORDER_NUMBER, O.ORDER_VERSION, O.ORDER_TYPE, O.ORDER_STATUS, O.CIRCUIT_ID, O.PON,
 V.REGION, V.PRODUCT, V.SITE_NAME, V.VENDOR, V.ICSC, V.LEC_ORDER_NUMBER, V.PROJECT, V.VZID,
 TO_CHAR(O.CREATE_DATE, ''YYYY-MM-DD'') CREATE_DATE, TO_CHAR(V.FOC_DUE_DATE, ''YYYY-MM-DD'') FOC_DUE_DATE,
 TO_CHAR(V.DESIRED_DUE_DATE, ''YYYY-MM-DD'') DESIRED_DUE_DATE
 FROM ORDERS O JOIN VZW_ORDER_DETAIL V ON V.ORDER_ID = O.ORDER_ID
 WHERE (:?order_number: IS NULL OR O.ORDER_NUMBER = :?order_number:)
 AND (:?order_type: IS NULL OR O.ORDER_TYPE = ANY(:?order_type:))
 AND (:?order_status: IS NULL OR O.ORDER_STATUS = ANY(:?order_status:))
 AND (:?ckt: IS NULL OR O.CIRCUIT_ID = :?ckt:)
 AND (:?pon: IS NULL OR O.PON = :?pon:)
 AND (:?region: IS NULL OR V.REGION IN (:!region:))
 AND (:?product: IS NULL OR V.PRODUCT = ANY(:?product:))
 AND (:?site: IS NULL OR V.SITE_NAME = :?site:)
 AND (:?vendor: IS NULL OR V.VENDOR = ANY(:?vendor:))
 AND (:?icsc: IS NULL OR V.ICSC = ANY(:?icsc:))
 AND (:?lec_order_number: IS NULL OR V.LEC_ORDER_NUMBER = :?lec_order_number:)
 AND (:?project: IS NULL OR V.PROJECT = :?project:)
 AND (:?vzid: IS NULL OR V.VZID = :?vzid:)
 <IF>:foc_due_date_start: != null<THEN>AND V.FOC_DUE_DATE >= TO_DATE(:?foc_due_date_start:, ''YYYY-MM-DD'')
 <ENDIF><IF>:foc_due_date_start: != null || :foc_due_date_end: != null<THEN>AND V.FOC_DUE_DATE < TO_DATE(<IF>:foc_due_date_end: != null<THEN>:?foc_due_date_end:<ELSE>:?foc_due_date_start:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF><IF>:desired_due_date_start: != null<THEN>AND V.DESIRED_DUE_DATE >= TO_DATE(:?desired_due_date_start:, ''YYYY-MM-DD'')
 <ENDIF><IF>:desired_due_date_start: != null || :desired_due_date_end: != null<THEN>AND V.DESIRED_DUE_DATE < TO_DATE(<IF>:desired_due_date_end: != null<THEN>:?desired_due_date_end:<ELSE>:?desired_due_date_start:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF><IF>:create_date_start: != null<THEN>AND O.CREATE_DATE >= TO_DATE(:?create_date_start:, ''YYYY-MM-DD'')
 <ENDIF><IF>:create_date_start: != null || :create_date_end: != null<THEN>AND O.CREATE_DATE < TO_DATE(<IF>:create_date_end: != null<THEN>:?create_date_end:<ELSE>:?create_date_start:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF>ORDER BY O.ORDER_NUMBER, CAST(O.ORDER_VERSION AS NUMBER)');

-- VZW reports over a create-date range and regions; the code turns the dates into text. vzid is
-- the order's owner (order details) or the task's assignee (task assignment).
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('vzw.orderDetailReport', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.ORDER_NUMBER ORDERNUMBER, O.ORDER_VERSION ORDERVERSION, O.ORDER_TYPE ORDERTYPE, O.ORDER_STATUS ORDERSTATUS,
 V.REGION, V.PRODUCT, V.VENDOR, O.PON, O.CIRCUIT_ID CKT, V.VZID, O.CREATE_DATE CREATEDATE, V.DESIRED_DUE_DATE DESIREDDUEDATE,
 V.LEC_DUE_DATE LECDUEDATE, V.SENT_DATE SENTDATE, V.ACK_RECEIVED_DATE ACKRECEIVEDDATE, V.FOC_RECEIVED_DATE FOCRECEIVEDDATE,
 V.FOC_DUE_DATE FOCDUEDATE, (SELECT MAX(T.FALLOUT_DATE) FROM ORDER_TASK T WHERE T.ORDER_ID = O.ORDER_ID) FALLOUTDATE
 FROM ORDERS O JOIN VZW_ORDER_DETAIL V ON V.ORDER_ID = O.ORDER_ID
 WHERE (:?region: IS NULL OR V.REGION IN (:!region:))
 AND (:?vzid: IS NULL OR V.VZID = :?vzid:)
 <IF>:create_date_start: != null<THEN>AND O.CREATE_DATE >= TO_DATE(:?create_date_start:, ''YYYY-MM-DD'')
 <ENDIF><IF>:create_date_start: != null || :create_date_end: != null<THEN>AND O.CREATE_DATE < TO_DATE(<IF>:create_date_end: != null<THEN>:?create_date_end:<ELSE>:?create_date_start:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF>ORDER BY O.ORDER_NUMBER, CAST(O.ORDER_VERSION AS NUMBER)');

INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('vzw.taskAssignmentReport', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.ORDER_NUMBER ORDERNUMBER, O.ORDER_VERSION ORDERVERSION, V.REGION, T.TASK_NAME TASKNAME, T.TASK_STATUS TASKSTATUS,
 T.WORKGROUP, T.WORKPOOL, T.USER_ID ASSIGNEDTO, U.VZID, O.CREATE_DATE CREATEDATE, V.DESIRED_DUE_DATE DESIREDDUEDATE,
 V.FOC_DUE_DATE FOCDUEDATE, T.FALLOUT_DATE FALLOUTDATE
 FROM ORDERS O JOIN VZW_ORDER_DETAIL V ON V.ORDER_ID = O.ORDER_ID JOIN ORDER_TASK T ON T.ORDER_ID = O.ORDER_ID
 LEFT JOIN USER_PROFILE U ON U.UPI_TEAMNET_ID = T.USER_ID
 WHERE (:?region: IS NULL OR V.REGION IN (:!region:))
 AND (:?vzid: IS NULL OR U.VZID = :?vzid:)
 <IF>:create_date_start: != null<THEN>AND O.CREATE_DATE >= TO_DATE(:?create_date_start:, ''YYYY-MM-DD'')
 <ENDIF><IF>:create_date_start: != null || :create_date_end: != null<THEN>AND O.CREATE_DATE < TO_DATE(<IF>:create_date_end: != null<THEN>:?create_date_end:<ELSE>:?create_date_start:<ENDIF>, ''YYYY-MM-DD'') + 1
 <ENDIF>ORDER BY O.ORDER_NUMBER, T.TASK_ID');
