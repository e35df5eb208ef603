/*
 * Checks the admin log page, which sets a java.util.logging logger's level by name or resets it to
 * inherit from its parent. A StreamHandler attached to the static logger shows that handler levels
 * change along with the logger's level, and the filtered page lists only matching loggers.
 */
package com.pelvatix.pc.rest.apps.admin;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class LogTest {

    /** Held so that the log manager keeps the logger between the requests. */
    private static final Logger LOGGER = Logger.getLogger("test10.admin.log");

    @Test
    public void adminSetsTheLevelOfALoggerAndBackToItsParent() {
        Browser browser = login("u10log", "PC APP");
        // The handler starts at its own default level, so its later levels show what the admin
        // page changed.
        Handler handler = new StreamHandler();
        LOGGER.addHandler(handler);
        assertEquals("{\"status\":0}", browser.post("/apps/admin/log", "key", "test10.admin.log", "value", "FINE").body);
        assertEquals(Level.FINE, LOGGER.getLevel());
        String page = browser.get("/apps/admin/log?filter=test10.admin").body;
        assertTrue(page, page.contains("<td>test10.admin.log</td>") && page.contains("<option selected>FINE</option>"));
        assertFalse(page.contains("com.pelvatix"));

        // The new level also reaches the logger's handlers.
        assertEquals(Level.FINE, handler.getLevel());

        assertEquals("{\"status\":0}", browser.post("/apps/admin/log", "key", "test10.admin.log", "value", "(PARENT)").body);
        // (PARENT) clears the level, so the logger inherits from its parent, and it opens the
        // logger's handlers to ALL.
        assertNull(LOGGER.getLevel());
        assertEquals(Level.ALL, handler.getLevel());
        // The logger is static, so the handler is removed to leave it as it was.
        LOGGER.removeHandler(handler);
    }
}
