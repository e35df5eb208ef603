package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the optionless order details service: the bill-of-design breakdown of an order
 * version (services with their capabilities, accessories and specs). The breakdown of an order
 * version is given to it by POST /OptionlessDetails?BodSvc=orderNumber/orderVersion with a body
 * of BodSvc elements wrapped in one root element (no XML declaration). It also stores the CDR
 * number of an order (updateCdrNumber; a number that is not all digits is refused with ReturnCode
 * 1001) and reports it back (GET /OptionlessDetails?order=N).
 */
public class OptionlessDetails implements StubServer.Backend {

    private final Map<String, String> bodSvc = new ConcurrentHashMap<String, String>();
    /** CDR numbers by "order|version" */
    private final Map<String, String> cdrNumbers = new ConcurrentHashMap<String, String>();

    @Override
    public String reply(String operation, StubServer.Request request) {
        if (request.query != null && request.query.startsWith("BodSvc=")) {
            String body = request.body.trim();
            bodSvc.put(request.query.substring(7), body.substring(body.indexOf('>') + 1, body.lastIndexOf('<')));
            return "<loaded/>";
        }
        if (request.root == null && request.query != null && request.query.startsWith("order=")) {
            String order = request.query.substring("order=".length());
            return "<CdrNumber order=\"" + StubServer.xml(order) + "\">" + StubServer.xml(cdrNumbers.get(order + "|0")) + "</CdrNumber>";
        }
        if ("getBodDetails".equals(operation)) {
            String order = request.text("orderNumber") + "/" + request.text("orderVersion");
            String svc = bodSvc.get(order);
            return StubServer.envelope("<getBodDetailsResponse><return>" + (svc == null
                    ? "<ResponseCode>0100</ResponseCode><ResponseMessage>No BOD details for order " + StubServer.xml(order) + "</ResponseMessage>"
                    : "<ResponseCode>0000</ResponseCode><ResponseMessage>Success</ResponseMessage>" + svc)
                    + "</return></getBodDetailsResponse>");
        }
        if ("updateCdrNumber".equals(operation)) {
            return updateCdrNumber(request);
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }

    private String updateCdrNumber(StubServer.Request request) {
        String order = request.text("ORDER_NUMBER");
        String cdr = String.valueOf(request.text("CDR_NUMBER"));
        String code = "0000";
        String message = "CDR number " + cdr + " stored for order " + order;
        if (!cdr.matches("[0-9]{1,20}")) {
            code = "1001";
            message = "Invalid CDR number " + cdr;
        } else {
            cdrNumbers.put(order + "|" + request.text("ORDER_VERSION"), cdr);
        }
        return StubServer.envelope("<updateCdrNumberResponse><return><ReturnCode>" + code + "</ReturnCode>"
                + "<ReturnMessage>" + StubServer.xml(message) + "</ReturnMessage></return></updateCdrNumberResponse>");
    }
}
