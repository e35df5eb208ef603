/*
 * Seeds three tasks in workpool U5POOL3 and a saved TASK view "Pool" owned by U5040 whose only
 * member is that workpool, then requests the pcview widget as that user. Width 4 shows only the
 * count, width 7 one row per task, and width 2 nothing (304). The check endpoint answers 200 for 6
 * to 7 but 304 for 3 to 6, so a width breakpoint lies between 6 and 7.
 */
package com.pelvatix.pc.rest.widget;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class PcViewTest {

    @Test
    public void widgetShowsTheCountOrTheRowsOfASavedViewByItsWidth() {
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION) SELECT 5300 + X, 'W53' || X, '0' FROM SYSTEM_RANGE(1, 3)");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, WORKPOOL) SELECT 5300 + X, 5300 + X, 'OP-W', 'U5POOL3' FROM SYSTEM_RANGE(1, 3)");
        sql("INSERT INTO USER_VIEW (ID, VIEW_NAME, VIEW_TYPE, VIEW_OWNER) VALUES (5300, 'Pool', 'TASK', 'U5040')");
        sql("INSERT INTO USER_VIEW_MEMBER (VIEW_ID, UPI_TEAMNET_ID, NETPRO_RACF_ID) VALUES (5300, 'U5POOL3', 'WORKPOOL')");
        Browser browser = login("u5040", "PC APP");

        assertTrue(browser.get("/widget/pcview?w=4&View+Name=Pool").body.contains("<span class=\"count\">3</span>"));
        // Splitting on the row marker yields one piece more than the number of markers, because
        // text follows the last row. Three rows give four pieces.
        assertEquals(3, browser.get("/widget/pcview?w=7&View+Name=Pool").body.split("class=\"row\"").length - 1);
        assertEquals(304, browser.get("/widget/pcview?w=2&View+Name=Pool").status);
        assertEquals(200, browser.get("/widget/pcview/check?w=7&prevW=6").status);
        assertEquals(304, browser.get("/widget/pcview/check?w=6&prevW=3").status);
    }
}
