/*
 * Checks the timing log end to end. Requests to the running webapp write timing lines to files
 * under apphomedir's logs/tm. LoadDir and ProcessFile parse those files into TS_MAINTASK,
 * TS_SUBTASK and TS_TYPEINFO, and the test reads the rows back through WebHarness.query. A second
 * test checks that TSFileLogger keeps every line when eight threads write at once.
 */
package com.pelvatix.common.tsmarker;

import static com.pelvatix.harness.WebHarness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.pc.util.UPIProperties;

import java.io.File;
import java.net.HttpURLConnection;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TSMarkerTest {

    @Test
    public void eachRequestWritesATimingLineThatTheLoaderPutsInTheTables() throws Exception {
        // a user signed on at the front (SM_USER) opens Home, which runs the login's services
        Timestamp start = new Timestamp(System.currentTimeMillis());
        HttpURLConnection home = (HttpURLConnection) new URL(WebHarness.base() + "/").openConnection();
        home.setRequestProperty("SM_USER", "U11TS");
        home.setRequestProperty("VZID", "U11TS");
        home.setRequestProperty("X-Forwarded-For", "127.0.11.1");
        // U11TS is granted no privilege, so Home answers 403; the test still expects a timing row
        // for it, with the forwarded address as IPADDRESS.
        assertEquals(403, home.getResponseCode());
        // a file is closed after 25 lines: so many more requests close the one with Home's line
        WebHarness.Browser browser = new WebHarness.Browser();
        for (int i = 0; i < 25; i++) {
            browser.get("/test11/timing");
        }

        // Points the loader at the harness's H2 database, so the rows it inserts are the ones
        // query reads.
        UPIProperties.setProperty("tsmarker.db.url", System.getProperty("pc.db.url"));
        new LoadDir().load(System.getProperty("apphomedir") + "logs/tm");
        // Only rows stamped at or after start are taken, so lines left by earlier requests for
        // this user don't count.
        List<Map<String, Object>> main = query("SELECT M.ID, M.IPADDRESS, M.IP2, T.LONGNAME, T.INFOTYPE FROM TS_MAINTASK M, TS_TYPEINFO T "
                + "WHERE M.TASKINFOID = T.INFOID AND M.VZID = 'U11TS' AND M.TS >= ?", start);
        assertEquals(1, main.size());
        assertEquals("[ 127.0.11.1,  127.0.11, / , MAIN]", main.get(0).values().toString().replaceFirst("^\\[\\d+, ", "["));
        List<Map<String, Object>> services = query("SELECT T.LONGNAME FROM TS_SUBTASK S, TS_TYPEINFO T WHERE S.TASKINFOID = T.INFOID "
                + "AND T.INFOTYPE = 'SUB' AND S.MAINTASKID = ?", main.get(0).get("ID"));
        assertTrue(services.toString(), services.toString().contains("LONGNAME=getSecPrivList "));

        // one file loads through an open connection too (kept open here to see which statements the load closed)
        File file = new File("target/test11/tm_one.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "I:1000:/test11/one | null,null,U11TS2,h | S:1001:svc | E:1003:svc | F:1010: | ".getBytes());
        Connection db = DriverManager.getConnection(System.getProperty("pc.db.url"));
        List<Statement> made = new ArrayList<Statement>();
        // The proxy passes every call to db except close, which it ignores, and records each
        // Statement handed out, so the test can later ask which of them the load closed itself.
        new ProcessFile(file.getPath(), (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            Object r = m.getName().equals("close") ? null : m.invoke(db, a);
            if (r instanceof Statement) made.add((Statement) r);
            return r;
        })).load();
        assertEquals(10L, ((Number) query("SELECT EXECUTETIME FROM TS_MAINTASK WHERE VZID = 'U11TS2'").get(0).get("EXECUTETIME")).longValue());
        // only the two queries' statements (type infos, next id) stay open: the inserts' are closed
        int open = 0;
        for (Statement s : made) open += s.isClosed() ? 0 : 1;
        assertEquals(2, open);
        db.close();
    }

    @Test
    public void linesWrittenByManyThreadsAtOnceAreAllKept() throws Exception {
        // A fresh directory per run, so files from earlier runs are not counted.
        File dir = new File("target/ua2/tm" + System.nanoTime());
        dir.mkdirs();
        TSFileLogger log = new TSFileLogger(dir.getPath() + "/tm_ua2");
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                // 8 threads times 500 lines gives the 4000 expected below.
                for (int i = 0; i < 500; i++) log.writeLine("line " + i);
            });
            threads[t].start();
        }
        for (Thread t : threads) t.join();
        log.close();
        int lines = 0;
        // Lines are summed over every file in the directory, so the count holds however the logger
        // splits them across files.
        for (File f : dir.listFiles()) lines += Files.readAllLines(f.toPath()).size();
        assertEquals(4000, lines);
    }
}
