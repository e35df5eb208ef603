/*
 * Drives the remarks and events pages of order manager through a logged-in browser. Remarks are
 * added and struck or unstruck by posting, then read back from the remarks page, the events page
 * and stubbed order notes. The ids helper pulls remark ids out of the remarks page by the action
 * each checkbox offers; that links a posted remark to its event line and lets the strike calls
 * name it. The last test compares requests that give an order number but no order id with ones
 * that give an id with nothing stored.
 */
package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RemarksTest {

    @Test
    public void addedRemarkShowsInRemarksAndItsNoteInEvents() {
        Browser browser = login("u8rem1", "PC APP");
        // The remark holds markup, so the remarks page has to show it escaped.
        assertEquals("success", browser.post("/apps/ordermanager/Remarks/add", "orderId", "8101", "remark", "Customer wants <later> date").body);

        String remarks = browser.get("/apps/ordermanager/Remarks?orderId=8101&orderNum=8101").body;
        assertTrue(remarks, remarks.contains("Customer wants &lt;later&gt; date"));
        String id = ids(remarks, "Strike")[0];
        String events = browser.get("/apps/ordermanager/Events?orderId=8101&orderNum=8101").body;
        // The event line names the user in upper case, although the login was in lower case.
        assertTrue(events, events.contains("Remark " + id + " added") && events.contains("[U8REM1]"));

        // a note without system notes adds no rows; the notes after it still show
        browser.send("POST", WebHarness.stubs() + "/OrderNotes?Note=66201", "text/xml", "<load><OrderNotes><TaskName>DReview</TaskName><TaskId>66201</TaskId></OrderNotes><OrderNotes>"
                + "<TaskName>DDesign</TaskName><SystemNotes><ModifiedBy>UD4</ModifiedBy><Time>1700000000</Time><NotesRemarksText>Design done</NotesRemarksText></SystemNotes></OrderNotes></load>");
        events = browser.get("/apps/ordermanager/Events?orderId=66201").body;
        assertTrue(events, events.contains("<td>DDesign</td>") && events.contains("<td>Design done</td>") && !events.contains("DReview"));
        // the same on the remarks page
        browser.send("POST", WebHarness.stubs() + "/OrderNotes?Remark=8101", "text/xml", "<load><OrderNotes><TaskName>DReview</TaskName><TaskId>8101</TaskId></OrderNotes></load>");
        remarks = browser.get("/apps/ordermanager/Remarks?orderId=8101&orderNum=8101").body;
        assertTrue(remarks, remarks.contains("Customer wants &lt;later&gt; date"));
    }

    @Test
    public void twoRemarksAreStruckInOneCallAndOneUnstruck() {
        Browser browser = login("u8rem2", "PC APP");
        browser.post("/apps/ordermanager/Remarks/add", "orderId", "8102", "remark", "first");
        browser.post("/apps/ordermanager/Remarks/add", "orderId", "8102", "remark", "second");
        String[] ids = ids(browser.get("/apps/ordermanager/Remarks?orderId=8102").body, "Strike");

        // Both remarks go in one request as repeated rids parameters, each one an id and the
        // action joined by a colon.
        assertEquals("success", browser.post("/apps/ordermanager/Remarks/strike", "rids", ids[0] + ":Strike", "rids", ids[1] + ":Strike").body);
        String remarks = browser.get("/apps/ordermanager/Remarks?orderId=8102").body;
        assertTrue(remarks, remarks.contains("<span class='strike'>first</span><br/><br/>")
                && remarks.contains("[U8REM2]: Struck this remark")
                && remarks.contains("<span class='strike'>second</span>"));
        // Once struck, each remark's checkbox offers Unstrike instead, so both ids now match that
        // action.
        assertEquals(2, ids(remarks, "Unstrike").length);

        assertEquals("success", browser.post("/apps/ordermanager/Remarks/strike", "rids", ids[1] + ":Unstrike").body);
        remarks = browser.get("/apps/ordermanager/Remarks?orderId=8102").body;
        // Unstriking drops the strike span and adds its own audit line under the user's name.
        assertTrue(remarks, remarks.contains("<td>second<br/><br/>") && remarks.contains("[U8REM2]: Unstruck this remark</td>"));
        assertTrue(browser.get("/apps/ordermanager/Events?orderId=8102").body.contains("Remark " + ids[0] + " struck"));

        // refused: an unknown remark, nothing chosen, no remark text
        assertEquals("err", browser.post("/apps/ordermanager/Remarks/strike", "rids", "99999:Strike").body);
        assertEquals("invalid input data", browser.post("/apps/ordermanager/Remarks/strike").body);
        assertEquals("invalid input data", browser.post("/apps/ordermanager/Remarks/add", "orderId", "8102", "remark", " ").body);
    }

    @Test
    public void backEndStatusOtherThanZeroIsShownAsSuch() {
        Browser browser = login("u8rem3", "PC APP");
        String expected = "Response status is invalid, sc=1, sd=OrderId is required";
        assertTrue(browser.get("/apps/ordermanager/Remarks?orderNum=8103").body.contains(expected));
        assertTrue(browser.get("/apps/ordermanager/Events?orderNum=8103").body.contains(expected));
        // Order 8103 has no remarks, so when an id is given the page says so rather than showing
        // the back-end error.
        assertTrue(browser.get("/apps/ordermanager/Remarks?orderId=8103").body.contains("No Remark found"));
        assertFalse(browser.get("/apps/ordermanager/Events?orderId=8103").body.contains("<table"));
    }

    /** The ids of the remarks whose checkbox offers the action, in page order */
    private static String[] ids(String page, String action) {
        // The action goes into the pattern as is, so it must hold no regex metacharacters; Strike
        // and Unstrike hold none.
        Matcher m = Pattern.compile("value='(\\d+):" + action + "'").matcher(page);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            sb.append(sb.length() > 0 ? "," : "").append(m.group(1));
        }
        // With no match the builder is empty, and splitting it yields one empty string, so the
        // result has length 1, not 0. Two matches, 12 and 13, give "12,13" and an array of both.
        return sb.toString().split(",");
    }
}
