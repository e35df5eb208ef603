/*
 * Checks the sample app's widget at several tile sizes. Width 2 is refused with 304, widths 3 and
 * 7 give the small form showing the Greeting parameter, and width 8 gives the full form. HEAD
 * checks answer 200 when the width goes from 7 to 8 but 304 from 7 to 3. The test page links to
 * the 8 by 4 widget.
 */
package com.pelvatix.pc.rest.widget;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class SampleAppTest {

    @Test
    public void showsTheSmallOrFullWidgetByTileWidth() {
        Browser browser = login("u4samp");
        assertEquals(304, browser.get("/app/sample/widget?w=2&h=2").status);
        assertTrue(browser.get("/app/sample/widget?w=3&h=2&Greeting=Hi").body.contains("<div class=\"sample-widget mini\">Hi (small)</div>"));
        assertTrue(browser.get("/app/sample/widget?w=7&h=2").body.contains("sample-widget mini"));
        String full = browser.get("/app/sample/widget?w=8&h=4&Greeting=Hi").body;
        assertTrue(full, full.contains("sample-widget full") && full.contains("<h3>Hi</h3>"));
        assertEquals(200, browser.send("HEAD", "/app/sample/widget?w=8&h=4&prevW=7&prevH=4", null, null).status);
        assertEquals(304, browser.send("HEAD", "/app/sample/widget?w=3&h=4&prevW=7&prevH=4", null, null).status);
        // The link's ampersand appears escaped as &amp; because the href sits inside HTML.
        assertTrue(browser.get("/app/sample/widget/test").body.contains("href=\"/app/sample/widget?w=8&amp;h=4\""));
    }
}
