/*
 * Checks the staff administration pages for one user put straight into the tables. The page lists
 * the workgroup, the autocomplete finds the user by part of their vzid, and the workgroups reply
 * keeps the user's groups apart from the rest.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class StaffAdministrationTest {

    @Test
    public void adminFindsAUserAndTheirWorkgroups() {
        sql("INSERT INTO WORKGROUP (ORGANIZATIONNAME) VALUES ('U10STAFF')");
        sql("INSERT INTO USER_PROFILE (UPI_TEAMNET_ID, VZID, NETPRO_RACF_ID, FIRST_NAME, LAST_NAME, USER_TYPE, EMAIL_ADDR, INACTIVE_START_DATE)"
                + " VALUES ('U10T1', 'U10STF1', 'R10STF1', 'Ann', 'Lee', 'E', 'ann@example.com', DATE '2024-03-01')");
        sql("INSERT INTO WORKGROUP_MEMBER (UPI_TEAMNET_ID, ORGANIZATIONNAME) VALUES ('U10T1', 'U10STAFF')");
        Browser browser = login("u10staff", "PC APP");
        assertTrue(browser.get("/staffAdministration").body.contains("U10STAFF"));

        String users = browser.get("/staffAdministration/autocomplete?search=u10stf").body;
        assertTrue(users, users.startsWith("[{\"lastName\":\"Lee\",\"firstName\":\"Ann\",\"vzId\":\"U10STF1\",\"teamnetId\":\"U10T1\",\"racfId\":\"R10STF1\"")
                && users.contains("\"inactiveStart\":\"2024-03-01\""));
        // A three-character search is refused with a message instead of a list.
        assertEquals("Too short search string.", browser.get("/staffAdministration/autocomplete?search=u10").body);

        String groups = browser.get("/staffAdministration/userWorkgroups?teamnetId=U10T1").body;
        // The regular expression looks only inside the allWgList array, up to its closing bracket,
        // so U10STAFF must not appear there.
        assertTrue(groups, groups.contains("\"usrWgList\":[\"U10STAFF\"]") && groups.contains("\"VRM\"")
                && !groups.matches(".*allWgList\":\\[[^]]*U10STAFF.*"));
    }
}
