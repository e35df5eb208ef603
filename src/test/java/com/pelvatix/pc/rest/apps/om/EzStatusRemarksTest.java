package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class EzStatusRemarksTest {

    private static final String PATH = "/apps/ordermanager/EzStatusRemarks";

    @Test
    public void remarkAddedFromTheOrderManagersPanelShowsInTheList() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, ORDER_BUNDLE_NUMBER) VALUES (8401, '8401', '1', 'S8401')");
        sql("INSERT INTO OM_CIRCUIT (ORDER_ID, CIRCUIT) VALUES (8401, 'CKT-8401')");
        Browser browser = login("u8ez1", "PC APP");
        String panel = browser.get(find(browser.get("/apps/ordermanager?orderId=8401").body, "<iframe src=\"(" + PATH + "\\?[^\"]*)")).body;
        assertTrue(panel, panel.contains("<option value=\"CKT-8401\">"));
        String add = find(panel, "action=\"(" + PATH + "/add[^\"]*)");
        assertEquals("success", browser.post(add, "remark", "Site <ready>", "circuitId", "CKT-8401", "remarkType", "Billing", "level", "Order", "internal", "N").body);
        assertEquals("invalid input data", browser.post(add, "remark", "").body);

        String page = browser.get(PATH + "?orderNum=8401&orderVer=1").body;
        assertTrue(page, page.contains("Posted for: Billing By U8EZ1,CKT-8401") && page.contains("Site &lt;ready&gt;"));
        // filed under the order's service order
        assertTrue(browser.post(PATH + "/search", "workOrderId", "8401", "serviceOrderId", "S8401").body.contains("Site &lt;ready&gt;"));
    }

    private static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void remarksArePagedAndSearched() {
        Browser browser = login("u8ez2", "PC APP");
        for (int i = 1; i <= 21; i++) {
            browser.post(PATH + "/add?orderNum=8402", "remark", "Remark " + i, "circuitId", i == 3 ? "CKT-3" : "CKT-X");
        }

        String first = browser.get(PATH + "?orderNum=8402").body;
        assertEquals(20, first.split("id=\"remarksListAD").length - 1);
        assertTrue(first, first.contains(">Remark 21<") && !first.contains(">Remark 1<") && first.contains(">2</button>"));
        // the second page holds the oldest, by GET and by the paging form
        for (String second : new String[] {browser.get(PATH + "?orderNum=8402&page=2").body, browser.post(PATH + "/page?orderNum=8402", "page", "2").body}) {
            assertTrue(second, second.contains(">Remark 1<") && !second.contains(">Remark 2<"));
        }

        String found = browser.post(PATH + "/search?orderNum=8402", "circuitId", "CKT-3").body;
        assertTrue(found, found.contains(">Remark 3<") && !found.contains(">Remark 4<"));
        assertFalse(browser.get(PATH + "?orderNum=8499").body.contains("remarksList"));
    }
}
