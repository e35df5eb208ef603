/*
 * Posts task actions to the optionless task control endpoints and reads each plain-text reply: an
 * empty body means success, and each refusal shown starts with a four-digit code. The first test
 * completes a CDR task, checks the CDR number the stub received, and checks that a second
 * completion is refused. The second test covers a refused CDR value, a lower-case task name, and
 * reschedule compared with resume when no order is given.
 */
package com.pelvatix.pc.rest.apps.tds;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class CompleteOptionlessTaskControlTest {

    private static final String ACTIONS = "/apps/tds/optionlessTaskControl/";

    @Test
    public void agentCompletesACdrTaskOnceAndTheCdrNumberIsStored() {
        Browser browser = login("u5030", "PC APP");
        String task = "?task_name=OP-ADD-CDR-MANUAL&task_id=5501&order=V5N501&cdrno=";
        assertEquals("", browser.send("POST", ACTIONS + "completeTask" + task + "4711", null, null).body);
        assertEquals("<CdrNumber order=\"V5N501\">4711</CdrNumber>", browser.get(WebHarness.stubs() + "/OptionlessDetails?order=V5N501").body);
        assertEquals("0001 Task OP-ADD-CDR-MANUAL of order V5N501 is already complete for taskId",
                browser.send("POST", ACTIONS + "completeTask" + task + "4712", null, null).body);
    }

    @Test
    public void refusedCdrNumberIsReportedAsAFailureAndOtherActionsNeedAnOrder() {
        Browser browser = login("u5031", "PC APP");
        assertEquals("1001 CDR number 12a refused for order V5N502",
                browser.send("POST", ACTIONS + "completeTask?task_name=op-add-cdr-manual&task_id=5502&order=V5N502&cdrno=12a", null, null).body);
        // The refused attempt left the task open, so the numeric value then completes it.
        assertEquals("", browser.send("POST", ACTIONS + "completeTask?task_name=op-add-cdr-manual&task_id=5502&order=V5N502&cdrno=1", null, null).body);
        assertEquals("", browser.send("POST", ACTIONS + "rescheduleTask?task_name=OP-B&task_id=5503&order=V5N503&resch_date=2026-02-01", null, null).body);
        assertEquals("0002 No order number for taskId5503", browser.send("POST", ACTIONS + "resumeTask?task_name=OP-B&task_id=5503", null, null).body);
    }
}
