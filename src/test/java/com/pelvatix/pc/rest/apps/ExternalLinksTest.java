/*
 * Checks that an external tile's screen page renders an HTML form aimed at the tile's URL. The
 * user's ids replace the placeholders in that URL and in the POST_STRING property, and a tile with
 * no such property gets a form with no hidden fields.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class ExternalLinksTest {

    @Test
    public void postsTheTilePropertiesWithTheUsersIdsToItsUrl() {
        sql("INSERT INTO APPLICATION (ID, APP_ID, NAME, APP_URL, TYPE, VZID) VALUES (4150, 4050, 'Partner', 'http://p.invalid/in?who=<UID>', 'U', 'U4EXT'),"
                + " (4151, 4051, 'Bare', 'http://b.invalid/', 'U', 'U4EXT')");
        sql("INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (4150, 'method', 'post', 'private/string'),"
                + " (4150, 'POST_STRING', 'user=<TEAMNETID>&racf=<RACFID>&lang=en', 'private/string')");
        Browser browser = login("u4ext", "PC APP");

        String page = browser.get("/external/screen/4150").body;
        assertTrue(page, page.contains("<form method=\"post\" action=\"http://p.invalid/in?who=U4EXT\">"));
        // Each name=value pair of POST_STRING becomes one field. RACFID becomes RU4EXT for user
        // U4EXT, while lang=en passes through unchanged.
        assertTrue(page, page.contains("name=\"user\" value=\"U4EXT\"") && page.contains("name=\"racf\" value=\"RU4EXT\"")
                && page.contains("name=\"lang\" value=\"en\""));
        // no post_string: the form posts nothing
        page = browser.get("/external/screen/4151").body;
        assertTrue(page, page.contains("action=\"http://b.invalid/\""));
        assertFalse(page, page.contains("type=\"hidden\""));
    }
}
