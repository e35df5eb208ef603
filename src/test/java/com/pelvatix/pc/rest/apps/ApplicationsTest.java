/*
 * Walks one user through the /applications catalogue: adding tiles to Home directly or through the
 * property dialog, adding and removing favourites, and deleting tiles. Page checks go through
 * catalogueRow. tiles() and query read the APPLICATION and APPLICATION_PROPERTY rows that back the
 * user's Home.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ApplicationsTest {

    static String catalogueRow(Browser browser, int appId) {
        String page = browser.get("/applications").body;
        // Slices the page from the row for appId to its closing </tr>; if no such row exists,
        // indexOf gives -1 and substring throws.
        int at = page.indexOf("id=\"app-" + appId + "\"");
        return page.substring(at, page.indexOf("</tr>", at));
    }

    static String tiles() {
        StringBuilder tiles = new StringBuilder();
        // LEFT JOIN keeps tiles with no property, and ordering by tile ID then property name makes
        // the output stable; each row prints as [APP_ID, X, Y, NAME, VALUE].
        for (Map<String, Object> row : query("SELECT A.APP_ID, A.X, A.Y, P.NAME, P.VALUE FROM APPLICATION A"
                + " LEFT JOIN APPLICATION_PROPERTY P ON P.ID = A.ID WHERE A.VZID = 'U4APPS' ORDER BY A.ID, P.NAME")) {
            tiles.append(row.values()).append(' ');
        }
        return tiles.toString();
    }

    @Test
    public void addApplicationsToHomeAndFavoritesThenRemoveThem() {
        Browser browser = login("u4apps", "PC APP");
        String page = browser.get("/applications").body;
        assertTrue(page, page.indexOf("<h2>General</h2>") < page.indexOf("<td>About (opens in a new window)</td>")
                && page.indexOf("<h2>Work</h2>") < page.indexOf("<td>Task List</td>"));

        // no property for the user to set: added at once
        assertEquals(304, browser.post("/applications/dialog", "id", "2").status);
        String taskList = catalogueRow(browser, 2);
        assertTrue(taskList, taskList.contains("On your Home") && !taskList.contains("Add to Home"));
        // a public property: the dialog asks for it
        String dialog = browser.post("/applications/dialog", "id", "3").body;
        assertTrue(dialog, dialog.contains("name=\"id\" value=\"3\"") && dialog.contains("<input name=\"value\" value=\"Hello\">"));
        // Each property is a name, type and value triple; names may repeat, so two properties go
        // in one post.
        assertEquals("SUCCESS", browser.post("/applications", "id", "3", "name", "Greeting", "type", "public/string", "value", "Hi",
                "name", "sizes", "type", "private/string", "value", "3x2").body);
        // the properties are copied to the tiles; the second tile goes beside the first, which is 4 wide
        assertEquals("[2, 0, 0, refresh, 300] [2, 0, 0, single_instance, true] [2, 0, 0, sizes, 4x3,8x6] "
                + "[3, 4, 0, Greeting, Hi] [3, 4, 0, sizes, 3x2] ", tiles());

        assertEquals("success", browser.post("/applications/addFav", "id", "4").body);
        assertEquals("success", browser.post("/applications/addFav", "id", "5").body);
        assertTrue(catalogueRow(browser, 4).contains("Remove from favorites"));
        assertEquals("success", browser.post("/applications/removeFav", "id", "4").body);
        // Favourites are kept as properties of the user's APP_ID 1 tile; after adding 4 and 5 and
        // removing 4, one remains.
        List<Map<String, Object>> favs = query("SELECT P.VALUE FROM APPLICATION A JOIN APPLICATION_PROPERTY P ON P.ID = A.ID"
                + " WHERE A.VZID = 'U4APPS' AND A.APP_ID = 1");
        assertEquals(1, favs.size());
        assertEquals("Demo", favs.get(0).get("VALUE"));
        assertTrue(catalogueRow(browser, 4).contains("Add to favorites"));
        // the favourites tile is offered once
        String favorites = catalogueRow(browser, 1);
        assertTrue(favorites, favorites.contains("On your Home") && !favorites.contains("Add to Home"));

        // Deletion is by the tile's own ID, not by its APP_ID.
        Object taskTile = query("SELECT ID FROM APPLICATION WHERE VZID = 'U4APPS' AND APP_ID = 2").get(0).get("ID");
        assertEquals("SUCCESS", browser.post("/applications/delete", "id", taskTile.toString()).body);
        // Adding both counts checks that the tile and all its properties are gone.
        assertEquals(0, query("SELECT ID FROM APPLICATION_PROPERTY WHERE ID = ?", taskTile).size()
                + query("SELECT ID FROM APPLICATION WHERE ID = ?", taskTile).size());
        assertFalse(browser.get("/").body.contains("Task List"));
        // another user's tile stays
        sql("INSERT INTO APPLICATION (ID, APP_ID, NAME, TYPE, VZID) VALUES (64001, 2, 'Task List', 'U', 'UC1APPS')");
        sql("INSERT INTO APPLICATION_PROPERTY (ID, NAME, VALUE, TYPE) VALUES (64001, 'sizes', '4x3', 'private/string')");
        browser.post("/applications/delete", "id", "64001");
        // UNION ALL returns one row from each table, so 2 means both of the other user's rows
        // survived the delete.
        assertEquals(2, query("SELECT ID FROM APPLICATION_PROPERTY WHERE ID = 64001 UNION ALL SELECT ID FROM APPLICATION WHERE ID = 64001").size());
    }
}
