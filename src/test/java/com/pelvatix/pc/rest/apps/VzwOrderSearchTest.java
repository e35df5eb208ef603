/*
 * Drives the VZW order search through the harness browser against three orders seeded once for the
 * class, all in project PRJ63 so that no other rows reach the results. Each check posts criteria
 * through numbers and compares the returned list, whose first entry is the total count and whose
 * other entries are the ORDER_NUMBER column. One test covers each criterion, the only-mine box and
 * the Excel export. The other covers the kinds of date, one day against a range, and paging and
 * sorting replayed from the session's last search.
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
import com.pelvatix.harness.WebHarness.Response;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class VzwOrderSearchTest {

    /** A VZW order of project PRJ63 made on day d of 2063-01, FOC due on day d of 02, desired on day d of 03. */
    private static void order(int id, String number, String type, String status, String tag, String region, String product,
            String vendor, String icsc, String owner, int d) {
        // The day d is appended to fixed year-month text, so it must be a single digit from 1 to
        // 9; 10 would give malformed text that Date.valueOf rejects. The tag keeps PON and circuit
        // values distinct, e.g. tag 63B gives PON63B and CKT63B.
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS, ORDER_TYPE, ORDER_STATUS, PON, CIRCUIT_ID,"
                + " CREATE_DATE) VALUES (?, ?, '0', 'VZW', ?, ?, ?, ?, ?)", id, number, type, status, "PON" + tag, "CKT" + tag,
                java.sql.Date.valueOf("2063-01-0" + d));
        // The same tag yields the site name and LEC order number, e.g. SITE63A and LEC63A. The
        // owner is stored as the VZID that the only-mine box matches.
        sql("INSERT INTO VZW_ORDER_DETAIL (ORDER_ID, REGION, PRODUCT, SITE_NAME, VENDOR, ICSC, LEC_ORDER_NUMBER, PROJECT, VZID,"
                + " FOC_DUE_DATE, DESIRED_DUE_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, 'PRJ63', ?, ?, ?)", id, region, product,
                "SITE" + tag, vendor, icsc, "LEC" + tag, owner, java.sql.Date.valueOf("2063-02-0" + d), java.sql.Date.valueOf("2063-03-0" + d));
    }

    @BeforeClass
    public static void orders() {
        // Orders 6300001 and 6300003 share status Open, vendor Frontier and owner U6VZW, so
        // criteria on those fields return both, while the other fields single out one order.
        order(6300, "6300001", "I", "Open", "63A", "Northeast", "Ethernet", "Frontier", "NE01", "U6VZW", 1);
        order(6301, "6300002", "C", "Pending", "63B", "West", "DS1", "Windstream", "WE01", "U6OTHER", 2);
        order(6302, "6300003", "O", "Open", "63C", "South'east", "DS3", "Frontier", "SW01", "U6VZW", 3);
    }

    /**
     * Criteria are placed before the fixed fields, so where a name repeats, such as dateType or
     * dateRadios, the caller's value comes first. The date test relies on this to override Create
     * Date and the one-day default.
     */
    private static List<String> numbers(Browser browser, String... criteria) throws Exception {
        List<String> form = new ArrayList<String>(asList(criteria));
        // Project PRJ63 keeps results to the seeded orders. A one-day Create Date with no dateOne
        // adds no date limit, as the three-row results show.
        form.addAll(asList("formSubmitFlag", "true", "project", "PRJ63", "dateType", "Create Date",
                "dateRadios", "oneday", "sortname", "ORDER_NUMBER", "sortorder", "asc"));
        return column(browser.post("/vzw/order/search/execute", form.toArray(new String[0])), "ORDER_NUMBER");
    }

    @Test
    public void searchFindsOrdersByEachCriterionOnlyMineAndExports() throws Exception {
        Browser browser = login("u6vzw", "PC APP");
        Response page = browser.get("/vzw/order/search");
        assertTrue(page.body, page.body.contains("User U6VZW") && page.body.contains("name=\"onlyForMe\""));

        // an order number is searched alone
        assertEquals(asList("1", "6300002"), numbers(browser, "orderNumber", "6300002", "status", "Open"));
        // Repeated values of one field are alternatives: X matches no order and C adds 6300002.
        assertEquals(asList("1", "6300002"), numbers(browser, "orderType", "C", "orderType", "X"));
        assertEquals(asList("2", "6300001", "6300003"), numbers(browser, "status", "Open"));
        assertEquals(asList("1", "6300002"), numbers(browser, "segment", "CKT63B"));
        assertEquals(asList("1", "6300001"), numbers(browser, "pon", "PON63A"));
        // Both regions match, the second despite the apostrophe in its stored value.
        assertEquals(asList("2", "6300002", "6300003"), numbers(browser, "region", "West", "region", "South'east"));
        assertEquals(asList("1", "6300003"), numbers(browser, "product", "DS3"));
        assertEquals(asList("1", "6300001"), numbers(browser, "siteName", "SITE63A"));
        assertEquals(asList("2", "6300001", "6300003"), numbers(browser, "vendor", "Frontier", "vendor", "Other"));
        assertEquals(asList("1", "6300002"), numbers(browser, "icsc", "WE01"));
        assertEquals(asList("1", "6300003"), numbers(browser, "lecOrder", "LEC63C"));
        // The box keeps orders whose VZID is the logged-in user, shown as U6VZW: 6300001 and
        // 6300003, but not U6OTHER's 6300002.
        assertEquals(asList("2", "6300001", "6300003"), numbers(browser, "onlyForMe", "on"));

        // The export takes no criteria and reproduces the latest search, the only-mine one;
        // excelColumn gives the header followed by the first column.
        Response excel = browser.get("/vzw/order/search/excel?cols=Order;Owner&names=ORDER_NUMBER;VZID");
        assertEquals(asList("Order", "6300001", "6300003"), excelColumn(excel));
    }

    @Test
    public void datesSelectOneDayOrARangeAndTheGridPagesAndSorts() throws Exception {
        Browser browser = login("u6vzwdates", "PC APP");
        // Without dateRadios the one-day default applies, so only dateOne counts and dateTwo is
        // ignored: FOC 2063-02-02 matches 6300002 alone.
        assertEquals(asList("1", "6300002"), numbers(browser, "dateType", "FOC Due Date", "dateOne", "2063-02-02", "dateTwo", "2063-02-03"));
        // A range includes both ends, so FOC dates 02-02 and 02-03 give 6300002 and 6300003.
        assertEquals(asList("2", "6300002", "6300003"), numbers(browser, "dateType", "FOC Due Date", "dateRadios", "range",
                "dateOne", "2063-02-02", "dateTwo", "2063-02-03"));
        assertEquals(asList("1", "6300001"), numbers(browser, "dateType", "Desired Due Date", "dateOne", "2063-03-01"));
        // A range with a blank end is open-ended: create dates from 2063-01-03 on leave only
        // 6300003.
        assertEquals(asList("1", "6300003"), numbers(browser, "dateRadios", "range", "dateOne", "2063-01-03", "dateTwo", ""));

        // rp sets the page size, so 2 rows are shown while the total stays 3.
        assertEquals(asList("3", "6300001", "6300002"), numbers(browser, "rp", "2"));
        // A post with only paging and sort fields reuses the previous search's criteria, so page 2
        // of size 2 holds the third order, 6300003.
        assertEquals(asList("3", "6300003"), column(browser.post("/vzw/order/search/execute", "page", "2", "rp", "2",
                "sortname", "ORDER_NUMBER", "sortorder", "asc"), "ORDER_NUMBER"));
        assertEquals(asList("3", "6300003", "6300002"), column(browser.post("/vzw/order/search/execute", "rp", "2",
                "sortname", "ORDER_NUMBER", "sortorder", "desc"), "ORDER_NUMBER"));
    }
}
