/*
 * Checks the admin property editor against the properties file named by the ivapp system property,
 * through add, set, delete and reload. The file is read first and compared at the end. This shows
 * that the edits change only the loaded properties and that reload restores them from the
 * unchanged file.
 */
package com.pelvatix.pc.rest.apps.admin;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class PropertyTest {

    @Test
    public void adminAddsSetsDeletesAndReloadsPropertiesLeavingTheFileAsItWas() throws Exception {
        Path file = Paths.get(System.getProperty("ivapp"));
        // The file's bytes before any change, kept for the final comparison.
        byte[] committed = Files.readAllBytes(file);
        Browser browser = login("u10prop", "PC APP");
        assertTrue(browser.get("/apps/admin/property?filter=UserSecurityAudit").body.contains("value=\"B7EV_UI.txt\""));

        assertEquals("{\"status\":0}", browser.post("/apps/admin/property", "key", "test10.key", "value", "one").body);
        browser.post("/apps/admin/property/set", "key", "test10.key", "value", "two");
        assertTrue(browser.get("/apps/admin/property?filter=test10").body.contains("value=\"two\""));
        browser.post("/apps/admin/property/delete", "key", "test10.key");
        assertFalse(browser.get("/apps/admin/property?filter=test10").body.contains("test10.key"));

        browser.post("/apps/admin/property/set", "key", "test10.key", "value", "three");
        // Reload drops the unsaved value three, because test10.key is not in the file.
        assertEquals("SUCCESS", browser.post("/apps/admin/property/reload").body);
        assertFalse(browser.get("/apps/admin/property?filter=test10").body.contains("test10.key"));
        assertArrayEquals(committed, Files.readAllBytes(file));
    }
}
