package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the optionless order details service: the bill-of-design breakdown of an order
 * version (services with their capabilities, accessories and specs). The breakdown of an order
 * version is given to it by POST /OptionlessDetails?BodSvc=orderNumber/orderVersion with a body
 * of BodSvc elements wrapped in one root element (no XML declaration).
 */
public class OptionlessDetails implements StubServer.Backend {

    private final Map<String, String> bodSvc = new ConcurrentHashMap<String, String>();

    @Override
    public String reply(String operation, StubServer.Request request) {
        if (request.query != null && request.query.startsWith("BodSvc=")) {
            String body = request.body.trim();
            bodSvc.put(request.query.substring(7), body.substring(body.indexOf('>') + 1, body.lastIndexOf('<')));
            return "<loaded/>";
        }
        if ("getBodDetails".equals(operation)) {
            String order = request.text("orderNumber") + "/" + request.text("orderVersion");
            String svc = bodSvc.get(order);
            return StubServer.envelope("<getBodDetailsResponse><return>" + (svc == null
                    ? "<ResponseCode>0100</ResponseCode><ResponseMessage>No BOD details for order " + StubServer.xml(order) + "</ResponseMessage>"
                    : "<ResponseCode>0000</ResponseCode><ResponseMessage>Success</ResponseMessage>" + svc)
                    + "</return></getBodDetailsResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
}
