/*
 * Seeds an ORDER view "Listed" owned by U5041 and requests the viewlist widget as that user. Width
 * 4 lists the view with its type, and width 3 gives 304. The check endpoint answers 200 for 3 to 4
 * but 304 for 4 to 9, so the breakpoint lies between 3 and 4.
 */
package com.pelvatix.pc.rest.widget;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class ViewListTest {

    @Test
    public void widgetListsTheUsersViewsWhenWideEnough() {
        sql("INSERT INTO USER_VIEW (ID, VIEW_NAME, VIEW_TYPE, VIEW_OWNER) VALUES (5301, 'Listed', 'ORDER', 'U5041')");
        Browser browser = login("u5041", "PC APP");
        String list = browser.get("/widget/viewlist?w=4").body;
        // The view's link passes the name form-encoded as View+Name, the same parameter the pcview
        // widget is requested with.
        assertTrue(list, list.contains("View+Name=Listed\">Listed</a>") && list.contains("<td>ORDER</td>"));
        assertEquals(304, browser.get("/widget/viewlist?w=3").status);
        assertEquals(200, browser.get("/widget/viewlist/check?w=4&prevW=3").status);
        assertEquals(304, browser.get("/widget/viewlist/check?w=9&prevW=4").status);
    }
}
