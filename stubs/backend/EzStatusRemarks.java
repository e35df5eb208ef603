package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EzStatus remarks service: remarks added to a work order (with its service order,
 * circuit, type, level and internal flag), listed newest first a range of rows at a time and
 * filtered by any of those fields.
 */
public class EzStatusRemarks implements StubServer.Backend {

    private static final String[] FIELDS = {"WorkOrderId", "ServiceOrderId", "ServiceInstanceId", "CircuitId", "IsInternal", "Level", "Type",
        "ServiceOrderVersion", "UserId", "Text", "DateEntered"};
    /** A search filters on the first seven fields; the work order id is always required */
    private static final int FILTERS = 7;

    private final List<String[]> remarks = new ArrayList<String[]>();

    @Override
    public synchronized String reply(String operation, StubServer.Request request) {
        String txn = "<TxnId>" + StubServer.xml(request.text("TxnId")) + "</TxnId>";
        if ("AddRemarkRequest".equals(operation)) {
            String[] remark = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                remark[i] = request.text(FIELDS[i]);
            }
            remarks.add(remark);
            return StubServer.envelope("<AddRemarkResponse>" + txn + "<RemarkId>" + remarks.size() + "</RemarkId></AddRemarkResponse>");
        }
        if ("GetRemarkRequest".equals(operation)) {
            int from = Integer.parseInt(request.text("FromRow"));
            int to = Integer.parseInt(request.text("ToRow"));
            int total = 0;
            StringBuilder sb = new StringBuilder();
            for (int r = remarks.size() - 1; r >= 0; r--) {
                String[] remark = remarks.get(r);
                boolean match = true;
                for (int i = 0; i < FILTERS; i++) {
                    String wanted = request.text(FIELDS[i]);
                    match &= i > 0 && (wanted == null || wanted.isEmpty() || "null".equals(wanted)) || String.valueOf(wanted).equals(remark[i]);
                }
                if (match && ++total >= from && total <= to) {
                    sb.append("<RemarkList><DateEntered>").append(StubServer.xml(remark[10])).append("</DateEntered><WorkOrderId>")
                            .append(StubServer.xml(remark[0])).append("</WorkOrderId><Type>").append(StubServer.xml(remark[6]))
                            .append("</Type><RemarkBy>").append(StubServer.xml(remark[8])).append("</RemarkBy><CircuitId>")
                            .append(StubServer.xml(remark[3])).append("</CircuitId><Text>").append(StubServer.xml(remark[9])).append("</Text></RemarkList>");
                }
            }
            return StubServer.envelope("<GetRemarkResponse>" + txn + "<TotalRows>" + total + "</TotalRows>"
                    + (sb.length() == 0 ? "" : "<Remarks>" + sb + "</Remarks>") + "</GetRemarkResponse>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
}
