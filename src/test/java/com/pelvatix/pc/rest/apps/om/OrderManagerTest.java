/*
 * Seeds one two-version order and the rows behind each panel once for the class, then checks the
 * Order Manager page and each panel's HTML. All of this is done as a single user whose saved
 * preferences set the panel order and which panels open. Every test shares the browser through
 * get, which fails on any status other than 200. all gathers the first group of each regex match,
 * so lists of panels, legends or options compare as one string. Most panels are fetched for
 * version 2 through V2, with version 1 or an unknown id covering the empty-data messages; a few
 * tests add their own rows or a second user.
 */
package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Order Manager page and its panels, on order 7000001: version 1 (id 7001, Transport), version 2 (id 7002, Access). */
public class OrderManagerTest {

    private static final String V2 = "?orderId=7002&orderNum=7000001&orderVer=2&workOrderType=Access";
    /**
     * Logged in once for the class and shared by every test.
     */
    private static Browser browser;

    @BeforeClass
    public static void insertOrder() {
        // Version 1 is cancelled with no commit date. Version 2 is open, with hot cut Y and a
        // customer name containing angle brackets, so empty cells and escaping can be seen. Most
        // panel rows belong to version 2; only version 1 has the Peoria site, the PVC and change
        // CHG7001. The access speeds 1500000 and 10000000000 are the ones the circuit test expects
        // as 1.5M and 10G. Order 7005 exists only for its task named Wait 7-HOLD, and the
        // ownership rows are keyed by order number.
        String[] rows = {
            "INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS, ORDER_SOURCE, ORDER_TYPE, WORK_ORDER_TYPE, WORK_ID, ORDER_STATUS,"
                + " HOT_CUT_IND, INIT_COMMIT_DATE, CUSTOMER_NAME) VALUES (7001, '7000001', '1', 'OPTIONLESS', 'OPT', 'INSTALL', 'Transport', '7101', 'CANCELLED', 'N', NULL, 'Acme'),"
                + " (7002, '7000001', '2', 'OPTIONLESS', 'OPT', 'CHANGE', 'Access', '7102', 'OPEN', 'Y', DATE '2026-04-01', 'Acme <Corp>')",
            "INSERT INTO OM_SITE VALUES (7011, 7002, 'A', 'Customer', '1 Main St', 'Springfield', 'IL', '62701', 'US'),"
                + " (7012, 7002, 'Z', 'Hub', '9 Elm Rd', 'Chicago', 'IL', '60601', 'US'), (7013, 7001, 'A', 'Customer', '5 Old Rd', 'Peoria', 'IL', '61601', 'US')",
            "INSERT INTO OM_SITE_DESIGNATOR VALUES (7011, 'CLLI', 'SPFDILAB')",
            "INSERT INTO OM_CONTACT VALUES (7002, 'Local', 'Ann Lee', '555-0101', NULL), (7002, 'Technical', 'Bo Ray', '555-0102', NULL)",
            "INSERT INTO OM_CIRCUIT VALUES (7002, '7CKT/001', 'Ethernet', '100M', 'Active')",
            "INSERT INTO OM_ACCESS VALUES (7021, 7002, '7ACC/001', 1500000, 'Fiber', NULL), (7022, 7002, '7ACC/002', 10000000000, 'Fiber', NULL)",
            "INSERT INTO OM_CPE VALUES (7031, 7002, 'A', 'X', 'Acme', 'R100', 'SN1', '47.0005.80', 'P700', '2', 'Shipped')",
            "INSERT INTO OM_CPE_NOTE VALUES (7002, DATE '2026-02-03', 'U7001', 'Router shipped')",
            "INSERT INTO OM_CHANGE VALUES (7001, 'CHG7001', 'Normal', 'Low', NULL, NULL, 'Closed'), (7002, 'CHG7002', 'Emergency', 'High', NULL, NULL, 'Open')",
            "INSERT INTO OM_PVC VALUES (7001, 'VPN7', 'ADD', '7CKT/001', '100', 50)",
            "INSERT INTO OM_OWNERSHIP VALUES ('7000001', 'OPTIONLESS', 'U7001', 'WG7', 'WP7', DATE '2026-02-01', 'SYSTEM', 'NRR'),"
                + " ('7000001', 'OPTIONLESS', 'U7002', 'WG7', 'WP7', DATE '2026-02-05', 'U7001', 'TUS')",
            "INSERT INTO OM_MILESTONE VALUES (7002, 'Order Received', 'Complete', DATE '2026-02-01', NULL)",
            "INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION) VALUES (7005, '7000005', '1')",
            "INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, TASK_STATUS) VALUES (7045, 7005, 'Wait 7-HOLD', 'OPEN')",
            "INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, TASK_STATUS, WORKPOOL, START_DATE) VALUES (7041, 7002, 'Validate Order 7', 'OPEN', 'WP7', DATE '2026-02-05')",
            "INSERT INTO USER_PREFERENCE VALUES ('U7001', 'omPanelOrder', 'Ownership, Circuit'), ('U7001', 'omPanelOpenOnLoad', 'OrderDetails, Location')"};
        for (String row : rows) {
            sql(row);
        }
        // The login comes after the rows exist; U7001 is the user with USER_PREFERENCE rows.
        browser = login("u7001", "PC APP");
    }

    /**
     * Prefixes the Order Manager path and fails, with the body as the message, unless the status
     * is 200, so callers receive only the HTML.
     */
    private static String get(String path) {
        Response r = browser.get("/apps/ordermanager" + path);
        assertEquals(r.body, 200, r.status);
        return r.body;
    }

    /**
     * Collects group 1 of every match in document order, or an empty list when nothing matches.
     */
    private static List<String> all(String regex, String body) {
        List<String> found = new ArrayList<String>();
        for (Matcher m = Pattern.compile(regex).matcher(body); m.find(); ) {
            found.add(m.group(1));
        }
        return found;
    }

    @Test
    public void opensAnOrderWithItsPanelsInTheSavedOrderAndItsVersions() {
        String page = get("?orderId=7002");
        assertTrue(page, page.contains("order 7000001 version 2"));
        List<String> panels = all("<details class=\"panel\" id=\"(\\w+)\"", page);
        // Ownership and Circuit come first from the saved omPanelOrder, followed by the other
        // panels; version 2 lists no PVC panel.
        assertEquals("[Ownership, Circuit, OrderDetails, Location, Contacts, OrderSpecs, CTE, ChangeManagement, Events, Remarks, RelatedOrders, PathManager,"
                + " EzStatusMilestone, Milestone, EzStatusRemarks]", panels.toString());
        // Exactly the panels named in omPanelOpenOnLoad carry the open attribute.
        assertEquals("[OrderDetails, Location]", all("id=\"(\\w+)\" open>", page).toString());
        // Panel iframes carry the order's id, number, version, source and work order type, with
        // each & written as &amp;.
        assertTrue(page, page.contains("<iframe src=\"/apps/ordermanager/Ownership?orderId=7002&amp;orderNum=7000001&amp;orderVer=2&amp;orderSource=OPT&amp;workOrderType=Access"));
        // There is one option per version of the number, each valued by its order id, and the
        // requested 7002 is selected.
        assertEquals("[7001\">1, 7002\" selected>2]", all("<option value=\"(\\d+\"[^<]*)<", page).toString());

        // another user without preferences: the default order, Order Details open
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, WORK_ORDER_TYPE) VALUES (7003, '7000003', '1', 'CPE')");
        // u7002 has no USER_PREFERENCE rows, and order 7003 is a CPE order with no other data.
        page = login("u7002", "PC APP").get("/apps/ordermanager?orderId=7003").body;
        assertEquals("[OrderDetails]", all("id=\"(\\w+)\" open>", page).toString());
        assertTrue(page, page.matches("(?s).*id=\"OrderDetails\".*id=\"Location\".*<iframe src=\"/apps/ordermanager/CTE\\?orderId=7003.*"));
    }

    @Test
    public void looksTheOrderUpByIdNumberAndVersionNumberAloneOrWorkId() {
        // Each case gives a query, the expected version and the expected id. Number with version
        // picks that version, the number alone gives the latest version 2, and work id 7101 gives
        // the order that carries it, version 1.
        String[][] cases = {{"?orderNum=7000001&orderVer=1", "1", "7001"}, {"?orderNum=7000001", "2", "7002"}, {"?workId=7101", "1", "7001"}};
        for (String[] c : cases) {
            String page = get(c[0]);
            assertTrue(page, page.contains("order 7000001 version " + c[1]) && page.contains("<span id=\"orderId\">" + c[2] + "</span>"));
            assertTrue(page, page.contains("/apps/ordermanager/OrderDetails?orderId=" + c[2] + "&amp;orderNum=7000001&amp;orderVer=" + c[1]));
            assertFalse(page, page.contains("class=\"msg\""));
            // The PVC panel is listed in the version-1 cases and absent for version 2.
            assertEquals(page, "1".equals(c[1]), page.contains("id=\"PVC\""));
        }
        String page = get("?orderId=7999");
        // An unknown id gives the failure message and no version options.
        assertTrue(page, page.contains("<p class=\"msg\">Failed to find order data") && !page.contains("<option"));
    }

    @Test
    public void orderDetailsShowsTheUiGroupsAndAnUnknownOrderAsAMessage() {
        String page = get("/OrderDetails" + V2);
        assertTrue(page, page.contains("<th align=\"left\">Order Version</th><td>2</td>"));
        // Hot cut Y is wrapped in a red-text span.
        assertTrue(page, page.contains("<th align=\"left\">Hot Cut Indicator</th><td><span class='txtRed'>Y</span></td>"));
        assertTrue(page, page.contains("<th align=\"left\">Commit Date</th><td>2026-04-01</td>"));
        // The customer name is HTML-escaped.
        assertTrue(page, page.contains("<th align=\"left\">Customer Name</th><td>Acme &lt;Corp&gt;</td>"));
        page = get("/OrderDetails?orderNum=7000001&orderVer=1");
        // no commit date: empty, not the field before it
        assertTrue(page, page.contains("<th align=\"left\">Order Status</th><td>CANCELLED</td>") && page.contains("<th align=\"left\">Commit Date</th><td></td>"));
        page = get("/OrderDetails?orderId=7999");
        assertTrue(page, page.contains("<p class=\"msg\">Failed to find order data"));
    }

    @Test
    public void locationShowsEachSiteWithItsDesignatorsAndContactsTheirTable() {
        String page = get("/Location" + V2);
        // Site A's fieldset is followed by one for its designators; site Z has none, so no
        // designator legend follows it.
        assertEquals("[Location A, Customer, Springfield, US, Location Designator for Site A, Location Z, Hub, Chicago, US]",
                all("<legend>([^<]*)</legend>", page).toString());
        assertTrue(page, page.contains("<tr><td>CLLI</td><td>SPFDILAB</td></tr>"));
        // an E-Line order is looked up by its number: the latest version's sites
        page = get("/Location?orderId=7001&orderNum=7000001&workOrderType=Ethernet%20Switched%20E-Line");
        assertTrue(page, page.contains("Chicago") && !page.contains("Peoria"));
        // With an explicit version, version 1's own site in Peoria is shown.
        assertTrue(get("/Location?orderNum=7000001&orderVer=1").contains("Location A, Customer, Peoria, US"));

        page = get("/Contacts" + V2);
        // A NULL last contact column renders as an empty cell.
        assertTrue(page, page.contains("<tr><td>Local</td><td>Ann Lee</td><td>555-0101</td><td></td></tr>") && page.contains("Bo Ray"));
        // Version 1 has no contacts, so a message takes the place of the table.
        assertTrue(get("/Contacts?orderId=7001").contains("Failed to find contact data"));
    }

    @Test
    public void circuitShowsTheCircuitAndEachAccessLegWithItsSpeed() {
        String page = get("/Circuit" + V2);
        assertTrue(page, page.contains("<tr><td>7CKT/001</td><td>Ethernet</td><td>100M</td><td>Active</td></tr>"));
        // Each access leg gets a legend of id, access name and speed scaled to a unit: 1500000
        // gives 1.5M and 10000000000 gives 10G.
        assertEquals("[Circuit, Access Detail : 7021,7ACC/001,1.5M, Access Detail : 7022,7ACC/002,10G]", all("<legend>([^<]*)</legend>", page).toString());
        page = get("/Circuit?orderId=7001");
        // Version 1 has neither circuit nor access rows, and each gets its own message.
        assertTrue(page, page.contains("No Circuit Data") && page.contains("No Access Data"));
        // an access leg without a speed
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION) VALUES (66101, 'D66101', '1')");
        sql("INSERT INTO OM_ACCESS VALUES (66101, 66101, 'DACC/001', NULL, 'Fiber', NULL)");
        // With a NULL speed the legend still renders, with nothing after the access name's comma.
        assertTrue(get("/Circuit?orderId=66101").contains("<legend>Access Detail : 66101,DACC/001,"));
    }

    @Test
    public void cteShowsLineItemsNotesAndSiteOrderAndTheLineItemDialogItsNsap() {
        String page = get("/CTE" + V2);
        // The CPE note's DATE is shown with a time part, as timestamp text.
        assertEquals("[CTE Details, CTENotes, CPE notes on 2026-02-03 00:00:00.0, CTESite Order Info]", all("<legend>([^<]*)</legend>", page).toString());
        // The type cell reads CTE here, and CPE when workOrderType is CPE, as checked below.
        assertTrue(page, page.contains("<tr><td>P700(2)</td><td></td><td>CTE</td><td>A</td><td>Shipped</td></tr>"));
        assertTrue(page, page.contains("<a href=\"/apps/ordermanager/CTE/itmdialog?ordNum=7000001&amp;version=2&amp;cpeid=7031\">"));
        assertTrue(get("/CTE?orderId=7002&workOrderType=CPE").contains("<td>CPE</td>"));

        page = get("/CTE/itmdialog?ordNum=7000001&version=2&cpeid=7031");
        assertTrue(page, page.contains("<th align=\"left\">Nsap</th><td>47.0005.80</td>"));
        // The dialog is keyed by number and version as well as CPE id, so version 1 finds nothing.
        assertTrue(get("/CTE/itmdialog?ordNum=7000001&version=1&cpeid=7031").contains("No details for this line item"));
    }

    @Test
    public void changeManagementShowsEveryVersionOfTheOrder() {
        String page = get("/ChangeManagement" + V2);
        // There is one fieldset per version, in version order, each with its own change record.
        assertTrue(page, page.matches("(?s).*Order Version:1</legend>.*<td>CHG7001</td>.*Order Version:2</legend>.*<td>CHG7002</td>.*"));
    }

    @Test
    public void pvcShowsTheOrdersPvcs() {
        assertTrue(get("/PVC?orderId=7001").contains("<legend>PVC VPN7, ADD, 7CKT/001</legend>"));
        // Version 2 has no PVC row.
        assertTrue(get("/PVC" + V2).contains("Failed to find Pvc data"));
    }

    @Test
    public void ownershipShowsOwnerTaskWithItsActionsAndHistoryReasons() {
        String page = get("/Ownership" + V2);
        // The current-owner row shows U7002, the ownership entry dated 2026-02-05.
        assertTrue(page, page.contains("<tr><td>U7002</td><td>WG7</td><td>WP7</td><td>2026-02-05 00:00:00.0</td></tr>"));
        // Open task 7041 of version 2 appears with its start date, written without the trailing .0
        // seen in the owner row.
        assertTrue(page, page.contains("<td>Validate Order 7</td><td>OPEN</td>") && page.contains("<td>2026-02-05 00:00:00</td>"));
        // the task's controls, for the task
        assertEquals("[completeTask, rescheduleTask]", all("optionlessTaskControl/(\\w+)\"", page).toString());
        assertTrue(page, page.contains("name=\"task_id\" value=\"7041\"") && page.contains("name=\"order\" value=\"7000001\""));
        // Order 7005, whose only task is named Wait 7-HOLD, is offered resumeTask alone, in place
        // of complete and reschedule.
        assertEquals("[resumeTask]", all("optionlessTaskControl/(\\w+)\"", get("/Ownership?orderId=7005&orderNum=7000005")).toString());
        // History rows turn stored reason codes into text: TUS shows as PC-GUI Tfer Order by
        // U7001, and NRR as Assign by Round Robin by SYSTEM.
        assertTrue(page, page.matches("(?s).*<td>U7001</td><td>PC-GUI Tfer Order</td>.*<td>SYSTEM</td><td>Assign by Round Robin</td>.*"));
        // Version 1, looked up by id, shows no assignment, although the ownership rows carry its
        // order number.
        assertTrue(get("/Ownership?orderId=7001&orderNum=7000001").contains("No Assigment Info Found"));
    }

    @Test
    public void milestonesTaskListAndTheStaticPanels() {
        assertTrue(get("/EzStatusMilestone" + V2).contains("<td>Order Received</td><td>Complete</td>"));
        // The milestone is found by number and version as well as by id.
        assertTrue(get("/EzStatusMilestone?orderNum=7000001&orderVer=2").contains("<td>Order Received</td>"));
        assertTrue(get("/EzStatusMilestone?orderId=7001").contains("No Ezstatus Milestone data"));
        assertTrue(get("/TaskList?orderId=7002").contains("<td>7041</td><td>Validate Order 7</td>"));
        // These panels only echo the order number and version.
        for (String panel : new String[] {"PathManager", "Milestone", "WorkFlow"}) {
            assertTrue(get("/" + panel + V2).contains("Order 7000001 version 2"));
        }
        assertTrue(get("/WorkList?orderId=7002").contains("action=\"/apps/ordermanager/WorkList/worklist-redirect\""));
        Response redirect = browser.get("/apps/ordermanager/WorkList/worklist-redirect?orderId=7002");
        // The redirect is a 303 See Other to the work list page for the same order id.
        assertEquals(303, redirect.status);
        assertTrue(redirect.header("Location").endsWith("workListSM.jsp?orderId=7002"));
    }
}
