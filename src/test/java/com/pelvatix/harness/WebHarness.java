/*
 * Runs one shared copy of the webapp for all tests in the JVM. The first call to base() starts the
 * back-end served by StubServer, an in-memory H2 database and Jetty, and every other public method
 * calls base() first, so none of them runs before that start. Tests then use Browser to send HTTP
 * requests that carry the session cookie, and sql and query to set up or check rows on the same
 * database through its URL.
 */
package com.pelvatix.harness;

import com.pelvatix.common.datacloud.DataServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Starts, once per test run, the real webapp from src/main/webapp in embedded Jetty with its
 * web.xml and JNDI binding, on a fresh H2 database, with the back-end stand-ins of stubs/ on a
 * free port; tests then drive it over HTTP as a logged-in browser does.
 */
public final class WebHarness {

    /**
     * Null until start has set it; base() uses it as the marker that the program is running.
     */
    private static String base;
    private static String dbUrl;
    private static int stubsPort;
    private static ClassLoader webappLoader;

    private WebHarness() {
    }

    /** The webapp's base URL, e.g. http://localhost:12345 (the program is started on first use). */
    public static synchronized String base() {
        // The method is synchronized, so tests calling at once start the program only once; if
        // start fails before the URL is set, base stays null and the next call tries again.
        if (base == null) {
            try {
                start();
            } catch (Exception e) {
                throw new IllegalStateException("The webapp did not start", e);
            }
        }
        return base;
    }

    /** The base URL of the back-end stand-ins. */
    public static String stubs() {
        // Called only for its side effect: stubsPort is zero until start has run.
        base();
        return "http://localhost:" + stubsPort;
    }

    private static void start() throws Exception {
        stubsPort = backend.StubServer.start(0);
        // The nanoTime suffix gives each run its own in-memory database. DB_CLOSE_DELAY=-1 keeps
        // it alive between the short-lived connections sql and query open, MODE=Oracle makes H2
        // accept Oracle syntax, and NON_KEYWORDS=VALUE lets VALUE be a column name.
        dbUrl = "jdbc:h2:mem:pc" + System.nanoTime() + ";MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
        // Published before the server starts, so the URL is already set when the webapp runs, and
        // tests such as TSMarkerTest read it.
        System.setProperty("pc.db.url", dbUrl);
        new File(System.getProperty("apphomedir"), "logs/tm").mkdirs();

        Server server = new Server(0);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/");
        webapp.setResourceBase("src/main/webapp");
        webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        // Classes are looked up in the test class path before WEB-INF, so a class found in both
        // resolves to the test side's copy.
        webapp.setParentLoaderPriority(true);
        // Container jars whose names contain jstl or apache-jsp are scanned as if they were in
        // WEB-INF/lib, so their tag libraries are found.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(jstl|apache-jsp)[^/]*\\.jar$");
        // EnvConfiguration and PlusConfiguration add the JNDI bindings; without them the webapp's
        // JNDI names would not resolve.
        webapp.setConfigurations(new Configuration[] {new AnnotationConfiguration(), new WebInfConfiguration(),
                new WebXmlConfiguration(), new MetaInfConfiguration(), new FragmentConfiguration(),
                new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration()});
        server.setHandler(webapp);
        server.start();
        // Jetty can finish start() with the webapp unavailable, so the failure is raised here
        // instead of showing up later as 503 answers.
        if (webapp.getUnavailableException() != null) {
            throw new IllegalStateException(webapp.getUnavailableException());
        }
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        webappLoader = webapp.getClassLoader();

        // the seed's web-service sources name the stand-ins' default port
        sql("UPDATE DATA_SOURCE SET SOURCE = REPLACE(SOURCE, 'localhost:8089', ?)", "localhost:" + stubsPort);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // DataServiceRegistry is set up under the webapp's loader, as its requests would do, and
        // the caller's loader is put back in finally even if that fails.
        Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
        try {
            DataServiceRegistry.intialize();
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /** Runs code in the webapp's JVM as its requests do: with its class loader, so its JNDI names resolve. */
    public static <T> T inWebapp(Callable<T> code) throws Exception {
        base();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(webappLoader);
        try {
            return code.call();
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /** Runs an update on the program's database; returns the update count. */
    public static int sql(String sql, Object... params) {
        base();
        // Each call opens and closes its own connection; parameters bind by position from 1, and
        // any failure is rethrown with the SQL text as its message.
        try (Connection con = DriverManager.getConnection(dbUrl); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs a query on the program's database; each row maps upper-case column names to values. */
    public static List<Map<String, Object>> query(String sql, Object... params) {
        base();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (Connection con = DriverManager.getConnection(dbUrl); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // LinkedHashMap keeps the SELECT's column order, which tests rely on when they
                // compare values().toString().
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    row.put(rs.getMetaData().getColumnLabel(c), rs.getObject(c));
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Grants the privileges to the user, then logs in at /TestLogin as a person does. */
    public static Browser login(String vzid, String... privileges) {
        for (String privilege : privileges) {
            // The user id is stored upper-cased, e.g. login1 becomes LOGIN1, matching the VZID
            // values that tests query.
            sql("INSERT INTO USER_PRIVILEGE (VZID, PRIV_NAME) VALUES (?, ?)", vzid.toUpperCase(), privilege);
        }
        Browser browser = new Browser();
        // Any session cookie set by this GET is stored and sent with the POST that follows.
        browser.get("/TestLogin");
        Response sent = browser.post("/TestLogin", "vzid", vzid);
        if (sent.status != 303) {
            throw new IllegalStateException("Login answered " + sent.status);
        }
        return browser;
    }

    /** An HTTP client that keeps its session cookie; redirects are not followed. */
    public static class Browser {
        /**
         * Holds only the name=value part of a JSESSIONID cookie; it is null until the program sets
         * one, and is then sent on every request.
         */
        private String cookie;

        public Response get(String path) {
            return send("GET", path, null, null);
        }

        /** Posts a form from name, value pairs. */
        public Response post(String path, String... nameValues) {
            StringBuilder form = new StringBuilder();
            try {
                // Arguments are read in pairs and a name may repeat, e.g. two rows fields; an odd
                // count runs past the end and comes back as IllegalStateException.
                for (int i = 0; i < nameValues.length; i += 2) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return send("POST", path, "application/x-www-form-urlencoded", form.toString());
        }

        public Response postJson(String path, String json) {
            return send("POST", path, "application/json", json);
        }

        /** Sends a request to a path of the webapp, or to a full URL. */
        public Response send(String method, String path, String contentType, String body) {
            try {
                // A path that starts with http is used as a whole URL, so requests to the
                // StubServer also go through here.
                HttpURLConnection con = (HttpURLConnection) new URL(path.startsWith("http") ? path : base() + path).openConnection();
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod(method);
                if (cookie != null) {
                    con.setRequestProperty("Cookie", cookie);
                }
                if (body != null) {
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", contentType);
                    OutputStream out = con.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                Response response = new Response();
                response.status = con.getResponseCode();
                response.headers = con.getHeaderFields();
                String setCookie = con.getHeaderField("Set-Cookie");
                // e.g. 'JSESSIONID=abc; Path=/' keeps 'JSESSIONID=abc'; other cookies are ignored,
                // and only the value that getHeaderField returns is checked.
                if (setCookie != null && setCookie.startsWith("JSESSIONID=")) {
                    cookie = setCookie.split(";")[0];
                }
                // For 400 and up getInputStream throws, so the error stream is read instead; it
                // may be null, which leaves an empty body.
                InputStream in = response.status >= 400 ? con.getErrorStream() : con.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        bytes.write(chunk, 0, n);
                    }
                    in.close();
                }
                response.bytes = bytes.toByteArray();
                response.body = new String(response.bytes, StandardCharsets.UTF_8);
                return response;
            } catch (Exception e) {
                throw new IllegalStateException(method + " " + path, e);
            }
        }
    }

    public static class Response {
        public int status;
        public String body;
        public byte[] bytes;
        public Map<String, List<String>> headers;

        public String header(String name) {
            // Names are matched ignoring case; the first value is returned, or null if the header
            // is absent.
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }
}
