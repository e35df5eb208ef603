/*
 * Feeds the related orders page from two sources: stubbed back-end answers loaded per order
 * through load, and rows written straight to the ORDERS, WF_ELEMENT and APP_BEHAVIOR tables. The
 * first test builds order 8301 with related-order entries, build data, ASR data and orders tied to
 * it by solution, by a workflow element and by bundle. It then checks the page's sections, the
 * link kept whether or not its APP_BEHAVIOR row exists, and the grid's JSON. The second test
 * checks the messages for an order with no data, and that a CPE work order asks for no ASR
 * section.
 */
package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class RelatedOrdersTest {

    /**
     * Posts the XML, wrapped in a load element, to the stub; the kind becomes the query parameter
     * name and the order number its value. Later page requests for that order read it back.
     */
    private static void load(Browser browser, String kind, String order, String xml) {
        browser.send("POST", WebHarness.stubs() + "/HbwOrderData?" + kind + "=" + order, "text/xml", "<load>" + xml + "</load>");
    }

    /**
     * Builds one related-order entry. Passing empty strings gives an entry with no order number or
     * circuit, like the Parent entry in the first test.
     */
    private static String related(String order, String type, String circuit) {
        return "<RltdOrdInfo><Order_no>" + order + "</Order_no><RelationType>" + type + "</RelationType><Circuit_id>" + circuit + "</Circuit_id></RltdOrdInfo>";
    }

    @Test
    public void relatedOrdersBuildsAsrsAndOtherRelatedOrdersShow() {
        Browser browser = login("u8rel1", "PC APP");
        load(browser, "RltdOrdInfo", "8301", related("8311", "ESPManaged", "CKT-8311") + related("", "Parent", "") + related("8312", "Child", "CKT-8312"));
        load(browser, "RelatedBuildData", "8301", "<RelatedBuildData><BuildSystemOrderNumber>B8301</BuildSystemOrderNumber><BuildSystem>REG_LD</BuildSystem>"
                + "<ExternalOrderNumber>X1</ExternalOrderNumber></RelatedBuildData>");
        load(browser, "RelatedDataResp", "8301", "<RelatedDataResp><pon>PON8301</pon><plannedserviceavail>2030-05-01</plannedserviceavail>"
                + "<lecordno>LEC8301</lecordno></RelatedDataResp>");
        // Order 8301 shares its solution instance with 8302 and 8303; 8302 carries a hotcut flag,
        // a WF_ELEMENT row marks diversity, and 8304 names 8301 as its bundle. Each of these
        // setups leads to one of the relation labels asserted below.
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, SOLUTION_INSTANCE_ID) VALUES (8301, '8301', '1', 'SOL8301')");
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, SOLUTION_INSTANCE_ID, ORDER_ACTION, WORK_ORDER_NUMBER, HOTCUT_IND)"
                + " VALUES (8302, '8302', '1', 'SOL8301', 'INSTALL', 'W8302', 'Y')");
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, SOLUTION_INSTANCE_ID, ORDER_ACTION, WORK_ORDER_NUMBER)"
                + " VALUES (8303, '8303', '1', 'SOL8301', 'CHANGE', 'W8303')");
        sql("INSERT INTO WF_ELEMENT (ORDER_NUMBER, ELEMENT_NAME, ELEMENT_VALUE) VALUES ('CW8303', 'IS_DIVERSITY_ORD', 'Y')");
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, ORDER_BUNDLE_NUMBER) VALUES (8304, '8304', '1', '8301')");

        String page = browser.get("/apps/ordermanager/RelatedOrders?orderNum=8301&orderVer=1&workOrderType=Ethernet").body;
        // every related order with an order number, also after one without
        assertTrue(page, page.contains("<td>8311</td>") && page.contains("<td>CKT-8312</td>"));
        assertTrue(page, page.contains("href=\"http://esp.example/DNI/PCAccess.jsp\""));
        // without its row, the default link
        sql("DELETE FROM APP_BEHAVIOR WHERE APP_NAME = 'ESPURL'");
        String noRow = browser.get("/apps/ordermanager/RelatedOrders?orderNum=8301&orderVer=1&workOrderType=Ethernet").body;
        // The row is put back so that later tests see the same configuration.
        sql("INSERT INTO APP_BEHAVIOR (APP_NAME, LAUNCHING_URL) VALUES ('ESPURL', 'http://esp.example/DNI/PCAccess.jsp')");
        assertTrue(noRow, noRow.contains("href=\"http://esp.example/DNI/PCAccess.jsp\""));
        assertTrue(page, page.contains("<td>B8301</td>") && page.contains("<td>Regional</td>") && page.contains("href=\"https://ccp.example/ccpscripts/ccplogin.asp\""));
        // the planned service date and the LEC order number each keep their own column
        assertTrue(page, page.contains("<th>Telco Due Date</th><th>LEC Order No</th>") && page.contains("<td>2030-05-01</td><td>LEC8301</td>"));
        assertTrue(page, page.contains("<td>8302</td>") && page.contains("<td>Related In-Out/Hotcut</td>"));
        assertTrue(page, page.contains("<td>Related Diversity</td>") && page.contains("<td>Related Component</td>"));
        // Neither a label for a solution-only relation nor the raw column name leaks onto the
        // page.
        assertFalse(page, page.contains("Related By Solution") || page.contains("HOTCUT_IND"));

        // the grid's JSON is of the order asked for
        String json = browser.get("/apps/ordermanager/RelatedOrders/related?orderNum=8301&orderVer=1").body;
        // Three entries were loaded but one has no order number, so the total is 2.
        assertTrue(json, json.contains("\"total\":2") && json.contains("\"Order Number\":\"8311\"") && json.contains("\"Circuit Id\":\"CKT-8312\""));
    }

    @Test
    public void ordersWithoutRelationsSayTheBackEndsAnswer() {
        Browser browser = login("u8rel2", "PC APP");
        String page = browser.get("/apps/ordermanager/RelatedOrders?orderNum=8399&orderVer=1").body;
        // With nothing loaded for 8399, the page shows both the no-data message and the back end's
        // response code with its text.
        assertTrue(page, page.contains("No Related Orders data found") && page.contains("Response code :: 0100 from EASR : No ASR Details found"));
        // no build or ASR section is asked for on a CPE work order
        page = browser.get("/apps/ordermanager/RelatedOrders?orderNum=8399&orderVer=1&workOrderType=CPE").body;
        assertFalse(page, page.contains("EASR"));
    }
}
