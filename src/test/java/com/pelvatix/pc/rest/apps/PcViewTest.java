/*
 * Tests saved task view pages: opening a view, paging and sorting it, spreadsheet export, renaming
 * and deleting, the task detail body, and the call-centre check. Thirty tasks are inserted once
 * for the class. Most tests first add a view through withView, which covers all thirty by naming
 * user U5001 and workpool U5POOL1. For the call-centre check, an endpoint under WebHarness.stubs()
 * is called first to set what is reported for an agent.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class PcViewTest {

    /** 30 optionless tasks due one a day: 1-25 of user U5001, 26-30 in workpool U5POOL1 */
    @BeforeClass
    public static void tasks() {
        // SYSTEM_RANGE(1, 30) yields X from 1 to 30, so one statement makes orders 5001 to 5030,
        // numbered V5N1 to V5N30.
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) SELECT 5000 + X, 'V5N' || X, '0', 'OPTIONLESS' FROM SYSTEM_RANGE(1, 30)");
        // The due date rises by one day with X, which gives the tasks a fixed order when sorted by
        // TASK_DUE_DATE. Tasks 26 to 30 have no user and are reached only through the workpool.
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, TASK_STATUS, WORKGROUP, WORKPOOL, USER_ID, TASK_DUE_DATE)"
                + " SELECT 5000 + X, 5000 + X, 'OP-TASK-' || X, 'OPEN', 'U5WG', CASE WHEN X > 25 THEN 'U5POOL1' ELSE 'U5POOL0' END,"
                + " CASE WHEN X <= 25 THEN 'U5001' END, DATEADD(DAY, X, DATE '2026-01-01') FROM SYSTEM_RANGE(1, 30)");
    }

    /**
     * Logs in and adds a view with the given name. The add must answer success, and the returned
     * browser keeps the login.
     */
    private static Browser withView(String vzid, String name) {
        Browser browser = login(vzid, "PC APP");
        assertEquals("success", browser.post("/app/pcview/add", "viewName", name, "view", "TASK", "viewType", "RETAILLDTASK|2",
                "oneWorldIds", "U5001", "workPoolIds", "U5POOL1").body);
        return browser;
    }

    private static int rows(Response page) {
        return page.body.split("class=\"row\"").length - 1;
    }

    @Test
    public void userOpensPagesSortsAndExportsTheViewTheyMade() throws Exception {
        Browser browser = withView("u5010", "Work");
        Response first = browser.get("/app/pcview?View+Name=Work");
        assertEquals(200, first.status);
        assertEquals(26, rows(first)); // 25 rows and the code's own dummy row
        assertTrue(first.body.contains("<td>V5N25</td>") && !first.body.contains("<td>V5N26</td>"));
        // The page links to the next page with start=25, the number of tasks already shown.
        assertTrue(first.body.contains("start=25"));

        String layout = "View Name=Work&sortname=TASK_DUE_DATE&column_name=ORDNBR_TYPE&column_width=90&column_visible=true"
                + "&column_name=TASK_DUE_DATE&column_width=90&column_visible=true&column_name=TASK_NAME&column_width=90&column_visible=false";
        // Each column is sent as a name, width and visibility triple. Spaces in View Name become +
        // as form encoding requires.
        String asc = browser.send("POST", "/app/pcview/sort", "application/x-www-form-urlencoded", layout.replace(" ", "+")).body;
        assertTrue(asc.indexOf("2012-06-01") < asc.indexOf("<td>V5N1</td>"));
        // TASK_NAME was sent with column_visible=false, so its cells are left out.
        assertFalse(asc.contains("<td>OP-TASK-1</td>"));
        // Posting the same layout again reverses the sort to descending.
        String desc = browser.send("POST", "/app/pcview/sort", "application/x-www-form-urlencoded", layout.replace(" ", "+")).body;
        assertTrue(desc.indexOf("<td>V5N25</td>") < desc.indexOf("<td>V5N1</td>"));

        Response excel = browser.get("/app/pcview/excel?View+Name=Work&cols=Order;Due&names=ORDNBR_TYPE;TASK_DUE_DATE");
        assertEquals("inline; filename=order_search.xls", excel.header("Content-disposition"));
        HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(excel.bytes));
        // Row 0 holds the column titles, so row 1 is the first task, V5N25, as at the top of the
        // descending sort.
        assertEquals("V5N25", book.getSheetAt(0).getRow(1).getCell((short) 0).getStringCellValue());

        Response next = browser.get("/app/pcview/more?View+Name=Work&start=25");
        // The remaining five tasks come with no extra row, and the next link moves on by 25 again.
        assertEquals(5, rows(next));
        assertTrue(next.body.contains("<td>V5N26</td>") && next.body.contains("<td>V5N30</td>") && next.body.contains("start=50"));
    }

    @Test
    public void viewMadeFromTheListPageCopiesTheTemplateAndIsRenamedAndDeleted() {
        Browser browser = withView("u5011", "Mine");
        String list = browser.get("/widget/viewlist?w=4").body;
        Object id = query("SELECT ID FROM USER_VIEW WHERE VIEW_OWNER = 'U5011'").get(0).get("ID");
        assertTrue(list.contains("View+Name=Mine") && list.contains("value=\"" + id + "\""));
        // Adding the view copied eight columns into positions 1 to 8, and stored two members, one
        // for the user and one for the workpool.
        assertEquals(8, query("SELECT * FROM USER_VIEW_COLUMN WHERE VIEW_ID = ? AND POSITION BETWEEN 1 AND 8", id).size());
        assertEquals(2, query("SELECT * FROM USER_VIEW_MEMBER WHERE VIEW_ID = ?", id).size());

        Browser other = login("uc1view3", "PC APP");
        // Rename and delete by a user who does not own the view both answer FAILURE.
        assertEquals("FAILURE", other.post("/app/pcview/rename", "view_id", id.toString(), "view_name", "Taken").body);
        assertEquals("FAILURE", other.post("/app/pcview/delete", "view_id", id.toString()).body);
        assertEquals("SUCCESS", browser.post("/app/pcview/rename", "view_id", id.toString(), "view_name", "Renamed").body);
        assertEquals(26, rows(browser.get("/app/pcview?View+Name=Renamed")));
        assertEquals("SUCCESS", browser.post("/app/pcview/delete", "view_id", id.toString()).body);
        assertEquals("FAILURE", browser.post("/app/pcview/delete", "view_id", id.toString()).body);
        assertEquals(0, query("SELECT * FROM USER_VIEW_COLUMN WHERE VIEW_ID = ?", id).size());
        assertEquals(0, query("SELECT * FROM USER_VIEW_MEMBER WHERE VIEW_ID = ?", id).size());
    }

    @Test
    public void taskBodyOffersTheActionsTheTaskSystemAllows() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) VALUES (5031, 'V5N31', '0', 'OPTIONLESS')");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, WORKGROUP, WORKPOOL) VALUES (5031, 5031, 'OP-ADD-CDR-MANUAL', 'U5WG', 'U5POOL9')");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, WORKPOOL) VALUES (5032, 5031, 'OP-WAIT-HOLD', 'U5POOL8')");
        Browser browser = login("u5012", "PC APP");
        String cdr = browser.get("/app/pcview/tds?lob=OPTIONLESS&task_name=OP-ADD-CDR-MANUAL&order=V5N31&order_version=0&task_id=5031&orderid=5031").body;
        // The manual CDR task shows its workgroup and workpool, a cdrno field and an enabled
        // complete button, and it offers reschedule.
        assertTrue(cdr, cdr.contains("U5WG / U5POOL9") && cdr.contains("name=\"cdrno\"") && cdr.contains("<button type=\"submit\">Complete task</button>"));
        assertTrue(cdr.contains("Reschedule task") && !cdr.contains("Resume task"));

        // the order's second task, with no workgroup
        String hold = browser.get("/app/pcview/tds?lob=OPTIONLESS&task_name=OP-WAIT-HOLD&order=V5N31&order_version=0&task_id=5032&orderid=5031").body;
        // With no workgroup, the cell has nothing before the slash. The hold task's complete
        // button is disabled, and it offers resume instead.
        assertTrue(hold, hold.contains("<td> / U5POOL8</td>") && hold.contains("disabled>Complete task") && hold.contains("Resume task") && !hold.contains("cdrno"));

        String other = browser.get("/app/pcview/tds?lob=VZW&task_name=T&order=V5N31&order_version=0&task_id=5031&orderid=5031").body;
        // For the VZW line of business, the body links out with an order parameter that joins the
        // request's values with vertical bars, leaving some slots empty.
        assertTrue(other.contains("?order=V5N31|5031|T|||5031||VZW|0\">Open the task"));
    }

    @Test
    public void taskViewLimitIsAskedOfTheRoutingSystemForItsAgentsOnly() {
        sql("INSERT INTO WORKPOOL_MEMBER (UPI_TEAMNET_ID, WORKPOOL) VALUES ('U5013', 'VRMWORKPOOL')");
        // Sets the stub's answer for agent U5013 to require a task view limit before the view page
        // is opened.
        new Browser().get(WebHarness.stubs() + "/Vrm?ccAgent=U5013&taskViewLimit=true");
        String agent = withView("u5013", "Agent").get("/app/pcview?View+Name=Agent").body;
        assertTrue(agent, agent.contains("Call-centre user: true | Task view limit required: true"));
        // U5014, with no VRMWORKPOOL membership, sees both flags false.
        String other = withView("u5014", "Other").get("/app/pcview?View+Name=Other").body;
        assertTrue(other, other.contains("Call-centre user: false | Task view limit required: false"));
    }
}
