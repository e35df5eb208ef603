package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the view operations web service: transfers of tasks, of orders and to a workgroup.
 * It keeps who holds each transferred task (order/task) and order (GET /UPIViewOperations?owners
 * lists them); a transfer to the holder it already has is refused.
 */
public class UPIViewOperations implements StubServer.Backend {

    /** order or order/task to the user, workpool or workgroup holding it */
    private final Map<String, String> owners = new LinkedHashMap<String, String>();

    @Override
    public synchronized String reply(String operation, StubServer.Request request) {
        if (request.root == null && "owners".equals(request.query)) {
            StringBuilder sb = new StringBuilder("<owners>");
            for (Map.Entry<String, String> e : owners.entrySet()) {
                sb.append("<owner of=\"").append(StubServer.xml(e.getKey())).append("\" to=\"").append(StubServer.xml(e.getValue())).append("\"/>");
            }
            return sb.append("</owners>").toString();
        }
        if (!operation.matches("transfer(Task|Order|Workgroup)")) {
            throw new IllegalArgumentException("Unknown operation " + operation);
        }
        String to = "transferWorkgroup".equals(operation) ? value(request.text("WorkGroup"))
                : value(request.text("TransferToTeamnetId")) != null ? request.text("TransferToTeamnetId") : value(request.text("WorkPool"));
        String error = to == null ? "No user, workpool or workgroup to transfer to" : null;
        Map<String, String> moves = new LinkedHashMap<String, String>();
        for (Element item : request.all("TransferInput")) {
            String orderNumber = StubServer.Request.text(item, "OrderNumber");
            String key = "transferOrder".equals(operation) ? orderNumber : orderNumber + "/" + StubServer.Request.text(item, "TaskId");
            if (to != null && to.equals(owners.get(key))) {
                error = key + " is already with " + to;
            }
            moves.put(key, to);
        }
        String response = operation + "Response";
        if (error != null || moves.isEmpty()) {
            return StubServer.envelope("<" + response + "><return><ErrorData><ErrorCode>1</ErrorCode><Errormessage>"
                    + StubServer.xml(error != null ? error : "Nothing to transfer") + "</Errormessage></ErrorData></return></" + response + ">");
        }
        owners.putAll(moves);
        return StubServer.envelope("<" + response + "><return><T>" + StubServer.xml(moves.keySet() + " transferred to " + to)
                + "</T></return></" + response + ">");
    }

    /** The text, or null when it is empty or the template's "null". */
    private static String value(String text) {
        return text == null || text.isEmpty() || "null".equals(text) ? null : text;
    }
}
