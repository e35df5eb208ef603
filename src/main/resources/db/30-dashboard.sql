-- The dashboard: the application catalogue and the users' tiles (Home, Applications, external
-- links), the user preferences and the task list widget.

-- The catalogue: applications that open the portal's own pages and widgets (TYPE 'S', ID = APP_ID)
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (2, 2, 'Task List', 'Work', '/widget/tasklist', 4, 3);
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (3, 3, 'Sample Widget', 'Examples', '/app/sample/widget', 3, 2);
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (4, 4, 'About', 'General', '/about', 2, 1);
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (5, 5, 'Demo', 'Examples', '/demo', 2, 1);
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (6, 6, 'Style Guide', 'Examples', '/styleguide', 2, 1);
INSERT INTO APPLICATION (ID, APP_ID, NAME, GROUP_NAME, APP_URL, WIDTH, HEIGHT) VALUES (7, 7, 'Drag and Drop Test', 'Examples', '/TestDND', 2, 1);
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (2, 'sizes', '4x3,8x6', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (2, 'refresh', '300', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (2, 'single_instance', 'true', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (3, 'sizes', '3x2,8x4', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (3, 'Greeting', 'Hello', 'public/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (4, 'external', 'true', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (6, 'external', 'true', 'private/string');
INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (7, 'noresize', 'true', 'private/string');

-- Home: a tile of the user moved or resized
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('updateApplicationId', 'SQL', 'jdbc.IPSMDataSource',
'UPDATE APPLICATION SET X = :?x:, Y = :?y:, WIDTH = :?width:, HEIGHT = :?height: WHERE ID = :?id: AND VZID = :?vzid:');

-- Applications: the catalogue with its properties, one row per property
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getApplication&PropertyList', 'SQL', 'jdbc.IPSMDataSource',
'SELECT A.ID, A.APP_ID, A.NAME APPNAME, A.GROUP_NAME, A.APP_URL, A.WIDTH, A.HEIGHT, P.NAME, P.VALUE, P.TYPE
 FROM APPLICATION A LEFT JOIN APPLICATION_PROPERTY P ON P.ID = A.ID
 WHERE A.TYPE = ''S'' ORDER BY A.GROUP_NAME, A.NAME, P.NAME');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getApplicationByAppIdAndVzid', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID FROM APPLICATION WHERE TYPE = ''U'' AND APP_ID = :?app_id: AND VZID = :?vzid: ORDER BY ID');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getApplicationById', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, APP_ID, NAME, GROUP_NAME, APP_URL, TYPE, VZID, X, Y, WIDTH, HEIGHT FROM APPLICATION WHERE ID = :?id:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST, KEY_COLUMN) VALUES ('insertApplication', 'SQL', 'jdbc.IPSMDataSource',
'INSERT INTO APPLICATION (APP_ID, NAME, GROUP_NAME, APP_URL, TYPE, VZID, X, Y, WIDTH, HEIGHT)
 VALUES (:?APP_ID:, :?NAME:, :?GROUP_NAME:, :?APP_URL:, :?TYPE:, :?VZID:, :?X:, :?Y:, :?WIDTH:, :?HEIGHT:)', 1);
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('insertApplicationProperty', 'SQL', 'jdbc.IPSMDataSource',
'INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (:?id:, :?name:, :?value:, :?type:)');
-- only of a tile of the user vzid; without a name all the properties of the application go
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('deleteApplicationProperty', 'SQL', 'jdbc.IPSMDataSource',
'DELETE FROM APPLICATION_PROPERTY WHERE ID = :?id: AND NAME = COALESCE(:?name:, NAME)
 AND ID IN (SELECT ID FROM APPLICATION WHERE VZID = :?vzid:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('deleteApplicationById', 'SQL', 'jdbc.IPSMDataSource',
'DELETE FROM APPLICATION WHERE ID = :?id: AND VZID = :?vzid:');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('getApplicationListByVzid', 'SQL', 'jdbc.IPSMDataSource',
'SELECT ID, X, Y, WIDTH, HEIGHT FROM APPLICATION WHERE TYPE = ''U'' AND VZID = :?vzid:');

-- Preferences (read by getUserPreferences of 10-users.sql). The code inserts what its session copy
-- lacks or holds blank, so the insert also overwrites a row saved blank or by another session.
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('InsertPreference', 'SQL', 'jdbc.IPSMDataSource',
'MERGE INTO USER_PREFERENCE (VZID, PROPERTYNAME, PROPERTYVALUE) KEY (VZID, PROPERTYNAME) VALUES (:?vzid:, :?propname:, :?propvalue:)');
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('UpdatePreference', 'SQL', 'jdbc.IPSMDataSource',
'UPDATE USER_PREFERENCE SET PROPERTYVALUE = :?propvalue: WHERE VZID = :?vzid: AND PROPERTYNAME = :?propname:');

-- The task list widget: the tasks assigned to the user whose vzid is USER_ID, paged by the
-- ViewWidget.MyTasks.Paging service that the code registers
INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('ViewWidget.MyTasks', 'SQL', 'jdbc.IPSMDataSource',
'SELECT O.LINE_OF_BUSINESS, O.ORDER_NUMBER ORDNBR_TYPE, T.TASK_ID, T.TASK_NAME, T.ORDER_ID, O.ORDER_VERSION, T.TASK_STATUS, T.TASK_DUE_DATE
 FROM ORDER_TASK T JOIN ORDERS O ON O.ORDER_ID = T.ORDER_ID
 WHERE T.USER_ID IN (SELECT UPI_TEAMNET_ID FROM USER_PROFILE WHERE VZID = :?USER_ID:)
 ORDER BY T.TASK_DUE_DATE, T.TASK_ID');
