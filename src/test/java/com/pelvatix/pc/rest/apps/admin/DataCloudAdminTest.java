/*
 * Checks the data cloud admin: SQL data sources and services saved as JSON, a service run by name
 * with request parameters, the service grid and info page, and reloading. source and service build
 * the JSON bodies posted to the save endpoints. A source's request marks parameters as :?name:,
 * and these become form fields on a test run and inputs on the info page. A service keeps the
 * sources it was loaded with until /refresh, so tests that change a source or service refresh
 * before running it again. Each test uses its own login and test10 names.
 */
package com.pelvatix.pc.rest.apps.admin;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class DataCloudAdminTest {

    private static final String DC = "/apps/admin/datacloud";

    /**
     * The name and request go into the JSON text unescaped, so neither may contain a double quote
     * or backslash; key_column is -1 for every source built here.
     */
    private static String source(String name, String request) {
        return "{\"sourceName\":\"" + name + "\",\"sourceType\":\"SQL\",\"source\":\"jdbc.IPSMDataSource\",\"request\":\"" + request
                + "\",\"key_column\":-1}";
    }

    /**
     * Sequence numbers follow argument order from 1, e.g. service("s", "a", "b") maps a as 1 and b
     * as 2; with no sources the mapList is empty.
     */
    private static String service(String name, String... sources) {
        StringBuilder maps = new StringBuilder();
        for (int i = 0; i < sources.length; i++) {
            maps.append(i > 0 ? "," : "").append("{\"sourceName\":\"").append(sources[i]).append("\",\"sequenceNumber\":").append(i + 1).append('}');
        }
        return "{\"serviceName\":\"" + name + "\",\"loadType\":\"ON_DEMAND\",\"mapList\":[" + maps + "]}";
    }

    @Test
    public void adminCreatesASourceAndAServiceAndRunsItByName() {
        Browser browser = login("u10dc1", "PC APP");
        assertTrue(browser.get(DC + "/source/new").body.contains("<option>SQLB</option>"));
        assertEquals("The data source test10.src1 was successfully saved.", browser.postJson(DC + "/source/new",
                source("test10.src1", "SELECT ORGANIZATIONNAME FROM WORKGROUP WHERE ORGANIZATIONNAME = :?wg:")).body);
        // The service form for a data source lists the sources saved against it.
        assertTrue(browser.get(DC + "/new?source=jdbc.IPSMDataSource").body.contains("<option>test10.src1</option>"));
        assertEquals("The service test10.svc1 was successfully saved.", browser.postJson(DC + "/new", service("test10.svc1", "test10.src1")).body);

        // wg fills the :?wg: parameter of the source's query, so VRM selects that workgroup.
        String run = browser.post(DC + "/test", "serviceName", "test10.svc1", "wg", "VRM").body;
        assertTrue(run, run.contains("\"rows\":[{\"ORGANIZATIONNAME\":\"VRM\"}]"));

        assertTrue(browser.get(DC).body.contains(DC + "/info?serviceName=test10.svc1"));
        String grid = browser.post(DC + "/search", "page", "1", "rp", "1000", "sortname", "SERVICE_NAME", "sortorder", "asc").body;
        // The grid row records the saving user in upper case and a modification time to the
        // second.
        assertTrue(grid, grid.matches(".*\\{\"SERVICE_NAME\":\"test10.svc1\",\"LOAD_TYPE\":\"ON_DEMAND\","
                + "\"LAST_MODIFIED_DATE\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\",\"LAST_MODIFIED_BY\":\"U10DC1\"}.*"));
        String info = browser.get(DC + "/info?serviceName=test10.svc1").body;
        assertTrue(info, info.contains("<td>test10.src1</td>") && info.contains("name=\"wg\""));
    }

    @Test
    public void aChangedSourceRunsAfterTheServicesAreReloaded() {
        Browser browser = login("u10dc2", "PC APP");
        browser.postJson(DC + "/source/new", source("test10.src2", "SELECT 'one' W FROM DUAL"));
        browser.postJson(DC + "/new", service("test10.svc2", "test10.src2"));
        assertTrue(browser.post(DC + "/test", "serviceName", "test10.svc2").body.contains("\"W\":\"one\""));

        assertEquals("The data source test10.src2 was successfully saved.",
                browser.postJson(DC + "/source/new", source("test10.src2", "SELECT 'two' W FROM DUAL")).body);
        // The saved change is not used yet, and the loaded service still returns one.
        assertTrue(browser.post(DC + "/test", "serviceName", "test10.svc2").body.contains("\"W\":\"one\""));
        assertEquals("SUCCESS", browser.post(DC + "/refresh").body);
        // After the refresh, the service runs the new query.
        assertTrue(browser.post(DC + "/test", "serviceName", "test10.svc2").body.contains("\"W\":\"two\""));
    }

    @Test
    public void aSourceWithABlankNameOrAnUnknownTypeIsRefused() {
        Browser browser = login("u10dc3", "PC APP");
        // A name of one space counts as empty, and the exception's class and message come back as
        // the body.
        assertEquals("java.lang.IllegalStateException: The source name can not be empty",
                browser.postJson(DC + "/source/new", source(" ", "SELECT 1 FROM DUAL")).body);
        // Only the type is swapped, to XML, so that the type check is reached.
        assertTrue(browser.postJson(DC + "/source/new", source("test10.src3", "x").replace("\"SQL\"", "\"XML\"")).body
                .contains("The source type is not valid: XML"));
        // Neither refused source was stored.
        assertEquals(0, query("SELECT 1 FROM DATA_SOURCE WHERE SOURCE_NAME IN (' ', 'test10.src3')").size());
    }

    @Test
    public void aServiceSavedAgainWithTwoSourcesRunsThemInSequence() {
        Browser browser = login("u10dc4", "PC APP");
        browser.postJson(DC + "/source/new", source("test10.src4a", "INSERT INTO WORKGROUP (ORGANIZATIONNAME) VALUES (:?wg:)"));
        browser.postJson(DC + "/source/new", source("test10.src4b", "SELECT COUNT(*) N FROM WORKGROUP WHERE ORGANIZATIONNAME = :?wg:"));
        browser.postJson(DC + "/new", service("test10.svc4", "test10.src4b"));
        // Before the insert source is added, the count for U10WG4 is 0.
        assertTrue(browser.post(DC + "/test", "serviceName", "test10.svc4", "wg", "U10WG4").body.contains("\"rows\":[{\"N\":0}]"));

        // Saving the service again under the same name replaces its map. After the refresh the
        // insert runs first, the count reads 1, and exactly 2 map rows remain.
        assertEquals("The service test10.svc4 was successfully saved.",
                browser.postJson(DC + "/new", service("test10.svc4", "test10.src4a", "test10.src4b")).body);
        browser.post(DC + "/refresh");
        String run = browser.post(DC + "/test", "serviceName", "test10.svc4", "wg", "U10WG4").body;
        assertTrue(run, run.contains("\"rows\":[{\"N\":1}]"));
        assertEquals(2, query("SELECT 1 FROM DATA_SERVICE_SOURCE_MAP WHERE SERVICE_NAME = 'test10.svc4'").size());
        // Removes the workgroup that the service inserted.
        sql("DELETE FROM WORKGROUP WHERE ORGANIZATIONNAME = 'U10WG4'");
    }
}
