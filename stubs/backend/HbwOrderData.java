package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the order data service of related orders: the orders related to an order in every
 * line of business (RltdOrdInfo), its build orders (RelatedBuildData) and its ASRs
 * (RelatedDataResp). What an order has of each is given to it by
 * POST /HbwOrderData?RltdOrdInfo=orderNumber (or RelatedBuildData=, RelatedDataResp=) with a body of
 * those elements wrapped in one root element (no XML declaration).
 */
public class HbwOrderData implements StubServer.Backend {

    private final Map<String, String> data = new ConcurrentHashMap<String, String>();

    @Override
    public String reply(String operation, StubServer.Request request) {
        if (request.query != null && request.query.contains("=")) {
            String body = request.body.trim();
            data.put(request.query, body.substring(body.indexOf('>') + 1, body.lastIndexOf('<')));
            return "<loaded/>";
        }
        String order = request.text("OrderNumber");
        if ("getRelatedOrdersForAllLOB".equals(operation)) {
            return StubServer.envelope("<getRelatedOrdersForAllLOBResponse><return><RespCode>0000</RespCode><RespDesc>SUCCESS</RespDesc>"
                    + find("RltdOrdInfo", order) + "</return></getRelatedOrdersForAllLOBResponse>");
        }
        if ("relatedOrderDetailsPlusBuilds".equals(operation)) {
            return StubServer.envelope("<relatedOrderDetailsPlusBuildsResponse><return><RespCode>000</RespCode><RespDesc>SUCCESS</RespDesc>"
                    + find("RelatedBuildData", order) + "</return></relatedOrderDetailsPlusBuildsResponse>");
        }
        if ("NBEASDMAOperation".equals(operation)) {
            String asr = find("RelatedDataResp", order);
            return StubServer.envelope("<NBEASDMAOperationResponse><DelManOutputOperation><DelManResponse>" + (asr.isEmpty()
                    ? "<responseCode>0100</responseCode><responseMessage>No ASR for order " + StubServer.xml(order) + "</responseMessage>"
                    : "<responseCode>0000</responseCode><responseMessage>SUCCESS</responseMessage>" + asr)
                    + "</DelManResponse></DelManOutputOperation></NBEASDMAOperationResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }

    private String find(String kind, String order) {
        String found = data.get(kind + "=" + order);
        return found == null ? "" : found;
    }
}
