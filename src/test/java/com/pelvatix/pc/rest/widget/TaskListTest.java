/*
 * Seeds 52 tasks for one user and pages through the task list widget in blocks of 25. Each block's
 * form carries the 1-based start of the next block, and the last block has no such field. A second
 * test checks the width-3 breakpoint of the widget and its check endpoint, and how AppZones picks
 * the page of the breakpoint crossed.
 */
package com.pelvatix.pc.rest.widget;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.pc.landing.AppZone;
import com.pelvatix.pc.landing.AppZones;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TaskListTest {

    /**
     * Collects the digits of each id="task-N" in page order. A page with no task rows gives an
     * empty list.
     */
    static List<String> tasks(String page) {
        List<String> ids = new ArrayList<String>();
        for (Matcher m = Pattern.compile("id=\"task-(\\d+)\"").matcher(page); m.find(); ) {
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void showsTheUsersTasksInBlocksOf25() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) VALUES (4301, 'N4301', '2', 'WIRELINE'),"
                + " (4302, 'N4302', '1', 'OPTIONLESS')");
        // X runs from 1 to 52. MOD(X + 1, 2) is 0 for odd X, putting odd tasks on order 4301
        // (WIRELINE) and even tasks on order 4302 (OPTIONLESS). Due dates rise with X, so due-date
        // order equals id order: task 4301 is due first.
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, USER_ID, TASK_DUE_DATE)"
                + " SELECT 4300 + X, 4301 + MOD(X + 1, 2), 'Task ' || X, 'U4TASK', DATEADD(DAY, X, DATE '2026-01-01') FROM SYSTEM_RANGE(1, 52)");
        Browser browser = login("u4task");

        String page = browser.get("/widget/tasklist?w=4&h=3").body;
        List<String> first = tasks(page);
        assertEquals(25, first.size());
        assertEquals("4301", first.get(0));
        assertEquals("4325", first.get(24));
        // Task 1 is on WIRELINE order N4301, version 2, and its link carries those values.
        assertTrue(page, page.contains("href=\"/apps/tds/optionlessTaskControl?order=N4301|4301|Task 1|||4301||WIRELINE|2\""));
        // Task 2 is on the OPTIONLESS order and gets a "#" link instead.
        assertTrue(page, page.contains("<a href=\"#\">Task 2</a>"));
        // 25 rows are shown, so the next block starts at 26.
        assertTrue(page, page.contains("name=\"start\" value=\"26\""));

        // each block starts after the last row shown
        String more = browser.post("/widget/tasklist/more", "start", "26").body;
        List<String> second = tasks(more);
        assertEquals(25, second.size());
        assertEquals("4350", second.get(24));
        assertTrue(more, more.contains("name=\"start\" value=\"51\""));
        // Blocks two and three start at 26 and 51. The third block holds only tasks 4351 and 4352,
        // and with none left the start field is dropped.
        more = browser.post("/widget/tasklist/more", "start", "51").body;
        assertEquals("[4351, 4352]", tasks(more).toString());
        assertFalse(more, more.contains("name=\"start\""));
    }

    @Test
    public void zoneChecksAnswer200OnlyWhenTheTileCrossesWidth3() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) VALUES (4399, 'N4399', '1', 'WIRELINE')");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, USER_ID) VALUES (4399, 4399, 'Not mine', 'U4TASKB')");
        Browser browser = login("u4taskb");
        // At width 3 the widget answers 304. At width 4 it lists task 4399, which is assigned to
        // U4TASKB.
        assertEquals(304, browser.get("/widget/tasklist?w=3&h=3").status);
        assertEquals("[4399]", tasks(browser.get("/widget/tasklist?w=4&h=3").body).toString());
        // 3 to 4 and 9 to 3 each cross width 3, so both answer 200. 4 to 9 stays above the
        // breakpoint, so it answers 304.
        assertEquals(200, browser.get("/widget/tasklist/check?w=4&h=3&prevW=3&prevH=3").status);
        assertEquals(200, browser.get("/widget/tasklist/check?w=3&h=3&prevW=9&prevH=3").status);
        assertEquals(304, browser.get("/widget/tasklist/check?w=9&h=3&prevW=4&prevH=3").status);

        // the breakpoint crossed, growing into or shrinking from the top zone
        AppZones zones = new AppZones();
        zones.add(new AppZone(500, "/small.jsp"));
        zones.add(new AppZone(1200, "/large.jsp"));
        // Between widths 600 and 1300 the 1200 breakpoint is crossed in either direction, so the
        // large page is chosen. Between 400 and 600 only 500 is crossed, so the small page is
        // chosen.
        assertEquals("/large.jsp", zones.atBreakpoint(1300, 3, 600, 3));
        assertEquals("/large.jsp", zones.atBreakpoint(600, 3, 1300, 3));
        assertEquals("/small.jsp", zones.atBreakpoint(600, 3, 400, 3));
    }
}
