package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the task system's status listener: it records each task activity update by order
 * and task (complete, resume, reschedule to a date) and refuses an update of a task it has
 * recorded complete, or one without an order number.
 */
public class StatusListener implements StubServer.Backend {

    /** The last update of each task, keyed "order|task": the system function, and the date of a reschedule */
    static final Map<String, String> tasks = new ConcurrentHashMap<String, String>();

    @Override
    public String reply(String operation, StubServer.Request request) {
        if ("updateActivity".equals(operation)) {
            String order = request.text("OrdNbr");
            String key = order + "|" + String.valueOf(request.text("Activ")).toUpperCase();
            String function = request.text("SystemFunction");
            String code = "0000";
            String response = "Activity " + function + " recorded";
            if (order == null || order.isEmpty() || "null".equals(order)) {
                code = "0002";
                response = "No order number";
            } else if ("Complete".equals(tasks.get(key))) {
                code = "0001";
                response = "Task " + request.text("Activ") + " of order " + order + " is already complete";
            } else {
                String date = request.text("StdSchedActiv");
                tasks.put(key, date == null ? function : function + " " + date);
            }
            return StubServer.envelope("<updateActivityResponse><return><GeneralStatusListenerResponseObject>"
                    + "<ErrorCode>" + code + "</ErrorCode><ErrorResponse>" + StubServer.xml(response) + "</ErrorResponse>"
                    + "<TaskId>" + StubServer.xml(request.text("Item")) + "</TaskId>"
                    + "</GeneralStatusListenerResponseObject></return></updateActivityResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
}
