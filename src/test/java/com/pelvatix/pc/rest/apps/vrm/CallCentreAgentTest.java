/*
 * Exercises the call centre agent screens for active work, disposition, escalation and agent
 * status, each through a logged-in agent built by agent. Work is started through the active work
 * dialog or newwork, tied to further tasks through relatedwork, and ended through Dispose; agent
 * status moves through agentStatus/update. Most replies are plain text, often a code or a Success
 * or Failure word followed by a tilde and a message. The routing stub records agent actions, which
 * are read back as audits. Within a test the steps depend on each other, since the agent's status
 * and active work carry over from one call to the next.
 */
package com.pelvatix.pc.rest.apps.vrm;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import org.junit.Test;

public class CallCentreAgentTest {

    /** Logs in a CC agent (a member of workpool VRMWORKPOOL); the logon makes the agent available. */
    private static Browser agent(String vzid) {
        // The membership row is written before the login, so it already exists when the logon
        // runs.
        sql("INSERT INTO WORKPOOL_MEMBER (UPI_TEAMNET_ID, WORKPOOL) VALUES (?, 'VRMWORKPOOL')", vzid);
        return login(vzid, "PC APP");
    }

    private static String startWork(Browser agent, String order, String taskId) {
        // order_details repeats the order, version 1, the task id and the task name joined by
        // commas, the same form that the screen and disposition requests use below.
        return agent.get("/VrmActiveGUI/dialog?orderNumber=" + order + "&orderVersion=1&taskId=" + taskId + "&taskName=Review&order_details="
                + order + ",1," + taskId + ",Review").body;
    }

    @Test
    public void agentStartsWorkAndSeesTheActiveTasks() {
        Browser agent = agent("U9A1");
        assertEquals("STARTWORKSuccess", startWork(agent, "9101", "9011"));
        // with work active, the page is told to show the active work, where the agent relates the next task
        assertEquals("SUCCESS", startWork(agent, "9101", "9012"));
        assertTrue(agent.get("/VrmActiveGUI/relatedwork?ordNum=9101&orderVersion=1&taskId=9012&taskName=Design").body.startsWith("0000~"));

        // The screen is asked for another order, 9102, yet it still lists the agent's active
        // tasks, while its form carries the order that was asked for.
        String screen = agent.get("/VrmActiveGUI/screen?order_details=9102,1,9013,Test").body;
        assertTrue(screen, screen.contains("<td>9011</td>") && screen.contains("<td>Design</td>"));
        assertTrue(screen, screen.contains("ordNum\" value=\"9102\""));
        String audits = agent.get(WebHarness.stubs() + "/Vrm?audits").body;
        // The stub records the agent id in lower case, although the agent logged in as U9A1.
        assertTrue(audits, audits.contains("agentId=\"u9a1\" agentAction=\"STARTWORK\" taskId=\"9011\""));
        assertTrue(audits, audits.contains("agentId=\"u9a1\" agentAction=\"RELATEDWORK\" taskId=\"9012\""));
    }

    @Test
    public void disposedTaskLeavesActiveWork() {
        Browser agent = agent("U9A2");
        assertTrue(agent.get("/VrmActiveGUI/newwork?ordNum=9201&orderVersion=1&taskId=9021&taskName=Review").body.startsWith("Success~"));
        String dialog = agent.get("/VrmDisposition/dialog?order_details=9201,1,9021,Review&activeDisp=true").body;
        // Each disposition option's value is the type, reason and timeout joined by pipes.
        assertTrue(dialog, dialog.contains("<option value='COMPLETED|Work done|00:00:00'>"));

        assertEquals("0000~Task 9021 of order 9201 closed as COMPLETED~true",
                agent.get("/VrmDisposition/Dispose?Disposition=COMPLETED%7CWork+done%7C00:00:00&criteria=9201,1,9021,Review&activeDisp=true").body);
        assertFalse(agent.get("/VrmActiveGUI/screen?order_details=9201,1,9021,Review").body.contains("activeTask"));
        // After disposal, the status list reports the last task's outcome.
        assertTrue(agent.post("/agentStatus/taskStatus").body.contains("Last&nbsp;Task&nbsp;Status&nbsp;:COMPLETED"));
    }

    @Test
    public void agentEscalatesAnOrderToAnotherAgentAndClearsIt() {
        // A second workpool member with a profile gives the name search something to find; the
        // lower-case search matches the capitalised last name.
        sql("INSERT INTO USER_PROFILE (UPI_TEAMNET_ID, VZID, FIRST_NAME, LAST_NAME) VALUES ('U9A4', 'U9A4', 'Erin', 'Escher')");
        sql("INSERT INTO WORKPOOL_MEMBER (UPI_TEAMNET_ID, WORKPOOL) VALUES ('U9A4', 'VRMWORKPOOL')");
        Browser agent = agent("U9A3");
        assertTrue(agent.get("/VrmEscalation/dialog?orderNumber=9301&taskId=9031&taskName=Review").body.contains("name=\"Escalation\""));
        assertEquals("[\"Erin Escher [U9A4]\"]", agent.get("/VrmEscalation/esccomplete?search=esch").body);

        // The Escalation value is the autocomplete entry, URL-encoded, with %5B and %5D for the
        // brackets.
        String escalate = "/VrmEscalation/Escalate?orderNumber=9301&taskId=9031&EscalateType=Supervisor&Escalation=Erin+Escher+%5BU9A4%5D";
        assertEquals("Order 9301 escalated to Erin Escher [U9A4] (Supervisor)", agent.get(escalate).body);
        // Escalating and clearing are each refused with a message when repeated.
        assertEquals("Order 9301 is already escalated to Erin Escher [U9A4]", agent.get(escalate).body);
        assertEquals("Order 9301 escalation cleared", agent.get("/VrmEscalation/clearEscalate?orderNumber=9301").body);
        assertEquals("Order 9301 is not escalated", agent.get("/VrmEscalation/clearEscalate?orderNumber=9301").body);
    }

    @Test
    public void statusTheAgentSetsIsShownOnHome() {
        Browser agent = agent("U9A5");
        assertTrue(agent.get("/").body.contains("<span id=\"agentStatus\">Available</span>"));
        String list = agent.post("/agentStatus/taskStatus").body;
        // While the agent is available, the list offers other statuses but not AVAILABLE itself;
        // after the break below, it does.
        assertTrue(list, list.contains(">BREAK|Lunch|01:00:00</td>") && !list.contains("AVAILABLE"));

        assertEquals("Break", agent.post("/agentStatus/update", "setNewDisposition", "BREAK|Lunch|01:00:00", "action", "fromUpdate").body);
        assertTrue(agent.get("/").body.contains("<span id=\"agentStatus\">Break</span>"));
        assertTrue(agent.post("/agentStatus/taskStatus").body.contains(">AVAILABLE</td>"));
        assertEquals("Available", agent.post("/agentStatus/update", "setNewDisposition", "AVAILABLE", "action", "fromAvailable").body);
        assertTrue(agent.get("/").body.contains("<span id=\"agentStatus\">Available</span>"));
        // the status comes back as text, also when the posted value holds markup
        assertEquals("&lt;b&gt;break&lt;/b&gt;", agent("UD1").post("/agentStatus/update", "setNewDisposition", "<b>BREAK</b>|Lunch|01:00:00", "action", "fromUpdate").body);
    }

    @Test
    public void refusalsOfTheRoutingSystemAreShownAsFailures() {
        Browser agent = agent("U9A6");
        // MEETING puts the agent in a status in which, as the next lines show, no work can start.
        agent.post("/agentStatus/update", "setNewDisposition", "MEETING|Team meeting|01:00:00", "action", "fromUpdate");
        // an idle agent starts no work
        assertEquals("Failure~Agent u9a6 is not available", agent.get("/VrmActiveGUI/newwork?ordNum=9601&orderVersion=1&taskId=9061&taskName=Review").body);
        assertEquals("Failure", startWork(agent, "9601", "9061"));

        // an agent with active work is refused going idle, and the status stays
        agent.post("/agentStatus/update", "setNewDisposition", "AVAILABLE", "action", "fromAvailable");
        assertEquals("STARTWORKSuccess", startWork(agent, "9601", "9061"));
        assertEquals("", agent.post("/agentStatus/update", "setNewDisposition", "BREAK|Break|00:15:00", "action", "fromUpdate").body);
        assertTrue(agent.get("/").body.contains("<span id=\"agentStatus\">Available</span>"));

        // This agent never started task 9062, so disposing it is refused with code 0001.
        assertEquals("0001~Task 9062 of order 9601 is not active work of agent U9A6~true",
                agent.get("/VrmDisposition/Dispose?Disposition=COMPLETED&criteria=9601,1,9062,Review&activeDisp=true").body);

        // several orders at once: one refused (another agent's work) fails the start, also when the last one starts
        assertTrue(agent("UD2").get("/VrmActiveGUI/newwork?ordNum=D66001&orderVersion=1&taskId=66001&taskName=Review").body.startsWith("Success~"));
        // Order details for several orders are joined by two tildes, and D66001 is already held by
        // agent UD2.
        assertEquals("Failure", agent("UD3").get("/VrmActiveGUI/dialog?order_details=D66001,1,66001,Review~~D66002,1,66002,Review").body);
    }

    @Test
    public void reasonWithoutTimeoutStaysInTheDispositionLists() {
        sql("INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON) VALUES ('TASK', 'U9OPEN', 'No limit')");
        sql("INSERT INTO VRM_DISPOSITION (DISPOSITION_GROUP, DISPOSITION_TYPE, DISPOSITION_REASON) VALUES ('AGENT', 'U9AWAY', 'No limit')");
        // The rows have no timeout, so each list entry ends with an empty third part after the
        // last pipe. The finally block removes the rows so that other tests' lists are unaffected.
        try {
            Browser agent = agent("U9A7");
            String dialog = agent.get("/VrmDisposition/dialog?order_details=9701,1,9071,Review").body;
            // TASK group rows appear in the disposition dialog and AGENT group rows in the status
            // list, each next to entries that do have a timeout.
            assertTrue(dialog, dialog.contains(">U9OPEN|No limit|</option>") && dialog.contains(">PENDING|Waiting for customer|24:00:00</option>"));
            String list = agent.post("/agentStatus/taskStatus").body;
            assertTrue(list, list.contains(">U9AWAY|No limit|</td>") && list.contains(">TRAINING|Training|02:00:00</td>"));
        } finally {
            sql("DELETE FROM VRM_DISPOSITION WHERE DISPOSITION_TYPE IN ('U9OPEN', 'U9AWAY')");
        }
    }
}
