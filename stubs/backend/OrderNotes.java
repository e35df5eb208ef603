package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the order notes and remarks service: remarks added to an order (by its PC order id)
 * and struck or unstruck, and the system notes (events) it records for each such change. Its
 * messages are plain XML, each reply wrapping the Rsp element the caller reads. Further OrderNotes
 * elements of an order's notes or remarks (as the task system records them) are given to it by
 * POST /OrderNotes?Note=orderId (or Remark=) with a body of those elements wrapped in one root
 * element (no XML declaration).
 */
public class OrderNotes implements StubServer.Backend {

    /** A remark or a note: id, orderId, kind (Remark|Note), user, text, textType, userComments, time (epoch s) */
    private final List<String[]> notes = new ArrayList<String[]>();
    /** The OrderNotes elements given, by "Note=orderId" or "Remark=orderId" */
    private final Map<String, String> given = new HashMap<String, String>();

    @Override
    public synchronized String reply(String operation, StubServer.Request request) {
        if (request.query != null && request.query.contains("=")) {
            String body = request.body.trim();
            given.put(request.query, body.substring(body.indexOf('>') + 1, body.lastIndexOf('<')));
            return "<loaded/>";
        }
        if ("GetOrderNotesRemarksReq".equals(operation)) {
            String orderId = request.text("OrderId");
            if (orderId == null || orderId.isEmpty()) {
                return message("<GetOrderNotesRemarksRsp><StatusCode>1</StatusCode><StatusDesc>OrderId is required</StatusDesc></GetOrderNotesRemarksRsp>");
            }
            StringBuilder sb = new StringBuilder();
            for (String[] n : notes) {
                if (n[1].equals(orderId) && n[2].equals(request.text("Remark"))) {
                    sb.append("<SystemNotes><NotesRemarksId>").append(n[0]).append("</NotesRemarksId><ModifiedBy>").append(StubServer.xml(n[3]))
                            .append("</ModifiedBy><SourceSystem>PC</SourceSystem><DestinationSystem>OrderNotes</DestinationSystem><Time>").append(n[7])
                            .append("</Time><NotesRemarksText>").append(StubServer.xml(n[4])).append("</NotesRemarksText><TextType>").append(n[5])
                            .append("</TextType><UserComments>").append(StubServer.xml(n[6])).append("</UserComments></SystemNotes>");
                }
            }
            return message("<GetOrderNotesRemarksRsp><StatusCode>0</StatusCode><StatusDesc>Success</StatusDesc>"
                    + (sb.length() == 0 ? "" : "<OrderNotes><TaskName>Remarks</TaskName>" + sb + "</OrderNotes>")
                    + given.getOrDefault(request.text("Remark") + "=" + orderId, "") + "</GetOrderNotesRemarksRsp>");
        }
        if ("ADD_REMARKS_REQ".equals(operation)) {
            String text = request.text("REMARK");
            if (text == null || text.isEmpty()) {
                return message("<ADD_REMARKS_RSP><STATUS_CODE>1</STATUS_CODE><STATUS_DESCRIPTION>REMARK is required</STATUS_DESCRIPTION></ADD_REMARKS_RSP>");
            }
            String id = add(request.text("ORDER_ID"), "Remark", request.text("USER_NAME"), text);
            add(request.text("ORDER_ID"), "Note", request.text("USER_NAME"), "Remark " + id + " added");
            return message("<ADD_REMARKS_RSP><STATUS_CODE>0</STATUS_CODE><STATUS_DESCRIPTION>Remark " + id + " added</STATUS_DESCRIPTION></ADD_REMARKS_RSP>");
        }
        if ("UserTransactionReq".equals(operation)) {
            List<Element> details = request.all("UserTransDetails");
            for (Element d : details) {
                if (find(StubServer.Request.text(d, "NotesRemarksId")) == null) {
                    return message("<UserTransactionRsp><StatusCode>1</StatusCode><StatusDesc>Unknown remark "
                            + StubServer.xml(StubServer.Request.text(d, "NotesRemarksId")) + "</StatusDesc></UserTransactionRsp>");
                }
            }
            for (Element d : details) {
                String[] remark = find(StubServer.Request.text(d, "NotesRemarksId"));
                remark[5] = StubServer.Request.text(d, "TextType");
                remark[6] = StubServer.Request.text(d, "UserComments");
                add(remark[1], "Note", remark[6].replaceFirst(": .*", ""), "Remark " + remark[0] + ("STRIKE".equals(remark[5]) ? " struck" : " unstruck"));
            }
            return message("<UserTransactionRsp><StatusCode>0</StatusCode><StatusDesc>" + details.size() + " remarks updated</StatusDesc></UserTransactionRsp>");
        }
        throw new IllegalArgumentException("Unknown operation " + operation);
    }

    private String add(String orderId, String kind, String user, String text) {
        String id = String.valueOf(notes.size() + 1);
        notes.add(new String[] {id, orderId, kind, user, text, "TEXT", "", String.valueOf(System.currentTimeMillis() / 1000)});
        return id;
    }

    private String[] find(String id) {
        for (String[] n : notes) {
            if (n[0].equals(id) && "Remark".equals(n[2])) {
                return n;
            }
        }
        return null;
    }

    private static String message(String rsp) {
        return "<OrderNotesRemarks>" + rsp + "</OrderNotesRemarks>";
    }
}
