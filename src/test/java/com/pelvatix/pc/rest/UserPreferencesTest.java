/*
 * Checks that preferences posted to /user/preferences/add are stored per user, overwrite older
 * values, survive a failing field, and are read back in a new session.
 */
package com.pelvatix.pc.rest;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class UserPreferencesTest {

    @Test
    public void savesNewAndChangedPreferencesAndReadsThemBack() {
        Browser browser = login("u4pref");
        assertEquals("{}", browser.get("/user/preferences").body);
        assertEquals("success", browser.post("/user/preferences/add", "omPanelOrder", "Remarks,Circuit", "omPanelOpenOnLoad", "").body);
        // Both fields are replaced, including the blank value, which now holds Remarks.
        assertEquals("success", browser.post("/user/preferences/add", "omPanelOrder", "Circuit", "omPanelOpenOnLoad", "Remarks").body);
        assertEquals("{omPanelOrder=Circuit, omPanelOpenOnLoad=Remarks}", browser.get("/user/preferences").body);

        // a name too long to store fails alone; the other field is still saved
        StringBuilder longName = new StringBuilder();
        // Each append adds 4 characters, so the loop stops at 204, past 200.
        while (longName.length() < 201) {
            longName.append("name");
        }
        assertEquals("error", browser.post("/user/preferences/add", longName.toString(), "x", "omPanelOrder", "Notes").body);
        assertEquals("{omPanelOrder=Notes, omPanelOpenOnLoad=Remarks}", browser.get("/user/preferences").body);
        // a later session reads them at login
        assertEquals("{omPanelOrder=Notes, omPanelOpenOnLoad=Remarks}", login("u4pref").get("/user/preferences").body);
    }
}
