package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the call-centre routing system: it records agent audits (GET /Vrm?audits lists
 * them).
 */
public class Vrm implements StubServer.Backend {

    /** Each audit recorded: agentId, agentAction, taskName, applicationName, orderNumber, orderVersion, taskId, orderId */
    static final List<String[]> audits = new ArrayList<String[]>();

    @Override
    public String reply(String operation, StubServer.Request request) {
        if (request.root == null && "audits".equals(request.query)) {
            StringBuilder sb = new StringBuilder("<audits>");
            synchronized (audits) {
                for (String[] a : audits) {
                    sb.append("<audit agentId=\"").append(StubServer.xml(a[0])).append("\" agentAction=\"").append(StubServer.xml(a[1]))
                            .append("\" taskId=\"").append(StubServer.xml(a[6])).append("\" orderId=\"").append(StubServer.xml(a[7])).append("\"/>");
                }
            }
            return sb.append("</audits>").toString();
        }
        if ("auditAgentStateAndAction".equals(operation)) {
            String[] audit = new String[8];
            String[] names = {"agentId", "agentAction", "taskName", "applicationName", "orderNumber", "orderVersion", "taskId", "orderId"};
            for (int i = 0; i < names.length; i++) {
                audit[i] = request.text(names[i]);
            }
            int count;
            synchronized (audits) {
                audits.add(audit);
                count = audits.size();
            }
            return StubServer.envelope("<auditAgentStateAndActionResponse><return><ReturnCode>0000</ReturnCode>"
                    + "<ReturnMessage>Audit " + count + " recorded</ReturnMessage><Success>true</Success></return>"
                    + "</auditAgentStateAndActionResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
}
