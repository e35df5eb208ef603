/*
 * Exercises the EZ Status remarks panel, either starting from the Order Manager page or posting to
 * it directly. The first test follows the panel's iframe and add form, posts a remark containing
 * markup, and finds it in the list and in a search by service order. The second adds 22 remarks to
 * one order. It checks the 20-per-page listing, newest first, by GET, through the paging form, and
 * within a circuit search, whose page form must carry the search fields. find extracts one URL
 * from a page and unescapes its ampersands.
 */
package com.pelvatix.pc.rest.apps.om;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        // The panel URL is read from the Order Manager page's iframe, so the test follows whatever
        // parameters that page passes.
        String panel = browser.get(find(browser.get("/apps/ordermanager?orderId=8401").body, "<iframe src=\"(" + PATH + "\\?[^\"]*)")).body;
        assertTrue(panel, panel.contains("<option value=\"CKT-8401\">"));
        String add = find(panel, "action=\"(" + PATH + "/add[^\"]*)");
        // Markup in the remark is accepted, and the list later shows it escaped.
        assertEquals("success", browser.post(add, "remark", "Site <ready>", "circuitId", "CKT-8401", "remarkType", "Billing", "level", "Order", "internal", "N").body);
        // An empty remark is refused with a plain message.
        assertEquals("invalid input data", browser.post(add, "remark", "").body);

        String page = browser.get(PATH + "?orderNum=8401&orderVer=1").body;
        // The posted line names the remark type, the user in upper case and the circuit.
        assertTrue(page, page.contains("Posted for: Billing By U8EZ1,CKT-8401") && page.contains("Site &lt;ready&gt;"));
        // filed under the order's service order
        assertTrue(browser.post(PATH + "/search", "workOrderId", "8401", "serviceOrderId", "S8401").body.contains("Site &lt;ready&gt;"));
    }

    /**
     * Returns group 1 of the first match with &amp; turned back into &, because URLs in HTML
     * attributes are escaped. When nothing matches, it fails the test and shows the page.
     */
    private static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void remarksArePagedAndSearched() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION) VALUES (8402, '8402', '1')");
        sql("INSERT INTO OM_CIRCUIT (ORDER_ID, CIRCUIT) VALUES (8402, 'CKT-3')");
        Browser browser = login("u8ez2", "PC APP");
        for (int i = 1; i <= 22; i++) {
            // The 22nd remark is on CKT-X, so a CKT-3 search returns 21 remarks, one more than a
            // page holds.
            browser.post(PATH + "/add?orderNum=8402", "remark", "Remark " + i, "circuitId", i == 22 ? "CKT-X" : "CKT-3");
        }

        String first = browser.get(PATH + "?orderNum=8402").body;
        // Counts remark rows: splitting on the row id marker yields one more piece than there are
        // rows, e.g. 20 rows give 21 pieces.
        assertEquals(20, first.split("id=\"remarksListAD").length - 1);
        // Newest first, page 1 holds remarks 22 down to 3. The surrounding > and < keep Remark 2
        // from matching Remark 21 or 22.
        assertTrue(first, first.contains(">Remark 21<") && !first.contains(">Remark 2<") && first.contains(">2</button>"));
        // the second page holds the oldest, by GET and by the paging form
        for (String second : new String[] {browser.get(PATH + "?orderNum=8402&page=2").body, browser.post(PATH + "/page?orderNum=8402", "page", "2").body}) {
            assertTrue(second, second.contains(">Remark 1<") && second.contains(">Remark 2<") && !second.contains(">Remark 3<"));
        }

        String found = browser.post(PATH + "/search?orderNum=8402&orderVer=1", "circuitId", "CKT-3").body;
        // The circuit filter drops remark 22, and the circuit is still offered in the form.
        assertTrue(found, found.contains(">Remark 21<") && !found.contains(">Remark 22<") && found.contains("<option value=\"CKT-3\">"));
        // the search's second page stays within the search
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"[^>]*><input type=\"hidden\" name=\"page\" value=\"2\">(.*?)</form>",
                Pattern.DOTALL).matcher(found);
        // Replays the page-2 form as rendered, with page 2 first, then every named field inside
        // the form in page order, posted to the form's action.
        assertTrue(found, form.find());
        List<String> fields = new ArrayList<String>(Arrays.asList("page", "2"));
        for (Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.group(2)); m.find(); ) {
            fields.addAll(Arrays.asList(m.group(1), m.group(2)));
        }
        String second = browser.post(form.group(1).replace("&amp;", "&"), fields.toArray(new String[0])).body;
        // Page 2 of the 21-remark search holds only Remark 1, whereas page 2 of the full list also
        // has Remark 2.
        assertTrue(second, second.contains(">Remark 1<") && !second.contains(">Remark 2<") && second.contains("<option value=\"CKT-3\">"));
        // An order number with no order shows no remarks list at all.
        assertFalse(browser.get(PATH + "?orderNum=8499").body.contains("remarksList"));
    }
}
