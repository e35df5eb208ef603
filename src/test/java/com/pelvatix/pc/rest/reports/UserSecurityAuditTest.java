/*
 * Seeds one user with two privileges, requests the user security audit report, then checks both
 * the HTTP answer and the text file the report writes. The answer must begin with the row count,
 * and that count equals the file's line count minus one.
 */
package com.pelvatix.pc.rest.reports;

import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class UserSecurityAuditTest {

    @Test
    public void theReportWritesOneLinePerUserPrivilegeAndAnswersTheirCount() throws Exception {
        sql("INSERT INTO USER_PROFILE (UPI_TEAMNET_ID, VZID, NETPRO_RACF_ID, FIRST_NAME, LAST_NAME) VALUES ('U10T2', 'U10AUD1', 'R10AUD1', 'Bo', 'Berg')");
        sql("INSERT INTO USER_PRIVILEGE (VZID, PRIV_NAME) VALUES ('U10AUD1', 'PC ADMIN')");
        sql("INSERT INTO USER_PRIVILEGE (VZID, PRIV_NAME) VALUES ('U10AUD1', 'PC APP')");

        Response report = new Browser().get("/interface/reports/usersecurityaudit");
        assertEquals(200, report.status);
        List<String> lines = Files.readAllLines(Paths.get("target/reports/B7EV_UI.txt"));
        // The body is the failure message, so a mismatch shows the actual answer. For example, a
        // file of 3 lines requires the body to start with "rows=2 time(ms)=".
        assertTrue(report.body, report.body.startsWith("rows=" + (lines.size() - 1) + " time(ms)="));
        // Each privilege gets its own line, ordered as VZID, teamnet id, RACF id, last name, first
        // name, privilege, with a trailing comma. contains compares whole lines, so that trailing
        // comma must be present.
        assertTrue(lines.contains("U10AUD1,U10T2,R10AUD1,Berg,Bo,PC ADMIN,") && lines.contains("U10AUD1,U10T2,R10AUD1,Berg,Bo,PC APP,"));
    }
}
