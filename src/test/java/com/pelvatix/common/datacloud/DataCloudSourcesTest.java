/*
 * Sets up DATA_SOURCE, DATA_SERVICE and DATA_SERVICE_SOURCE_MAP rows through the harness's sql,
 * runs the service by name with DataCloud.perform inside inWebapp, and checks the rows it returns.
 * The tests cover Java and JavaScript sources, JMS and MQ queues, web service calls answered from
 * a file or a local HttpServer, batched SQL with rollback, paging, caching, INIT loading and
 * one-time registry loads. The JMS tests need the in-memory broker named pc to be running. The MQ
 * tests need queue managers QM11 and UA2QM on localhost port 1414.
 */
package com.pelvatix.common.datacloud;

import static com.pelvatix.harness.WebHarness.inWebapp;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.pelvatix.common.datacloud.mq.mqLib;
import com.pelvatix.common.datacloud.ws.parser.Parser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.Broker;
import org.apache.activemq.broker.BrokerRegistry;
import org.junit.Test;

/** Each source type run by DataCloud.perform from DATA_* rows, as the registry loads them. */
public class DataCloudSourcesTest {

    /**
     * %s takes the queue name. The dynamicQueues/ prefix lets ActiveMQ's JNDI context create the
     * queue from its name, and create=false makes the vm URL join the running broker pc rather
     * than start a new one.
     */
    static final String BROKER = "vm://pc?create=false#QueueConnectionFactory#dynamicQueues/%s#org.apache.activemq.jndi.ActiveMQInitialContextFactory";

    /** A service of one source of the same name. */
    static void source(String name, String type, String source, String request) {
        // The service, its one source and the map row share one name, with sequence 1, so a test
        // passes that single name to run.
        sql("INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES (?, ?, ?, ?)", name, type, source, request);
        sql("INSERT INTO DATA_SERVICE (SERVICE_NAME) VALUES (?)", name);
        sql("INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE) VALUES (?, ?, 1)", name, name);
    }

    /**
     * Takes criteria as name, value pairs, e.g. run("s", "id", "1") puts id=1. An odd number of
     * values throws ArrayIndexOutOfBoundsException on the last name.
     */
    static DataSourceResultSet run(String service, Object... kv) throws Exception {
        DataSourceCriteria criteria = new DataSourceCriteria();
        for (int i = 0; i < kv.length; i += 2) {
            criteria.put(kv[i], kv[i + 1]);
        }
        return inWebapp(() -> DataCloud.perform(service, criteria));
    }

    /** The method of the JAVA source below. */
    public DataSourceResultSet greet(DataSourceCriteria criteria) {
        DataSourceResultSet rs = new DataSourceResultSet();
        rs.addRow(new DataSourceResult().put("GREETING", "Hello " + criteria.get("name")));
        return rs;
    }

    @Test
    public void javaSourceCallsTheNamedMethodWithTheCriteria() throws Exception {
        source("test11.java", "JAVA", getClass().getName(), "greet");
        assertEquals("Hello Ann", run("test11.java", "name", "Ann").getRow(0).getString("GREETING"));
    }

    @Test
    public void javaScriptSourceFillsOutput() throws Exception {
        // The SOURCE column holds only a placeholder. The script uses criteria and output by name
        // and adds one row to output.
        source("test11.js", "JS", "dummy", "var row = new DataSourceResult(); row.put('GREETING', 'Hi ' + criteria.get('name')); output.addRow(row);");
        assertEquals("Hi Bo", run("test11.js", "name", "Bo").getRow(0).getString("GREETING"));
    }

    @Test
    public void jmsAndAzureSourcesSendTheMessageToTheBrokerQueue() throws Exception {
        source("test11.jms", "JMS", String.format(BROKER, "test11.jms"), null);
        source("test11.azure", "AZURE", String.format(BROKER, "test11.azure"), null);
        // This SOURCE has only the provider URL and the connection factory, with no queue or
        // context factory part. The call is expected to answer a FAILURE status row rather than
        // throw.
        source("test11.jms.bad", "JMS", "vm://pc?create=false#QueueConnectionFactory", null);
        assertEquals("SUCCESS", run("test11.jms", "MESSAGE", "<order>1</order>").getRow(0).getString("Status"));
        assertEquals("SUCCESS", run("test11.azure", "MESSAGE", "<order>2</order>").getRow(0).getString("Status"));
        assertEquals("FAILURE", run("test11.jms.bad", "MESSAGE", "x").getRow(0).getString("Status"));

        // A direct client on the same broker. receive waits up to five seconds and returns null if
        // nothing came, which fails the test at getText.
        Connection con = new ActiveMQConnectionFactory("vm://pc?create=false").createConnection();
        try {
            con.start();
            Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
            assertEquals("<order>1</order>", ((TextMessage) session.createConsumer(session.createQueue("test11.jms")).receive(5000)).getText());
            assertEquals("<order>2</order>", ((TextMessage) session.createConsumer(session.createQueue("test11.azure")).receive(5000)).getText());
        } finally {
            con.close();
        }
    }

    @Test
    public void mqAsyncPutStaysOnTheQueueAndSyncRequestGetsTheReply() throws Exception {
        // The SOURCE is five slash-separated parts: host, port, channel, queue manager and queue.
        // |order| and |id| in the request are filled from criteria.
        source("test11.mq.send", "MQ", "localhost/1414/TEST11.SVRCONN/QM11/TEST11.EVENTS", "<event><order>|order|</order></event>");
        source("test11.mq.ask", "MQ", "localhost/1414/TEST11.SVRCONN/QM11/TEST11.REQUEST", "<getOrder><id>|id|</id></getOrder>");

        // SYNC_ASYNC=async only puts the message and answers "Success" in column xml. The message
        // must still be on TEST11.EVENTS for the get below, with |order| replaced by 7.
        assertEquals("Success", run("test11.mq.send", "order", "7", "SYNC_ASYNC", "async").getRow(0).getString("xml"));
        MQMessage put = new MQMessage();
        new MQQueueManager("QM11", new Hashtable<String, Object>()).accessQueue("TEST11.EVENTS", MQC.MQOO_INPUT_AS_Q_DEF, null, null, null)
                .get(put, new MQGetMessageOptions());
        assertEquals("<event><order>7</order></event>", put.readStringOfByteLength(put.getMessageLength()));

        // Without SYNC_ASYNC the call waits for a reply. The row gives the request queue in Queue
        // and reads the reply by element path.
        DataSourceResult reply = run("test11.mq.ask", "id", "5").getRow(0);
        assertEquals("TEST11.REQUEST", reply.getString("Queue"));
        assertEquals("5", reply.getByPath("getOrder/id"));
    }

    @Test
    public void wsSourceReadsTheFileInDummyModeAndPostsOverHttpWithHeaders() throws Exception {
        // A WS source whose SOURCE is a file path reads that file. Row 0 holds its XML by path and
        // row 1 holds a StatusCode of 200; the request text is unused.
        File file = new File("target/test11/dummy/order.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<Envelope><Body><getOrderResponse><status>OPEN</status></getOrderResponse></Body></Envelope>".getBytes());
        source("test11.ws.file", "WS", file.getPath(), "unused");
        DataSourceResultSet fromFile = run("test11.ws.file");
        assertEquals("OPEN", fromFile.getRow(0).getByPath("Body/getOrderResponse/status"));
        assertEquals(200, fromFile.getRow(1).getInt("StatusCode"));

        // the back end answers with the path, the SOAPAction and X-Test11 headers, and the request
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes the Scanner return the whole body as one token, so the
            // request XML is echoed unchanged.
            String request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] reply = ("<Envelope><Body><echo><path>" + exchange.getRequestURI().getPath() + "</path><action>"
                    + exchange.getRequestHeaders().getFirst("SOAPAction") + "</action><header>" + exchange.getRequestHeaders().getFirst("X-Test11")
                    + "</header>" + request + "</echo></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // The port is the free one the system picked for port 0. |op| in the URL and |id| and
            // |note| in the request come from criteria. The {IF} sends <note> when a note is
            // given, else <plain/>.
            source("test11.ws.http", "WS", "http://localhost:" + server.getAddress().getPort() + "/|op|",
                    "<ask><id>|id|</id>{IF}\"|note|\" != \"null\"{THEN}<note>|note|</note>{ELSE}<plain/>{ENDIF}</ask>");
            LinkedHashMap<String, Object> headers = new LinkedHashMap<String, Object>();
            headers.put("X-Test11", "yes");
            // SOAPAction becomes the SOAPAction header and the HttpHeaders map adds X-Test11=yes,
            // as the echoed action and header show.
            DataSourceResult first = run("test11.ws.http", "op", "one", "id", "1", "note", "n", "SOAPAction", "urn:get", "HttpHeaders", headers).getRow(0);
            assertEquals("/one", first.getByPath("Body/echo/path"));
            assertEquals("urn:get", first.getByPath("Body/echo/action"));
            assertEquals("yes", first.getByPath("Body/echo/header"));
            assertEquals("n", first.getByPath("Body/echo/ask/note"));

            // the URL template is filled anew on each call
            DataSourceResult second = run("test11.ws.http", "op", "two", "id", "2").getRow(0);
            assertEquals("/two", second.getByPath("Body/echo/path"));
            assertEquals("2", second.getByPath("Body/echo/ask/id"));
            // This call gives no note, so the {ELSE} branch sends <plain/>, which reads back as an
            // empty string.
            assertEquals("", second.getByPath("Body/echo/ask/plain"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void batchInsertsOneRowPerArrayItemAndRollsBackWithTheOtherSource() throws Exception {
        sql("INSERT INTO DATA_SERVICE (SERVICE_NAME) VALUES ('test11.savePrefs')");
        sql("INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('test11.savePrefs.batch', 'SQLB', 'jdbc.IPSMDataSource', "
                + "'INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME, PROPERTYVALUE) VALUES (:?vzid:, :?names:, :?vals:)')");
        // :?name: tokens bind criteria values. The doubled quotes are SQL escapes for 'saved' and
        // 'YYYY-MM-DD'.
        sql("INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE, REQUEST) VALUES ('test11.savePrefs.stamp', 'SQL', 'jdbc.IPSMDataSource', "
                + "'INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME, PROPERTYVALUE) VALUES (:?vzid:, ''saved'', TO_CHAR(:?when:, ''YYYY-MM-DD''))')");
        // With CONDITION 'LOOP names' the batch source inserts once per item of names, paired by
        // index with vals: a with 1, then b with 2.
        sql("INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE, CONDITION) VALUES ('test11.savePrefs', 'test11.savePrefs.batch', 1, 'LOOP names')");
        sql("INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE) VALUES ('test11.savePrefs', 'test11.savePrefs.stamp', 2)");

        // java.sql.Date.valueOf gives midnight of a fixed day, so TO_CHAR yields exactly that
        // day's text.
        run("test11.savePrefs", "vzid", "U11A", "names", new String[] {"a", "b"}, "vals", new String[] {"1", "2"},
                "when", new Date(java.sql.Date.valueOf("2026-01-02").getTime()));
        // ORDER BY lists a, b, then saved: two rows from the batch and one from the stamp source.
        assertEquals("[{PROPERTYNAME=a, PROPERTYVALUE=1}, {PROPERTYNAME=b, PROPERTYVALUE=2}, {PROPERTYNAME=saved, PROPERTYVALUE=2026-01-02}]",
                query("SELECT PROPERTYNAME, PROPERTYVALUE FROM USER_PREFERENCE WHERE VZID = 'U11A' ORDER BY PROPERTYNAME").toString());

        // a second 'saved' row breaks the key: the batch of the same call is rolled back with it
        try {
            run("test11.savePrefs", "vzid", "U11A", "names", new String[] {"c"}, "vals", new String[] {"3"}, "when", new Date());
            fail("the second source must fail");
        } catch (Exception expected) {
        }
        // The count stays at the first call's three rows, so no c row is left.
        assertEquals(3, query("SELECT * FROM USER_PREFERENCE WHERE VZID = 'U11A'").size());
    }

    @Test
    public void pagingWrapsTheFirstSourceOfTheNamedService() throws Exception {
        for (String name : new String[] {"p1", "p2", "p3", "p4"}) {
            sql("INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME) VALUES ('U11P', ?)", name);
        }
        source("test11.prefs", "SQL", "jdbc.IPSMDataSource", "SELECT PROPERTYNAME FROM USER_PREFERENCE WHERE VZID = :?vzid: ORDER BY PROPERTYNAME");
        // The paging service is added to the registry directly, not through table rows, and wraps
        // test11.prefs by name.
        DataServiceRegistry.add("test11.prefs.Paging", new DataService("test11.prefs.Paging", new DataSourcePagingSQL("test11.prefs", "")));
        // _START_ 2 and _END_ 3 pick the second and third of p1 to p4, inclusive: p2 and p3, with
        // RNUM 2 and 3.
        DataSourceResultSet page = run("test11.prefs.Paging", "vzid", "U11P", "_START_", 2, "_END_", 3);
        assertEquals(2, page.getRowCount());
        assertEquals("p2", page.getRow(0).getString("PROPERTYNAME"));
        assertEquals(3, page.getRow(1).getInt("RNUM"));
    }

    @Test
    public void cachedServiceIsServedFromTheCacheForADay() throws Exception {
        sql("INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME, PROPERTYVALUE) VALUES ('U11C', 'color', 'red')");
        source("test11.cached", "SQL", "jdbc.IPSMDataSource", "SELECT PROPERTYVALUE FROM USER_PREFERENCE WHERE VZID = 'U11C'");
        // With LOAD_TYPE CACHED the first run fills the cache, so the second run does not see the
        // change to blue.
        sql("UPDATE DATA_SERVICE SET LOAD_TYPE = 'CACHED' WHERE SERVICE_NAME = 'test11.cached'");
        assertEquals("red", run("test11.cached").getRow(0).getString("PROPERTYVALUE"));

        sql("UPDATE USER_PREFERENCE SET PROPERTYVALUE = 'blue' WHERE VZID = 'U11C'");
        assertEquals("red", run("test11.cached").getRow(0).getString("PROPERTYVALUE"));
        // Moving the load time back 25 hours (90,000,000 ms) puts it past a day, so the third run
        // reloads and sees blue.
        DataServiceRegistry.getCachedDataResultSet("test11.cached").setInitDate(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        assertEquals("blue", run("test11.cached").getRow(0).getString("PROPERTYVALUE"));
    }

    @Test
    public void initServiceIsLoadedAtStartWithItsTransformAndReloadedOnRequest() throws Exception {
        sql("INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME, PROPERTYVALUE) VALUES ('U11I', 'color', 'green')");
        source("test11.init", "SQL", "jdbc.IPSMDataSource", "SELECT PROPERTYVALUE FROM USER_PREFERENCE WHERE VZID = 'U11I'");
        sql("UPDATE DATA_SERVICE SET LOAD_TYPE = 'INIT' WHERE SERVICE_NAME = 'test11.init'");
        // The transformation is a script on field PROPERTYVALUE that returns the new value: green
        // becomes GREEN.
        sql("INSERT INTO DATA_TRANSFORMATION (SERVICE_NAME, FIELD_NAME, TRANSFORMATION) VALUES ('test11.init', 'PROPERTYVALUE', 'return value.toUpperCase();')");

        inWebapp(() -> {
            DataServiceRegistry.intialize();
            return null;
        });
        assertTrue(DataServiceRegistry.contains("test11.init"));
        assertEquals("GREEN", run("test11.init").getRow(0).getString("PROPERTYVALUE"));

        // The new request aliases PROPERTYNAME as PROPERTYVALUE. Until the reload, the loaded
        // service keeps giving GREEN.
        sql("UPDATE DATA_SOURCE SET REQUEST = 'SELECT PROPERTYNAME PROPERTYVALUE FROM USER_PREFERENCE WHERE VZID = ''U11I''' WHERE SOURCE_NAME = 'test11.init'");
        sql("DELETE FROM DATA_TRANSFORMATION WHERE SERVICE_NAME = 'test11.init'");
        assertEquals("GREEN", run("test11.init").getRow(0).getString("PROPERTYVALUE"));
        // After the reload, which answers true, both the new request and the removed transform
        // take effect, so the value is the plain name "color".
        assertTrue(inWebapp(() -> DataServiceRegistry.reloadDataService("test11.init")));
        assertEquals("color", run("test11.init").getRow(0).getString("PROPERTYVALUE"));
        assertFalse(DataServiceRegistry.containsTransform("test11.init"));
    }

    @Test
    public void mqReplyThatIsNotTextGivesNoRowAndAQueuedMessageIsRead() throws Exception {
        // the next reply queue already holds a reply that is not text
        source("UA2.mq.ask", "MQ", "localhost/1414/UA2.SVRCONN/UA2QM/UA2.REQUEST", "<ask>|id|</ask>");
        MQQueueManager qm = new MQQueueManager("UA2QM", new Hashtable<String, Object>());
        String dyn = qm.accessQueue("SYSTEM.DEFAULT.MODEL.QUEUE", MQC.MQOO_INPUT_AS_Q_DEF, null, "UA2QM.PC.DYN_*", null).name;
        // substring(13) skips the 13 characters of UA2QM.PC.DYN_. A name ending in 41 leads to a
        // put on UA2QM.PC.DYN_42, the name the source's own reply queue is expected to get. The
        // empty MQMessage is the reply that is not text.
        qm.put("UA2QM.PC.DYN_" + (Integer.parseInt(dyn.substring(13)) + 1), new MQMessage(), new MQPutMessageOptions());
        assertEquals(0, run("UA2.mq.ask", "id", "1").getRowCount());

        mqLib lib = new mqLib();
        // The arguments are queue manager, host, port and channel. The put and get then use
        // UA2.NOTES without going through a service.
        lib.start("UA2QM", "localhost", "1414", "UA2.SVRCONN");
        lib.putAsyncMessageDirect("<note>2</note>", "UA2.NOTES", null);
        assertEquals("<note>2</note>", lib.getAsyncMessageDirect("unused", "UA2.NOTES", null));
        lib.stop();
    }

    @Test
    public void jmsSourceClosesItsConnectionWhenTheQueueIsNotBound() throws Exception {
        // The queue part lacks dynamicQueues/, so the source is expected to answer FAILURE. The
        // unchanged broker client count then shows its connection was closed.
        source("UA2.jms.unbound", "JMS", "vm://pc?create=false#QueueConnectionFactory#UA2.ORDERS#org.apache.activemq.jndi.ActiveMQInitialContextFactory", null);
        Broker broker = BrokerRegistry.getInstance().lookup("pc").getBroker();
        int clients = broker.getClients().length;
        assertEquals("FAILURE", run("UA2.jms.unbound", "MESSAGE", "x").getRow(0).getString("Status"));
        assertEquals(clients, broker.getClients().length);
    }

    @Test
    public void registryLoadsAServiceOnceAndThrowsAFailedLoad() throws Exception {
        source("UA1.once", "SQL", "jdbc.IPSMDataSource", "SELECT 1 X FROM DUAL");
        // All eight threads block on the latch and then call get together. Errors inside them are
        // dropped; only the check after the joins counts.
        CountDownLatch go = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < 8; i++) {
            threads.add(new Thread(() -> {
                try {
                    go.await();
                    inWebapp(() -> DataServiceRegistry.get("UA1.once"));
                } catch (Exception e) {
                }
            }));
            threads.get(i).start();
        }
        go.countDown();
        for (Thread t : threads) {
            t.join();
        }
        // A source list of size 1 after eight concurrent first calls is taken as proof of a single
        // load.
        assertEquals(1, DataServiceRegistry.get("UA1.once").getDataSourceList().size());

        // the second row's type is unknown: the service does not run on its first source alone
        source("UA1.badType", "SQL", "jdbc.IPSMDataSource", "SELECT 1 X FROM DUAL");
        // SOAP is not among the types DataSourceFactory maps to a class. The load is expected to
        // throw IllegalStateException and leave the service unregistered.
        sql("INSERT INTO DATA_SOURCE (SOURCE_NAME, SOURCE_TYPE, SOURCE) VALUES ('UA1.badType.2', 'SOAP', 'x')");
        sql("INSERT INTO DATA_SERVICE_SOURCE_MAP (SERVICE_NAME, SOURCE_NAME, SOURCE_SEQUENCE) VALUES ('UA1.badType', 'UA1.badType.2', 2)");
        try {
            run("UA1.badType");
            fail("the load must fail");
        } catch (IllegalStateException expected) {
        }
        assertFalse(DataServiceRegistry.contains("UA1.badType"));

        source("UA1.batch", "SQLB", "jdbc.IPSMDataSource", "INSERT INTO USER_PREFERENCE (VZID, PROPERTYNAME) VALUES ('UA1B', :?names:)");
        sql("UPDATE DATA_SERVICE_SOURCE_MAP SET CONDITION = 'LOOP names' WHERE SERVICE_NAME = 'UA1.batch'");
        try {
            // Names a and a give two rows with the same VZID and PROPERTYNAME, so the second
            // insert is expected to throw.
            run("UA1.batch", "names", new String[] {"a", "a"});
            fail("the second row breaks the key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void wsTemplateTakesValuesAsDataNestsLoopsAndReadsTheDeclaredCharset() throws Exception {
        DataSourceCriteria order = new DataSourceCriteria();
        order.put("no", "A1x");
        // lines is a list of criteria maps, one per line, read by the inner {LOOP lines} of each
        // order.
        order.put("lines", Arrays.asList(new DataSourceCriteria(), new DataSourceCriteria()));
        ((List<DataSourceCriteria>) order.get("lines")).get(0).put("sku", "s1");
        ((List<DataSourceCriteria>) order.get("lines")).get(1).put("sku", "s2");
        DataSourceCriteria criteria = new DataSourceCriteria();
        criteria.put("orders", Arrays.asList(order));
        criteria.put("note", "say \"hi\"");
        // Values go in as plain text, so the quotes in note don't break the {IF} test. Each {LOOP}
        // reads names from its own item, giving one <o> with two <l>.
        assertEquals("<o>A1x<l>s1</l><l>s2</l></o><n>say \"hi\"</n>", new Parser(criteria).parse(
                "{LOOP orders}<o>|no|{LOOP lines}<l>|sku|</l>{ENDLOOP}</o>{ENDLOOP}{IF}\"|note|\" != \"null\"{THEN}<n>|note|</n>{ENDIF}"));

        // a reply in Latin-1 that says so
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The bytes are Latin-1, and both the XML prolog and the Content-Type header say so.
            // Reading them as UTF-8 would garble the accented letter.
            byte[] reply = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r><name>Zo\u00eb</name></r>".getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=ISO-8859-1");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            source("UA1.ws.latin", "WS", "http://localhost:" + server.getAddress().getPort() + "/", "<q/>");
            assertEquals("Zo\u00eb", run("UA1.ws.latin").getRow(0).getByPath("name"));
        } finally {
            server.stop(0);
        }
    }
}
