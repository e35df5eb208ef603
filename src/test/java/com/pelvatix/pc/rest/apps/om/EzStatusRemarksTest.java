package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class EzStatusRemarksTest {

    private static final String PATH = "/apps/ordermanager/EzStatusRemarks";

    @Test
    public void addedRemarkShowsInTheList() {
        Browser browser = login("u8ez1", "PC APP");
        assertEquals("success", browser.post(PATH + "/add?orderNum=8401", "remark", "Site <ready>", "circuitId", "CKT-8401",
                "remarkType", "Billing", "level", "Order", "internal", "N").body);
        String page = browser.get(PATH + "?orderNum=8401&orderVer=1").body;
        assertTrue(page, page.contains("Posted for: Billing By U8EZ1,CKT-8401") && page.contains("Site &lt;ready&gt;"));
        assertEquals("invalid input data", browser.post(PATH + "/add?orderNum=8401", "remark", "").body);
    }

    @Test
    public void remarksArePagedAndSearched() {
        Browser browser = login("u8ez2", "PC APP");
        for (int i = 1; i <= 21; i++) {
            browser.post(PATH + "/add?orderNum=8402", "remark", "Remark " + i, "circuitId", i == 3 ? "CKT-3" : "CKT-X");
        }
        browser.post(PATH + "/add?orderNum=8402&serviceOrderNumber=S8402", "remark", "Of the service order");

        String first = browser.get(PATH + "?orderNum=8402").body;
        assertEquals(20, first.split("id=\"remarksListAD").length - 1);
        assertTrue(first, first.contains(">Of the service order<") && !first.contains(">Remark 2<") && first.contains(">2</button>"));
        // the second page holds the two oldest, by GET and by the paging form
        for (String second : new String[] {browser.get(PATH + "?orderNum=8402&page=2").body, browser.post(PATH + "/page?orderNum=8402", "page", "2").body}) {
            assertTrue(second, second.contains(">Remark 1<") && second.contains(">Remark 2<") && !second.contains(">Remark 3<"));
        }

        String found = browser.post(PATH + "/search?orderNum=8402", "circuitId", "CKT-3").body;
        assertTrue(found, found.contains(">Remark 3<") && !found.contains(">Remark 4<"));
        found = browser.post(PATH + "/search", "workOrderId", "8402", "serviceOrderId", "S8402").body;
        assertTrue(found, found.contains(">Of the service order<") && !found.contains(">Remark 1<"));
        assertFalse(browser.get(PATH + "?orderNum=8499").body.contains("remarksList"));
    }
}
