/*
 * Exercises order search against rows put straight into ORDERS: the mini search widget and its
 * autocomplete, the full search criteria, and the grid's date filters, paging, sorting and
 * spreadsheet export. Each test inserts orders in its own number range, logs in, and reads JSON
 * grid replies through column or the spreadsheet through excelColumn. In the grid test, a later
 * paging, sorting or export call on the same browser works on the criteria of the search before
 * it.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class OrderSearchTest {

    /**
     * Inserts one order with line of business OPTIONLESS. Null arguments give null columns, and
     * the two date strings are cast to TIMESTAMP, so they must be in a form such as 2062-03-01
     * 00:00:00.
     */
    private static void order(int id, String number, String version, String type, String workType, String pon,
            String circuit, String category, String pq, String created, String requested) {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS, ORDER_TYPE, WORK_ORDER_TYPE, PON,"
                + " CIRCUIT_ID, PRODUCT_CATEGORY, PQ_SERVICE_ORDER, CREATE_DATE, REQUESTED_DATE)"
                + " VALUES (?, ?, ?, 'OPTIONLESS', ?, ?, ?, ?, ?, ?, CAST(? AS TIMESTAMP), CAST(? AS TIMESTAMP))",
                id, number, version, type, workType, pon, circuit, category, pq, created, requested);
    }

    /** The grid reply's total and the values of one column of its rows. */
    @SuppressWarnings("unchecked")
    static List<String> column(Response reply, String name) throws Exception {
        assertEquals(reply.body, 200, reply.status);
        Map<String, Object> sr = new ObjectMapper().readValue(reply.body, Map.class);
        List<String> values = new ArrayList<String>();
        // The total comes first, so a reply with no rows still gives a one-element list such as
        // [3]. String.valueOf turns a missing value into the text null.
        values.add(String.valueOf(sr.get("total")));
        for (Map<String, Object> row : (List<Map<String, Object>>) sr.get("rows")) {
            values.add(String.valueOf(row.get(name)));
        }
        return values;
    }

    static List<String> excelColumn(Response reply) throws Exception {
        assertEquals(200, reply.status);
        assertEquals("inline; filename=order_search.xls", reply.header("Content-disposition"));
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(reply.bytes)).getSheetAt(0);
        List<String> values = new ArrayList<String>();
        // Row 0 holds the column titles, so the first element is a heading and the orders follow.
        // Only the first cell of each row is read.
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            values.add(sheet.getRow(r).getCell((short) 0).getRichStringCellValue().getString());
        }
        return values;
    }

    @Test
    public void miniSearchShowsAtMostTenVersionsAndAutocompletes() throws Exception {
        // Eleven versions, 0 to 10, of one order number: one more than the mini search shows.
        for (int v = 0; v < 11; v++) {
            order(6000 + v, "6000001", String.valueOf(v), "I", "Access", null, null, null, null, null, null);
        }
        Browser browser = login("u6mini", "PC APP");
        assertTrue(browser.get("/order").body.contains("action=\"/order/search\""));

        // The padded order number still matches, so the search trims its input.
        Response widget = browser.post("/order/mini/search", "orderId", " 6000001 ");
        assertEquals(200, widget.status);
        // Splitting on the link text and subtracting one counts its occurrences: 10 links for 11
        // stored versions.
        assertEquals(10, widget.body.split("orderNum=6000001&amp;").length - 1);
        // versions 0 to 9, in number order
        assertTrue(widget.body, widget.body.contains("orderVer=9\"") && !widget.body.contains("orderVer=10\""));
        // An order number with no rows answers 204, and so does the autocomplete below.
        assertEquals(204, browser.post("/order/mini/search", "orderId", "6999999").status);

        Response auto = browser.post("/order/mini/auto", "orderId", "600000");
        // The reply's keys are labels built from the order number, an optional bracketed part and
        // the line of business. One maps to 6000, the ORDER_ID of version 0; another maps to the
        // order type I.
        assertTrue(auto.body, auto.body.contains("\"6000001  - OPTIONLESS\":\"6000\""));
        assertTrue(auto.body, auto.body.contains("\"6000001 (3) - OPTIONLESS\":\"I\""));
        assertEquals(204, browser.post("/order/mini/auto", "orderId", "6999999").status);
    }

    @Test
    public void fullSearchFindsOrdersByEachCriterion() throws Exception {
        order(6100, "6100001", "0", "I", "Access", "PON61A", "CKT61A", "CAT61A", "PQ61A", null, null);
        order(6101, "6100001", "1", "C", "CPE", "PON61B", "CKT61B", "CAT61B", "PQ61B", null, null);
        order(6102, "6100002", "0", "O", "Transport", "PON61B", "CKT61C", "CAT61B", "PQ61C", null, null);
        Browser browser = login("u6full", "PC APP");

        assertEquals(asList("2", "0", "1"), column(search(browser, "orderNumber", "6100001"), "ORDER_VERSION"));
        // An empty orderNumber leaves the number out of the criteria, so the PON alone picks 6101
        // and 6102.
        assertEquals(asList("2", "6101", "6102"), column(search(browser, "orderNumber", "", "asrPon", "PON61B"), "ORDER_ID"));
        assertEquals(asList("1", "6102"), column(search(browser, "orderNumber", "", "circuitId", "CKT61C"), "ORDER_ID"));
        // Criteria combine with AND, while repeated values of one field are alternatives. CAT61B
        // matches 6101 and 6102, and only 6101 has a work order type of CPE or Access.
        assertEquals(asList("1", "6101"), column(search(browser, "orderNumber", "", "productCategory", "CAT61B",
                "workOrderType", "CPE", "workOrderType", "Access"), "ORDER_ID"));
        assertEquals(asList("1", "6100"), column(search(browser, "orderNumber", "", "pqServiceOrder", "PQ61A",
                "orderType", "I", "orderType", "O"), "ORDER_ID"));
        assertEquals(asList("0"), column(search(browser, "orderNumber", "", "pqServiceOrder", "PQ61A", "orderType", "C"), "ORDER_ID"));
    }

    @Test
    public void gridFiltersByDateRangeSortsPagesAndExportsAllRows() throws Exception {
        order(6200, "6200001", "0", "I", "Access", null, null, "CAT62", null, "2062-03-01 00:00:00", "2062-04-10 00:00:00");
        order(6201, "6200002", "0", "I", "Access", null, null, "CAT62", null, "2062-03-02 00:00:00", "2062-04-11 00:00:00");
        order(6202, "6200003", "0", "I", "Access", null, null, "CAT62", null, "2062-03-03 23:00:00", "2062-04-12 00:00:00");
        Browser browser = login("u6grid", "PC APP");

        // dateTwo takes in the whole end day, since 6202 was created at 23:00 on 2062-03-03.
        assertEquals(asList("2", "6201", "6202"), column(search(browser, "orderNumber", "", "productCategory", "CAT62",
                "dateType", "Create Date", "dateOne", "2062-03-02", "dateTwo", "2062-03-03"), "ORDER_ID"));
        assertEquals(asList("1", "6202"), column(search(browser, "orderNumber", "", "productCategory", "CAT62",
                "dateType", "Create Date", "dateOne", "2062-03-03", "dateTwo", ""), "ORDER_ID"));
        // With no dateTwo, only the order requested on 2062-04-10 itself matches, not those of the
        // following two days.
        assertEquals(asList("1", "6200"), column(search(browser, "orderNumber", "", "productCategory", "CAT62",
                "dateType", "Requested Date", "dateOne", "2062-04-10"), "ORDER_ID"));

        // commit date adds no criteria; 3 rows in pages of 2
        Response first = search(browser, "orderNumber", "", "productCategory", "CAT62", "dateType", "Commit Date",
                "dateOne", "2000-01-01", "rp", "2");
        assertEquals(asList("3", "6200001", "6200002"), column(first, "ORDER_NUMBER"));
        // This post carries only paging and sorting yet still counts 3 rows, so it pages through
        // the search above. Page 2 of size 2 holds the third row.
        assertEquals(asList("3", "6200003"), column(browser.post("/order/search", "page", "2", "rp", "2",
                "sortname", "ORDER_NUMBER", "sortorder", "asc"), "ORDER_NUMBER"));
        assertEquals(asList("3", "6200003", "6200002"), column(browser.post("/order/search", "page", "1", "rp", "2",
                "sortname", "ORDER_NUMBER", "sortorder", "desc"), "ORDER_NUMBER"));
        // a page past the end, or page 0, is empty
        assertEquals(asList("3"), column(browser.post("/order/search", "page", "3", "rp", "2", "sortname", "ORDER_NUMBER", "sortorder", "desc"), "ORDER_NUMBER"));
        assertEquals(asList("3"), column(browser.post("/order/search", "page", "0", "rp", "2", "sortname", "ORDER_NUMBER", "sortorder", "desc"), "ORDER_NUMBER"));

        Response excel = browser.get("/order/excel?cols=Order%20number;Created&names=ORDER_NUMBER;CREATE_DATE");
        // The export lists all three orders rather than one page, in the descending order of the
        // last sort.
        assertEquals(asList("Order number", "6200003", "6200002", "6200001"), excelColumn(excel));
    }

    /**
     * Builds the search form with an ascending order-number sort ahead of the given criteria,
     * which must come as name and value pairs.
     */
    private static Response search(Browser browser, String... criteria) {
        List<String> form = new ArrayList<String>(asList("sortname", "ORDER_NUMBER", "sortorder", "asc"));
        form.addAll(asList(criteria));
        return browser.post("/order/search", form.toArray(new String[0]));
    }
}
