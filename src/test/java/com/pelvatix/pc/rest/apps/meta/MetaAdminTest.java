/*
 * Checks the metadata-driven admin screens, where a UI object such as Workpools maps insert,
 * update and delete actions to services and is shown only to holders of its privilege. Rows are
 * sent as alternating name and value fields, one pair per column. The tests cover a full workpool
 * round trip with cleanup, access for users with and without the privileges, and a VZID posted
 * with an update not becoming the recorded modifier.
 */
package com.pelvatix.pc.rest.apps.meta;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class MetaAdminTest {

    private static final String POOLS = "/apps/admin/meta/Workpools";
    private static final String SUCCESS = "\"status\":\"SUCCESS\"";

    @Test
    public void adminInsertsFindsUpdatesAndDeletesAWorkpool() {
        // A new workgroup that the pool is moved into and that is looked for among the
        // organization options.
        sql("INSERT INTO WORKGROUP (ORGANIZATIONNAME) VALUES ('U10WGM')");
        Browser browser = login("u10meta1", "PC APP", "PC ADMIN");
        assertTrue(browser.get("/apps/admin/meta").body.contains("href=\"" + POOLS + "\""));

        // Columns travel as repeated name and value pairs, here WORKPOOL U10POOL under
        // organization VRM.
        assertTrue(browser.post(POOLS + "/insert", "name", "WORKPOOL", "value", "U10POOL", "name", "ORGANIZATIONNAME", "value", "VRM").body.contains(SUCCESS));
        // The filter takes the form COLUMN:pattern, and %25 is the URL-encoded %, so WORKPOOL:U10%
        // shows U10POOL and leaves out VRMWORKPOOL.
        String page = browser.get(POOLS + "?filter=WORKPOOL:U10%25").body;
        assertTrue(page, page.contains("value=\"U10POOL\"") && page.contains("<option>U10WGM</option>"));
        assertFalse(page.contains("value=\"VRMWORKPOOL\""));

        // The update is keyed by WORKPOOL and moves the pool to U10WGM.
        assertTrue(browser.post(POOLS + "/update", "name", "WORKPOOL", "value", "U10POOL", "name", "ORGANIZATIONNAME", "value", "U10WGM").body.contains(SUCCESS));
        page = browser.get(POOLS + "?filter=ORGANIZATIONNAME:U10WGM").body;
        assertTrue(page, page.contains("value=\"U10POOL\"") && !page.contains("value=\"VRMWORKPOOL\""));

        assertTrue(browser.post(POOLS + "/delete", "name", "WORKPOOL", "value", "U10POOL").body.contains(SUCCESS));
        assertEquals(0, query("SELECT 1 FROM WORKPOOL WHERE WORKPOOL = 'U10POOL'").size());
        // Deleting a row that no longer exists reports an error instead of success.
        assertTrue(browser.post(POOLS + "/delete", "name", "WORKPOOL", "value", "U10POOL").body.contains("Error Performing DELETE Action"));
        sql("DELETE FROM WORKGROUP WHERE ORGANIZATIONNAME = 'U10WGM'");
    }

    @Test
    public void onlyHoldersOfTheObjectsPrivilegeSeeAndActOnIt() {
        Browser browser = login("u10meta2", "PC APP");
        assertFalse(browser.get("/apps/admin/meta").body.contains("Workpools"));
        // Without PC ADMIN the object is missing from the index, its page is 404, and its actions
        // are reported as not defined.
        assertEquals(404, browser.get(POOLS).status);
        assertTrue(browser.post(POOLS + "/insert", "name", "WORKPOOL", "value", "U10POOL2").body.contains("INSERT Action Not Defined"));
        // A user with PC ADMIN but without PC APP is refused the index with 403.
        assertEquals(403, login("u10meta3", "PC ADMIN").get("/apps/admin/meta").status);
    }

    @Test
    public void aPostedUserIdDoesNotReplaceTheSessionsUser() {
        // Registers an extra object with its own privilege and an UPDATE action bound to a
        // service, plus the row that the update will change.
        sql("INSERT INTO META_OBJECT (UI_OBJECT_NAME, DESCRIPTION, PRIV_NAME) VALUES ('UC2Services', 'UC2', 'UC2 ADMIN')");
        sql("INSERT INTO META_ACTION (UI_OBJECT_NAME, ACTION_NAME, SERVICE) VALUES ('UC2Services', 'UPDATE', 'datacloud.updateDataService')");
        sql("INSERT INTO DATA_SERVICE (SERVICE_NAME) VALUES ('UC2.service')");
        Browser browser = login("uc2meta", "PC APP", "UC2 ADMIN");
        assertTrue(browser.post("/apps/admin/meta/UC2Services/update", "name", "SERVICE_NAME", "value", "UC2.service",
                "name", "LOAD_TYPE", "value", "ON_DEMAND", "name", "VZID", "value", "UC2OTHER").body.contains(SUCCESS));
        // The modifier is the session's user in upper case, not the posted UC2OTHER.
        assertEquals("UC2META", query("SELECT LAST_MODIFIED_BY FROM DATA_SERVICE WHERE SERVICE_NAME = 'UC2.service'").get(0).get("LAST_MODIFIED_BY"));
    }
}
