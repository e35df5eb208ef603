package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the call-centre routing system: it records agent audits (GET /Vrm?audits lists
 * them) and keeps each agent's status, active tasks and last closed task, and the escalations of
 * orders. An agent logs on available; an idle agent (IDLESTART) starts no work until IDLEEND, no
 * agent starts a task that is another agent's active work, and an agent with active tasks goes
 * idle only after disposing of them. It knows as call-centre agents for task views the teamnet
 * ids made so by GET /Vrm?ccAgent=ID[&taskViewLimit=true], and answers for them whether their
 * task views are limited.
 */
public class Vrm implements StubServer.Backend {

    /** Each audit recorded: agentId, agentAction, taskName, applicationName, orderNumber, orderVersion, taskId, orderId */
    static final List<String[]> audits = new ArrayList<String[]>();

    static class Agent {
        String status = "";
        String reason = "";
        String lastStatus = "";
        String lastWorked = "";
        final List<String[]> active = new ArrayList<String[]>(); // orderNumber, orderVersion, taskId, taskName, start millis
    }

    private final Map<String, Agent> agents = new HashMap<String, Agent>();
    /** Order number to agentName, escalationType */
    private final Map<String, String[]> escalations = new HashMap<String, String[]>();
    /** Call-centre agents for task views by upper-case teamnet id: "true" when their task views are limited */
    private final Map<String, String> ccAgents = new HashMap<String, String>();

    @Override
    public synchronized String reply(String operation, StubServer.Request request) {
        if (request.root == null && "audits".equals(request.query)) {
            StringBuilder sb = new StringBuilder("<audits>");
            for (String[] a : audits) {
                sb.append("<audit agentId=\"").append(StubServer.xml(a[0])).append("\" agentAction=\"").append(StubServer.xml(a[1]))
                        .append("\" taskId=\"").append(StubServer.xml(a[6])).append("\" orderId=\"").append(StubServer.xml(a[7]))
                        .append("\" orderNumber=\"").append(StubServer.xml(a[4])).append("\"/>");
            }
            return sb.append("</audits>").toString();
        }
        if (request.root == null && request.query != null && request.query.startsWith("ccAgent=")) {
            String[] params = request.query.split("&");
            String agent = params[0].substring("ccAgent=".length()).toUpperCase();
            ccAgents.put(agent, String.valueOf(params.length > 1 && params[1].equals("taskViewLimit=true")));
            return "<ccAgent teamNetId=\"" + StubServer.xml(agent) + "\" taskViewLimit=\"" + ccAgents.get(agent) + "\"/>";
        }
        if ("isCCAgent".equals(operation)) {
            boolean agent = ccAgents.containsKey(String.valueOf(request.text("teamNetId")).toUpperCase());
            return StubServer.envelope("<isCCAgentResponse><return><CcAgent>" + agent + "</CcAgent></return></isCCAgentResponse>");
        }
        if ("isTaskViewLimitRequired".equals(operation)) {
            boolean limit = "true".equals(ccAgents.get(String.valueOf(request.text("teamnetId")).toUpperCase()));
            return StubServer.envelope("<isTaskViewLimitRequiredResponse><return>" + limit + "</return></isTaskViewLimitRequiredResponse>");
        }
        switch (operation) {
            case "auditAgentStateAndAction":
                return audit(request);
            case "getActiveTasks":
                return activeTasks(request);
            case "populateRelatedWork":
                return relatedWork(request);
            case "disposeActiveTask":
                return dispose(request);
            case "escalateAgent":
                return escalate(request);
            case "clearEscalation":
                return clearEscalation(request);
            case "getCurrentDisposition":
                return strings("getCurrentDispositionResponse", agent(request.text("agentId")).status, agent(request.text("agentId")).reason);
            case "lastTaskStatus":
                return strings("lastTaskStatusResponse", agent(request.text("agentId")).lastStatus, agent(request.text("agentId")).lastWorked);
            case "availabilty":
                Agent agent = agent(request.text("agentId"));
                return StubServer.envelope("<availabiltyResponse><return>" + !(agent.status.isEmpty() || "AVAILABLE".equals(agent.status))
                        + "</return></availabiltyResponse>");
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    private Agent agent(String agentId) {
        String id = String.valueOf(agentId).toLowerCase();
        Agent agent = agents.get(id);
        if (agent == null) {
            agent = new Agent();
            agents.put(id, agent);
        }
        return agent;
    }

    /** Records an agent action and applies it to the agent's state; a refused action is not recorded. */
    private String audit(StubServer.Request request) {
        String[] names = {"agentId", "agentAction", "taskName", "applicationName", "orderNumber", "orderVersion", "taskId", "orderId"};
        String[] audit = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            audit[i] = request.text(names[i]);
        }
        Agent agent = agent(audit[0]);
        String action = String.valueOf(audit[1]);
        String refusal = null;
        if ("AGTLOGON".equals(action) || "IDLEEND".equals(action)) {
            agent.status = "AVAILABLE";
            agent.reason = "";
        } else if ("IDLESTART".equals(action)) {
            String[] status = String.valueOf(request.text("status")).split("\\|");
            if (!agent.active.isEmpty()) {
                refusal = "Agent " + audit[0] + " has active work";
            } else {
                agent.status = status[0];
                agent.reason = status.length > 1 ? status[1] : "";
            }
        } else if ("STARTWORK".equals(action)) {
            if (!"AVAILABLE".equals(agent.status)) {
                refusal = "Agent " + audit[0] + " is not available";
            } else if (workedByOther(agent, audit[4], audit[6])) {
                refusal = "Task " + audit[6] + " of order " + audit[4] + " is active work of another agent";
            } else {
                start(agent, audit[4], audit[5], audit[6], audit[2]);
            }
        } else if ("TASKXFUSR".equals(action) || "ORDXFUSR".equals(action) || "TASKCLOSE".equals(action)) {
            remove(agent, audit[4], "ORDXFUSR".equals(action) ? null : audit[6]);
        }
        if (refusal != null) {
            return result("auditAgentStateAndActionResponse", "0002", "<ReturnMessage>" + StubServer.xml(refusal) + "</ReturnMessage><Success>false</Success>");
        }
        audits.add(audit);
        return result("auditAgentStateAndActionResponse", "0000", "<ReturnMessage>Audit " + audits.size() + " recorded</ReturnMessage><Success>true</Success>");
    }

    private void start(Agent agent, String orderNumber, String orderVersion, String taskId, String taskName) {
        remove(agent, orderNumber, taskId);
        agent.active.add(new String[] {orderNumber, orderVersion, taskId, taskName, String.valueOf(System.currentTimeMillis())});
    }

    /** True when the task is active work of an agent other than this one */
    private boolean workedByOther(Agent agent, String orderNumber, String taskId) {
        for (Agent other : agents.values()) {
            for (String[] task : other.active) {
                if (other != agent && task[0].equals(orderNumber) && task[2].equals(taskId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Removes the agent's active task, or every active task of the order when taskId is null; true when one was removed. */
    private boolean remove(Agent agent, String orderNumber, String taskId) {
        boolean removed = false;
        for (Iterator<String[]> it = agent.active.iterator(); it.hasNext(); ) {
            String[] task = it.next();
            if (task[0].equals(orderNumber) && (taskId == null || task[2].equals(taskId))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private String activeTasks(StubServer.Request request) {
        Agent agent = agent(request.text("AgentId"));
        if (agent.active.isEmpty()) {
            return result("getActiveTasksResponse", "0003", "<ReturnText>NO ACTIVE TASKS</ReturnText>");
        }
        StringBuilder sb = new StringBuilder("<ReturnText>SUCCESS</ReturnText><CurrTaskPriority>" + (agent.active.size() + 1) + "</CurrTaskPriority>");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < agent.active.size(); i++) {
            String[] task = agent.active.get(i);
            long start = Long.parseLong(task[4]);
            long secs = (System.currentTimeMillis() - start) / 1000;
            sb.append("<ActiveTask><OrderNumber>").append(StubServer.xml(task[0])).append("</OrderNumber><Customer></Customer><TaskName>")
                    .append(StubServer.xml(task[3])).append("</TaskName><TaskId>").append(StubServer.xml(task[2])).append("</TaskId><workStarted>")
                    .append(format.format(new Date(start))).append("</workStarted><CurrHandleTime>")
                    .append(String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)).append("</CurrHandleTime><Priority>")
                    .append(i + 1).append("</Priority></ActiveTask>");
        }
        return result("getActiveTasksResponse", "0000", sb.toString());
    }

    /** Adds the task to the agent's active work, related to the work already active. */
    private String relatedWork(StubServer.Request request) {
        Agent agent = agent(request.text("agentId"));
        String task = "task " + request.text("taskId") + " of order " + request.text("orderNumber");
        if (agent.active.isEmpty()) {
            return result("populateRelatedWorkResponse", "0001", "<ReturnText>No active work to relate " + StubServer.xml(task) + " to</ReturnText>");
        }
        start(agent, request.text("orderNumber"), request.text("orderVersion"), request.text("taskId"), request.text("taskName"));
        audits.add(new String[] {request.text("agentId"), request.text("agentAction"), request.text("taskName"), request.text("applicationName"),
                request.text("orderNumber"), request.text("orderVersion"), request.text("taskId"), request.text("orderId")});
        return result("populateRelatedWorkResponse", "0000", "<ReturnText>Related " + StubServer.xml(task) + " to the active work</ReturnText>");
    }

    /** Closes the agent's active task with the disposition (TYPE|REASON|HH:MM:SS). */
    private String dispose(StubServer.Request request) {
        Agent agent = agent(request.text("AgentId"));
        String orderNumber = request.text("OrderNumber");
        String task = "Task " + request.text("TaskId") + " of order " + orderNumber;
        String message;
        boolean done = remove(agent, orderNumber, request.text("TaskId"));
        if (done) {
            agent.lastStatus = request.text("Status").split("\\|")[0];
            agent.lastWorked = request.text("TaskName") + " of order " + orderNumber;
            audits.add(new String[] {request.text("AgentId"), request.text("AgentAction"), request.text("TaskName"), request.text("ApplicationName"),
                    orderNumber, request.text("OrderVersion"), request.text("TaskId"), "-1"});
            message = task + " closed as " + agent.lastStatus;
        } else {
            message = task + " is not active work of agent " + request.text("AgentId");
        }
        return StubServer.envelope("<disposeActiveTaskResponse><return><RequestResult><Success>" + done + "</Success><ReturnCode>"
                + (done ? "0000" : "0001") + "</ReturnCode><ReturnMessage>" + StubServer.xml(message)
                + "</ReturnMessage></RequestResult></return></disposeActiveTaskResponse>");
    }

    private String escalate(StubServer.Request request) {
        String orderNumber = request.text("orderNumber");
        String agentName = request.text("agentName");
        String[] escalation = escalations.get(orderNumber);
        if (escalation != null) {
            return result("escalateAgentResponse", "0001", "<ReturnText>Order " + StubServer.xml(orderNumber) + " is already escalated to "
                    + StubServer.xml(escalation[0]) + "</ReturnText>");
        }
        if (agentName.isEmpty() || "null".equals(agentName)) {
            return result("escalateAgentResponse", "0002", "<ReturnText>No agent to escalate to</ReturnText>");
        }
        escalations.put(orderNumber, new String[] {agentName, request.text("escalationType")});
        return result("escalateAgentResponse", "0000", "<ReturnText>Order " + StubServer.xml(orderNumber) + " escalated to "
                + StubServer.xml(agentName) + " (" + StubServer.xml(request.text("escalationType")) + ")</ReturnText>");
    }

    private String clearEscalation(StubServer.Request request) {
        String orderNumber = request.text("orderNumber");
        boolean cleared = escalations.remove(orderNumber) != null;
        return result("clearEscalationResponse", cleared ? "0000" : "0001", "<ReturnText>Order " + StubServer.xml(orderNumber)
                + (cleared ? " escalation cleared" : " is not escalated") + "</ReturnText>");
    }

    private static String result(String response, String code, String content) {
        return StubServer.envelope("<" + response + "><return><ReturnCode>" + code + "</ReturnCode>" + content + "</return></" + response + ">");
    }

    /** A reply whose return holds two strings, as a list of JavaLangstring. */
    private static String strings(String response, String first, String second) {
        return StubServer.envelope("<" + response + "><return><JavaLangstring>" + StubServer.xml(first) + "</JavaLangstring><JavaLangstring>"
                + StubServer.xml(second) + "</JavaLangstring></return></" + response + ">");
    }
}
