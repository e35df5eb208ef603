/*
 * Checks sign-in through the webapp. A user with the PC APP privilege gets Home with their
 * application links, a profile and a logon audit on the back-end. Users without a privilege or a
 * session, or signed in with development mode off, are refused or sent to /TestLogin.
 */
package com.pelvatix.pc.rest;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.query;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class LoginTest {

    @Test
    public void userWithPortalPrivilegeSeesTheirApplicationsOnHome() {
        sql("INSERT INTO APPLICATION (ID, APP_ID, NAME, APP_URL) VALUES (501, 501, 'Order Search', '/order')");
        // This second row ties application 501 to LOGIN1 by VZID.
        sql("INSERT INTO APPLICATION (APP_ID, NAME, APP_URL, TYPE, VZID) VALUES (501, 'Order Search', '/order', 'U', 'LOGIN1')");
        Browser browser = login("login1", "PC APP");

        Response home = browser.get("/");
        assertEquals(200, home.status);
        assertTrue(home.body, home.body.contains("<a href=\"/order\">Order Search</a>"));

        // the profile was made from the employee lookup, and the logon was audited
        assertEquals("RLOGIN1", query("SELECT NETPRO_RACF_ID FROM USER_PROFILE WHERE VZID = 'LOGIN1'").get(0).get("NETPRO_RACF_ID"));
        // This is a full URL, so the browser sends it to the StubServer, whose answer must list
        // the logon audit.
        String audits = browser.get(WebHarness.stubs() + "/Vrm?audits").body;
        assertTrue(audits, audits.contains("agentId=\"LOGIN1\" agentAction=\"AGTLOGON\""));
    }

    @Test
    public void userWithoutPrivilegeIsRefusedAndNoUserIsSentToLogin() throws Exception {
        // login2 is granted no privilege, so Home refuses it.
        assertEquals(403, login("login2").get("/").status);
        Response anonymous = new Browser().get("/");
        assertEquals(302, anonymous.status);
        assertTrue(anonymous.header("Location").endsWith("/TestLogin"));
        assertTrue(new Browser().get("/TestLogin").body.contains("name=\"vzid\""));

        // outside development (isTomcatDev unset) the stand-in sets no identity
        Browser outside = new Browser();
        // The property is JVM-wide and the webapp runs in this JVM, so it is put back in finally
        // even if the post throws; otherwise later tests would run outside development mode.
        System.setProperty("isTomcatDev", "false");
        try {
            outside.post("/TestLogin", "vzid", "uc2login");
        } finally {
            System.setProperty("isTomcatDev", "true");
        }
        // Still redirected, so that post left no identity in the session.
        assertEquals(302, outside.get("/").status);

        // a request sent from the login page still needs a user
        HttpURLConnection fromLogin = (HttpURLConnection) new URL(WebHarness.base() + "/user/preferences").openConnection();
        fromLogin.setInstanceFollowRedirects(false);
        fromLogin.setRequestProperty("Referer", WebHarness.base() + "/TestLogin");
        assertEquals(302, fromLogin.getResponseCode());
        assertTrue(fromLogin.getHeaderField("Location").endsWith("/TestLogin"));
    }
}
