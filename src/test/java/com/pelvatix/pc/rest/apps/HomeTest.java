/*
 * Checks the home page of tiles for user U4HOME: each tile's link, size, refresh and public
 * properties, and the favorites tile listing its properties as favorites. It also checks that
 * posting a new position and size changes only the caller's own tile.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class HomeTest {

    /**
     * Cuts out one tile's markup, from its id attribute up to the next closing row tag. If the
     * tile is missing from the page, indexOf gives -1 and substring throws, which fails the test.
     */
    static String tile(String page, int id) {
        int at = page.indexOf("id=\"tile-" + id + "\"");
        return page.substring(at, page.indexOf("</tr>", at));
    }

    @Test
    public void tilesShowTheirPropertiesAndFavoritesGoToTheFavoritesTile() {
        sql("INSERT INTO APPLICATION (ID, APP_ID, NAME, APP_URL, TYPE, VZID, X, Y) VALUES (4100, 1, 'My Favorites', NULL, 'U', 'U4HOME', 0, 0),"
                + " (4101, 4001, 'Reports', '/reports', 'U', 'U4HOME', 0, 1), (4102, 4002, 'Partner', 'http://p.invalid', 'U', 'U4HOME', 4, 1),"
                + " (4103, 4003, 'Plain', '/plain', 'U', 'U4HOME', 0, 2)");
        sql("INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (4100, 'ABOUT', 'About', 'private/string'),"
                + " (4100, 'DEMO', 'Demo', 'private/string'), (4101, 'sizes', '4x3', 'private/string'), (4101, 'REFRESH', '60', 'private/string'),"
                + " (4101, 'external', 'true', 'private/string'), (4101, 'noresize', 'true', 'private/string'),"
                + " (4101, 'Region', 'East', 'public/string'), (4101, 'Team', 'A', 'public/string'), (4102, 'method', 'post', 'private/string')");
        Browser browser = login("u4home", "PC APP");

        String page = browser.get("/").body;
        String reports = tile(page, 4101);
        // The external and noresize properties show as a new-window link and the fixed-size note.
        // The public properties are joined as Name:Value pairs separated by commas.
        assertTrue(reports, reports.contains("<a href=\"/reports\" target=\"_blank\">Reports</a>") && reports.contains("(fixed size)"));
        assertTrue(reports, reports.contains("<td>4x3</td>") && reports.contains("<td>60</td>") && reports.contains("<td>Region:East,Team:A</td>"));
        // The link carries w=2 and h=1, the values a row inserted without WIDTH and HEIGHT reads
        // back below, rather than the 4x3 of the sizes property. The public properties follow as
        // query parameters.
        assertTrue(reports, reports.contains("href=\"/reports?w=2&amp;h=1&amp;Region=East&amp;Team=A\""));
        // A method property of post sends the tile through the external screen page instead of
        // straight to its URL.
        assertTrue(tile(page, 4102).contains("<a href=\"/external/screen/4102\">Partner</a>"));
        assertTrue(tile(page, 4100).contains("<div class=\"favorite\">About</div><div class=\"favorite\">Demo</div>"));
        assertFalse(tile(page, 4102).contains("favorite\">"));
        assertTrue(tile(page, 4103).contains("<a href=\"/plain\">Plain</a>"));

        assertEquals("SUCCESS", browser.post("/", "id", "4101", "x", "3", "y", "4", "width", "6", "height", "2").body);
        assertEquals("3 4 6 2", query("SELECT X || ' ' || Y || ' ' || WIDTH || ' ' || HEIGHT P FROM APPLICATION WHERE ID = 4101").get(0).get("P"));
        // another user's tile stays where it is
        sql("INSERT INTO APPLICATION (ID, APP_ID, NAME, TYPE, VZID) VALUES (64002, 2, 'Task List', 'U', 'UC1HOME')");
        browser.post("/", "id", "64002", "x", "3", "y", "4", "width", "6", "height", "2");
        assertEquals("0 0 2 1", query("SELECT X || ' ' || Y || ' ' || WIDTH || ' ' || HEIGHT P FROM APPLICATION WHERE ID = 64002").get(0).get("P"));
    }
}
