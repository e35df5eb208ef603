/*
 * Drives the view editor: building a task view from JSON, previewing and saving it, reading it
 * back piece by piece, and deleting or replacing it. One order with a task for U5401 in workpool
 * U5POOL4 is inserted once for the class, and the JSON from view names that team and pool, so a
 * saved view's page shows that order. The tests check the stored USER_VIEW, VIEW_FILTER and
 * USER_VIEW_COLUMN rows, and that another user's delete or edit leaves the view in place.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PcViewCreationTest {

    @BeforeClass
    public static void tasks() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) VALUES (5401, 'V5N401', '0', 'OPTIONLESS')");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, USER_ID, WORKPOOL) VALUES (5401, 5401, 'OP-A', 'U5401', 'U5POOL4')");
        sql("INSERT INTO WORKGROUP (ORGANIZATIONNAME) VALUES ('U5WG4')");
        sql("INSERT INTO WORKPOOL (WORKPOOL, ORGANIZATIONNAME) VALUES ('U5POOL4', 'U5WG4')");
    }

    /**
     * Builds the editor's JSON for a task view with two columns and a status filter of OPEN and
     * HOLD. A null id is written as JSON null, which the tests use to create a new view, and the
     * name is placed in the text as given.
     */
    private static String view(Object id, String name) {
        return "{\"viewId\":" + id + ",\"name\":\"" + name + "\",\"type\":\"TASK\",\"teams\":[\"U5401\"],\"workPools\":[\"U5POOL4\"],"
                + "\"columns\":[{\"columnId\":\"ORDNBR_TYPE\",\"columnDescription\":\"Order\",\"position\":1,\"sortOrder\":0,\"sortType\":\"ASC\",\"systemOnly\":\"N\",\"colWidth\":100},"
                + "{\"columnId\":\"TASK_NAME\",\"columnDescription\":\"Task\",\"position\":2,\"sortOrder\":1,\"sortType\":\"ASC\",\"systemOnly\":\"N\",\"colWidth\":200}],"
                + "\"filters\":[{\"title\":\"TASK_STATUS - OPTIONLESS\",\"filterColumn\":[\"OPEN\",\"HOLD\"]}]}";
    }

    @Test
    public void userBuildsAViewInTheEditorAndItsPreviewSavesIt() {
        Browser browser = login("u5020", "PC APP");
        assertTrue(browser.get("/apps/pcview/create").body.contains("<h1>View editor</h1>"));
        String columns = browser.get("/apps/pcview/create/columnsByType?viewType=task").body;
        // The task view type offers eight columns to choose from.
        assertEquals(8, columns.split("class=\"column\"").length - 1);
        assertTrue(browser.get("/apps/pcview/create/filtersByType?viewType=task").body.contains("data-title=\"TASK_STATUS - OPTIONLESS\""));
        // The users and workpools lookups return the given id in upper case.
        assertEquals("[\"U5020\"]", browser.get("/apps/pcview/create/users?teamnetId=u5020").body);
        assertEquals("[\"U5POOL4\"]", browser.get("/apps/pcview/create/workpools?workpool=u5pool4").body);

        // Preview saves the view as well as rendering it, so its id is read from USER_VIEW
        // afterwards.
        String preview = browser.postJson("/apps/pcview/create/preview", view(null, "Editor view")).body;
        List<Map<String, Object>> saved = query("SELECT ID, FILTER_ID, VIEW_ORDER_TYPE_ID FROM USER_VIEW WHERE VIEW_OWNER = 'U5020' AND VIEW_NAME = 'Editor view'");
        Object id = saved.get(0).get("ID");
        assertTrue(preview, preview.contains("Saved: " + id) && preview.contains("<td>V5N401</td>"));
        assertEquals("2", saved.get(0).get("VIEW_ORDER_TYPE_ID").toString());
        // The filter's two values are stored joined by a vertical bar.
        assertEquals("OPEN|HOLD", query("SELECT FILTER_VALUES FROM VIEW_FILTER WHERE FILTER_ID = ?", saved.get(0).get("FILTER_ID")).get(0).get("FILTER_VALUES"));
        assertEquals(2, query("SELECT * FROM USER_VIEW_COLUMN WHERE VIEW_ID = ?", id).size());

        assertTrue(browser.get("/apps/pcview/create?viewId=" + id).body.contains("Editing Editor view"));
        assertTrue(browser.get("/apps/pcview/create/viewInfo?viewId=" + id).body.contains("\"teams\":[\"U5401\"],\"workPools\":[\"U5POOL4\"]"));
        assertTrue(browser.get("/apps/pcview/create/filtersByViewId?viewId=" + id).body.contains("value=\"HOLD\" checked"));
        assertTrue(browser.get("/apps/pcview/create/columnsByViewId?viewId=" + id).body.contains("data-id=\"TASK_NAME\""));
        assertEquals(2, browser.get("/app/pcview?View+Name=Editor+view").body.split("class=\"row\"").length - 1);
        // An id that is not a number comes back in the message with its angle brackets escaped.
        assertTrue(browser.get("/apps/pcview/create/viewInfo?viewId=%3Cb%3E").body.endsWith("id &lt;b&gt;"));
        assertTrue(browser.post("/apps/pcview/create/delete?viewId=%3Cb%3E").body.endsWith("view &lt;b&gt;"));
        login("uc1view1", "PC APP").post("/apps/pcview/create/delete?viewId=" + id);
        assertEquals(1, query("SELECT * FROM USER_VIEW WHERE ID = ?", id).size());
        // The owner's delete returns the id in quotes and also removes the view's filter row.
        assertEquals("\"" + id + "\"", browser.post("/apps/pcview/create/delete?viewId=" + id).body);
        assertEquals(0, query("SELECT * FROM VIEW_FILTER WHERE FILTER_ID = ?", saved.get(0).get("FILTER_ID")).size());
    }

    @Test
    public void aSecondViewOfTheSameNameIsRefusedWhileAnEditReplacesTheView() {
        Browser browser = login("u5021", "PC APP");
        // Saving a new view answers with its id.
        String id = browser.postJson("/apps/pcview/create", view(null, "Twice")).body;
        assertEquals("You already have a view named Twice", browser.postJson("/apps/pcview/create", view(null, "Twice")).body);
        assertEquals(id, browser.get("/apps/pcview/create/viewId?viewName=Twice").body);

        // Saving with an id returns a new id, which becomes the user's only view of that name, and
        // leaves a single filter row for the user.
        String edited = browser.postJson("/apps/pcview/create", view(id, "Twice")).body;
        assertEquals("{\"" + edited + "\":\"Twice\"}", browser.get("/apps/pcview/create/views?user=U5021").body);
        assertEquals(1, query("SELECT * FROM VIEW_FILTER WHERE UPI_TEAMNET_ID = 'U5021'").size());
        // A name that the given vzid has no view of answers -1.
        assertEquals("-1", browser.get("/apps/pcview/create/viewId?viewName=Twice&vzid=U5020").body);
        // another user's edit leaves the view, and so does an edit that fails to save
        login("uc1view2", "PC APP").postJson("/apps/pcview/create", view(edited, "Taken"));
        // A 101-character name makes the save fail with status 500.
        assertEquals(500, browser.postJson("/apps/pcview/create", view(edited, new String(new char[101]).replace('\0', 'x'))).status);
        assertEquals(1, query("SELECT * FROM USER_VIEW WHERE ID = ?", edited).size());
    }
}
