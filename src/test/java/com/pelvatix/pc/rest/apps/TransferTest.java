/*
 * Tests transfers of orders and tasks, and the pick lists that feed the transfer dialog, using one
 * workgroup with two workpools set up once for the class. The transfer helper posts the whole
 * dialog form with a fixed workgroup, workpool and teamnet id. Results are read back from the stub
 * endpoints, which record each new owner and each audit entry.
 */
package com.pelvatix.pc.rest.apps;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness;
import com.pelvatix.harness.WebHarness.Browser;

import org.junit.BeforeClass;
import org.junit.Test;

public class TransferTest {

    /** Workgroup U9WG with workpools U9WP1 (users U9T1, U9T2) and U9WP2 (user U9T3); U9T1 and U9T3 are in the workgroup. */
    @BeforeClass
    public static void workgroup() {
        sql("INSERT INTO WORKGROUP (ORGANIZATIONNAME) VALUES ('U9WG')");
        sql("INSERT INTO WORKPOOL (WORKPOOL, ORGANIZATIONNAME) VALUES ('U9WP1', 'U9WG'), ('U9WP2', 'U9WG')");
        sql("INSERT INTO WORKGROUP_MEMBER (UPI_TEAMNET_ID, ORGANIZATIONNAME) VALUES ('U9T1', 'U9WG'), ('U9T3', 'U9WG')");
        sql("INSERT INTO WORKPOOL_MEMBER (UPI_TEAMNET_ID, WORKPOOL) VALUES ('U9T1', 'U9WP1'), ('U9T2', 'U9WP1'), ('U9T3', 'U9WP2')");
    }

    /**
     * Posts the dialog form, varying only the type, order, task, transfer type and target. U9WG,
     * U9WP1 and U9T1 fill the fields from which the workgroup, workpool and myself transfers take
     * their target.
     */
    private static String transfer(Browser user, String type, String order, String taskId, String transferType, String to) {
        return user.post("/app/transfer/doTransfer", "type", type, "order", order, "taskId", taskId, "transferType", transferType,
                "transferto", to, "workgroup", "U9WG", "workpool", "U9WP1", "teamnet", "U9T1", "remarks", "", "orderType", "NEW",
                "lob", "VZW", "ordersource", "NETPRO").body;
    }

    /**
     * Reads the owners recorded by the stub endpoint: one owner element per transferred order, or
     * per order/task pair.
     */
    private static String owners() {
        return new Browser().get(WebHarness.stubs() + "/UPIViewOperations?owners").body;
    }

    @Test
    public void pickListsFollowTheWorkgroupsAndWorkpools() {
        Browser user = login("U9T1");
        // Each list ends with a comma after its last entry, and the lowercase teamnet id still
        // finds U9T1.
        assertEquals("U9WG,", user.post("/app/transfer/workgroupforUser", "teamnetId", "u9t1").body);
        // Only U9WP1 holds U9T1, though both workpools belong to U9WG.
        assertEquals("U9WP1,", user.post("/app/transfer/workpoolForUserWorkgroup", "workgroup", "U9WG", "teamnetId", "u9t1").body);
        assertEquals("U9WP1,U9WP2,", user.post("/app/transfer/workpoolForWorkgroup", "workgroup", "U9WG").body);
        assertEquals("U9T1,U9T2,", user.post("/app/transfer/userForWorkpoolWorkgroup", "workpool", "U9WP1", "workgroup", "U9WG").body);
    }

    @Test
    public void taskIsTransferredToAUser() {
        Browser user = login("U9T1");
        String dialog = user.post("/app/transfer/dialog?order=9801&taskId=9081&type=task").body;
        assertTrue(dialog, dialog.contains("name=\"order\" value=\"9801\"") && dialog.contains("name=\"teamnet\" value=\"U9T1\""));

        assertEquals("Transfer Successful", transfer(user, "task", "9801", "9081", "user", "U9T2"));
        // A task's owner is keyed by order and task id. The audit names the acting user and the
        // action TASKXFUSR.
        assertTrue(owners().contains("<owner of=\"9801/9081\" to=\"U9T2\"/>"));
        String audits = user.get(WebHarness.stubs() + "/Vrm?audits").body;
        assertTrue(audits, audits.contains("agentId=\"U9T1\" agentAction=\"TASKXFUSR\" taskId=\"9081\" orderId=\"\" orderNumber=\"9801\""));
    }

    @Test
    public void orderIsTransferredToAWorkpool() {
        Browser user = login("U9T1");
        assertEquals("Transfer Successful", transfer(user, "order", "9802", "", "workpool", ""));
        // With an empty target, a workpool transfer goes to the workpool field, U9WP1.
        assertTrue(owners().contains("<owner of=\"9802\" to=\"U9WP1\"/>"));
        String audits = user.get(WebHarness.stubs() + "/Vrm?audits").body;
        assertTrue(audits, audits.contains("agentId=\"U9T1\" agentAction=\"ORDXFUSR\" taskId=\"\" orderId=\"\" orderNumber=\"9802\""));
    }

    @Test
    public void twoTasksOfAnOrderGoTheirOwnWaysAndARepeatedTransferFails() {
        Browser user = login("U9T1");
        assertEquals("Transfer Successful", transfer(user, "task", "9803", "9083", "myself", ""));
        assertEquals("Transfer Successful", transfer(user, "task", "9803", "9084", "workgroup", ""));
        String owners = owners();
        assertTrue(owners, owners.contains("<owner of=\"9803/9083\" to=\"U9T1\"/>") && owners.contains("<owner of=\"9803/9084\" to=\"U9WG\"/>"));

        // Moving a task to the user who already holds it fails, and the message names the task and
        // its holder.
        assertEquals("Transfer failed :9803/9083 is already with U9T1", transfer(user, "task", "9803", "9083", "user", "U9T1"));
    }
}
