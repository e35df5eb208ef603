/*
 * Runs the two VZW reports, Order Details and Task Assignment, over four orders and three tasks
 * that the test inserts, then exports the last report. report posts the caller's criteria ahead of
 * fixed defaults and returns the total followed by one named column. The defaults are a
 * create-date range of 2064-05-01 to 2064-05-02 over regions Central and West, sorted by order
 * number. Later posts that carry only paging fields reuse the criteria of the last report, and so
 * does the Excel export.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static com.pelvatix.pc.rest.apps.OrderSearchTest.column;
import static com.pelvatix.pc.rest.apps.OrderSearchTest.excelColumn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VzwReportsTest {

    /**
     * The creation time is passed as text and cast to TIMESTAMP, so it keeps its hours and
     * minutes; every order gets the same FOC date.
     */
    private static void order(int id, String number, String region, String owner, String created) {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, CREATE_DATE) VALUES (?, ?, '0', CAST(? AS TIMESTAMP))",
                id, number, created);
        sql("INSERT INTO VZW_ORDER_DETAIL (ORDER_ID, REGION, VZID, FOC_DUE_DATE) VALUES (?, ?, ?, DATE '2064-06-15')", id, region, owner);
    }

    /**
     * Every task gets the same fallout time, and the Order Details report shows that time for each
     * order.
     */
    private static void task(int id, int order, String name, String user) {
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, USER_ID, FALLOUT_DATE) VALUES (?, ?, ?, ?, TIMESTAMP '2064-05-05 12:00:00')",
                id, order, name, user);
    }

    /**
     * Criteria precede the defaults, so a field the caller repeats, such as dateRadios or
     * sortname, comes first.
     */
    private static List<String> report(Browser browser, String column, String... criteria) throws Exception {
        List<String> form = new ArrayList<String>(asList(criteria));
        form.addAll(asList("formSubmitFlag", "true", "dateType", "Create Date", "dateRadios", "range",
                "dateOne", "2064-05-01", "dateTwo", "2064-05-02", "region", "Central", "region", "West",
                "sortname", "ORDERNUMBER", "sortorder", "asc"));
        return column(browser.post("/vzw/reports/execute", form.toArray(new String[0])), column);
    }

    @Test
    public void bothReportsRunForACreateDateRangeAndRegionsAndExport() throws Exception {
        // Only 6400 and 6401 fall within both the range and the regions. 6401, at 23:00 on the end
        // day, still counts; 6402, at midnight of 05-03, does not; 6403 is in Northeast.
        order(6400, "6400001", "Central", "U6REP1", "2064-05-01 10:30:00");
        order(6401, "6400002", "West", "U6REP2", "2064-05-02 23:00:00");
        order(6402, "6400003", "Central", "U6REP1", "2064-05-03 00:00:00");
        order(6403, "6400004", "Northeast", "U6REP1", "2064-05-01 00:00:00");
        task(6400, 6400, "Design", "U6TEAM1");
        task(6401, 6400, "Build", "U6TEAM2");
        task(6402, 6401, "Design", "U6TEAM1");
        // Maps task user U6TEAM1 to VZID U6ASSIGNEE, which the Task Assignment vzid filter
        // matches.
        sql("INSERT INTO USER_PROFILE (UPI_TEAMNET_ID, VZID) VALUES ('U6TEAM1', 'U6ASSIGNEE')");
        Browser browser = login("u6rep", "PC APP");
        assertTrue(browser.get("/vzw/reports").body.contains("action=\"/vzw/reports/execute\""));

        String[] details = {"reportType", "Order Details"};
        // One row per order, although order 6400 has two tasks.
        assertEquals(asList("2", "6400001", "6400002"), report(browser, "ORDERNUMBER", details));
        assertEquals(asList("2", "2064-05-01 10:30:00.0", "2064-05-02 23:00:00.0"), report(browser, "CREATEDATE", details));
        assertEquals(asList("2", "2064-05-05 12:00:00.0", "2064-05-05 12:00:00.0"), report(browser, "FALLOUTDATE", details));
        // One day uses dateOne only, so 2064-05-01 keeps 6400001; 6403 is outside the regions.
        assertEquals(asList("1", "6400001"), report(browser, "ORDERNUMBER", "reportType", "Order Details", "dateRadios", "oneday"));
        // In Order Details, vzid matches the order's owner.
        assertEquals(asList("1", "6400002"), report(browser, "ORDERNUMBER", "reportType", "Order Details", "vzid", "U6REP2"));

        String[] tasks = {"reportType", "Task Assignment", "sortname", "TASKNAME"};
        // One row per task, sorted by task name.
        assertEquals(asList("3", "Build", "Design", "Design"), report(browser, "TASKNAME", tasks));
        // Here vzid matches the task's user through USER_PROFILE. Both Design tasks belong to
        // U6TEAM1, which gives orders 6400001 and 6400002.
        assertEquals(asList("2", "6400001", "6400002"), report(browser, "ORDERNUMBER", "reportType", "Task Assignment", "vzid", "U6ASSIGNEE"));
        // a page past the end, or page 0, of the last report is empty
        assertEquals(asList("2"), column(browser.post("/vzw/reports/execute", "page", "3", "sortname", "ORDERNUMBER", "sortorder", "asc"), "ORDERNUMBER"));
        assertEquals(asList("2"), column(browser.post("/vzw/reports/execute", "page", "0", "sortname", "ORDERNUMBER", "sortorder", "asc"), "ORDERNUMBER"));

        // The export reuses the last report, the U6ASSIGNEE one.
        assertEquals(asList("Order", "6400001", "6400002"),
                excelColumn(browser.get("/vzw/reports/excel?cols=Order;Task&names=ORDERNUMBER;TASKNAME")));
    }
}
