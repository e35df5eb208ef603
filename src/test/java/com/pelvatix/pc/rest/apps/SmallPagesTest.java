/*
 * Opens four simple pages with one logged-in browser and checks that each shows a fragment of
 * markup expected on it.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class SmallPagesTest {

    @Test
    public void aboutDemoDragAndDropAndStyleGuideOpen() {
        Browser browser = login("u4pages");
        String[][] pages = {{"/about", "<h1>About the PC portal</h1>"}, {"/demo", "src=\"/widget/tasklist?w=4&amp;h=3\""},
                {"/TestDND", "draggable=\"true\""}, {"/styleguide", "<h1>Style guide</h1>"}};
        for (String[] page : pages) {
            String body = browser.get(page[0]).body;
            // When a fragment is missing, the message names the path and shows the whole body.
            assertTrue(page[0] + ": " + body, body.contains(page[1]));
        }
    }
}
