/*
 * Serves the order remarks panel. The GET handler fetches the current order's remarks through
 * DataCloud and checks the response status. It rewrites each system note into display HTML, with a
 * strike/unstrike checkbox, for the JSP, which reads the results through the getters. Two Ajax
 * POST handlers add one remark or strike/unstrike a batch, and return a plain-text outcome. Every
 * handler calls the inherited init() before touching omReq, pcSession or msgList.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/Remarks")
public class Remarks extends OrderManagerPanel {

  @GET
  @Produces("text/html")
  public Viewable
    doIndex() throws Exception {

    init();

    /*
     * Query database
     */
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("remark", "Remark");
    criteria.put("orderId", omReq.getOrderId());
    criteria.put("orderNumber", omReq.getOrderNum());
    criteria.put("lob", 15);

    DataSourceResultSet ws = DataCloud.perform("GetOrderNotesRemarks", criteria);

    /*
     * Handle error.
     */
    DataSourceResult dsr = (DataSourceResult) ws.getRow(0).get("GetOrderNotesRemarksRsp");
    String StatusCode = dsr.getString("StatusCode");
    String StatusDesc = dsr.getString("StatusDesc");
    orderNotes = dsr.getList("OrderNotes");

    // Status is checked before the list, so a failed call reports its code and description even
    // when no notes came back.
    if (!"0".equals(StatusCode)) {
      msgList.add("Response status is invalid, sc=" + StatusCode + ", sd=" + StatusDesc);

    } else if (orderNotes==null || orderNotes.size()==0) {
      msgList.add("No Remark found");

    } else {
      // Rows are rewritten in place, so getOrderNotes later hands the JSP the same, already
      // formatted objects.
      processRemarks(orderNotes);
    }

    /*
     * Handover to JSP.
     */
    return new Viewable("/apps/om/Remarks.jsp");
  }

  @POST
  @Path("/add")
  @Produces("text/plain")
  public String
    addRemark(
      @FormParam("remark") String remark,
      @FormParam("orderId") String orderId ) throws Exception {

    init();
    // Stays "err" when the backend answers with a non-zero status, so the caller gets no status
    // description in that case.
    String rstr = "err";

    try {

      /*
       * Query database
       */
      DataSourceCriteria criteria = new DataSourceCriteria();
      criteria.put("remark", remark);
      criteria.put("orderId", orderId);
      criteria.put("userName", pcSession.getUser().getCompleteNameAndVzid());

      // Either value failing PUtil.isValidString stops the request before any backend call.
      if (!PUtil.isValidString(remark) || !PUtil.isValidString(orderId)) {
        rstr = "invalid input data";

      } else {
        DataSourceResultSet ws = DataCloud.perform("AddOrderNotesRemarks", criteria);

        /*
         * Handle error.
         */
        DataSourceResult dsr = (DataSourceResult) ws.getRow(0).get("ADD_REMARKS_RSP");
        String StatusCode = dsr.getString("STATUS_CODE");
        String StatusDesc = dsr.getString("STATUS_DESCRIPTION");

        if ("0".equals(StatusCode)) {
          rstr = "success";
        }
      }

    } catch (Exception e) {
        // Any exception, including a missing response row, becomes a text reply and not an HTTP
        // error, so the Ajax caller must inspect the string.
        e.printStackTrace();
        rstr = "exception error: " + e.getMessage();
    }

    //return to ajax caller
    return rstr;
  }

  @POST
  @Path("/strike")
  @Produces("text/plain")
  public String
    strikeRemark(
      @FormParam("rids") List<String> rids
    ) throws Exception {

    init();
    String rstr = "err";
    // Read outside the try, so a failure here propagates out of the method instead of becoming an
    // "exception error" reply.
    String uname = pcSession.getUser().getCompleteNameAndVzid();

    try {

      if (rids==null || rids.size()<=0) {
        rstr = "invalid input data";

      } else {
          /*
          DataSourceCriteria:
            UserTransDetails   ArrayList<DataSourceCriteria>
              [0]
                NotesRemarksId
                UserComments
                TextType "STRIKE"
              [1]
                ......
          */
          DataSourceCriteria criteria = new DataSourceCriteria();
          ArrayList<DataSourceCriteria> cl = new ArrayList<DataSourceCriteria>();

          for (String rid : rids) {
            DataSourceCriteria c = new DataSourceCriteria();
            // Each rid is "id:action", matching the checkbox value that processRemarks builds. For
            // example, "123:Strike" gives NotesRemarksId "123", TextType "STRIKE" and comment
            // "<uname>: Struck this remark", while "123:Unstrike" gives "UNSTRIKE" and "Unstruck".
            // A rid without a colon throws and is reported as an exception error.
            String ary[] = rid.split(":");
            String cmt = uname + ("STRIKE".equalsIgnoreCase(ary[1]) ? ": Struck" : ": Unstruck") + " this remark";
            c.put("NotesRemarksId", ary[0]);
            c.put("UserComments", cmt);
            c.put("TextType", ary[1].toUpperCase());
            cl.add(c);
          }

          // All entries go in one backend call, so a single status covers the whole batch.
          criteria.put("UserTransDetails", cl);

          /*
           * Query database
           */
          DataSourceResultSet ws = DataCloud.perform("StrikeOrderNotesRemarks", criteria);

          /*
           * Handle error.
           */
          DataSourceResult dsr = (DataSourceResult) ws.getRow(0).get("UserTransactionRsp");
          String StatusCode = dsr.getString("StatusCode");
          String StatusDesc = dsr.getString("StatusDesc");

          if ("0".equals(StatusCode)) {
            rstr = "success";
          }
      }

    } catch (Exception e) {
        e.printStackTrace();
        rstr = "exception error: " + e.getMessage();
    }

    //return to ajax caller
    return rstr;
  }

  /**
   * Null until doIndex loads it, and stays null or empty when the lookup fails.
   */
  private ArrayList<DataSourceResult> orderNotes = null;
  private String version = "N/A";

  public String getVersion() {
    return this.version;
  }
  public ArrayList<DataSourceResult> getOrderNotes() {
    return orderNotes;
  }

  /**
   * Static and shared by every instance; getColNames returns this live list in display order:
   * Time, text, checkbox id.
   */
  private static List<String> colNames = new ArrayList<String>();
  private static String strikeSt = "<span class='strike'>";
  private static String strikeEn = "</span>";
  static {
    colNames.add("Time");
    colNames.add("NotesRemarksText");
    colNames.add("NotesRemarksId");
  }
  public List<String> getColNames() {
    return colNames;
  }

  /**
   * A row without a SystemNotes list has no remarks to rewrite.
   */
  private void processRemarks(ArrayList<DataSourceResult> rows ) {
    for (DataSourceResult r : rows) {
       // Replaced by PUtil.nullEmptyToDefault with "N/A" as the default before the JSP reads it.
       r.put("Version", PUtil.nullEmptyToDefault(r.get("Version"), "N/A"));
       ArrayList<DataSourceResult> sn = r.getList("SystemNotes");
       if (sn == null) continue;
       for (DataSourceResult snr : sn) {
         String id = snr.getString("NotesRemarksId");
         String type = snr.getString("TextType");
         // Escaped before periods become line breaks, so the inserted tags are not escaped away.
         // Every '.' is replaced, so "Done. OK." becomes "Done<br/> OK<br/>".
         String ucmts = escapeHtml(PUtil.nullToEmpty(snr.getString("UserComments")));
         ucmts = ucmts.replaceAll("[.]", "<br/>");
         String chkbx = "Strike";
         String txt = escapeHtml(snr.getString("NotesRemarksText"));
         // The match is case-sensitive; strikeRemark upper-cases the type it sends, so stored
         // values match.
         if ("STRIKE".equals(type)) {
           txt = strikeSt + txt + strikeEn;
           chkbx = "Unstrike";
         }
         if (ucmts.length() > 0) {
           txt += "<br/><br/>" + ucmts;
         }
         snr.put("NotesRemarksText", txt);
         // The checkbox offers the opposite of the current state. A struck note yields value
         // "id:Unstrike", which strikeRemark turns back into an UNSTRIKE entry.
         chkbx = "<input name='rids' value='" + escapeHtml(id) + ":" + chkbx + "' type='checkbox' /> " + chkbx;
         snr.put("NotesRemarksId", chkbx);
         snr.put("UserComments", ucmts);
         // Time arrives as epoch seconds; an unparsable value becomes an empty string.
         snr.put("Time", getFmtDate(snr.getString("Time")));
       }
    }
  }

  /**
   * Returns null for null and replaces the five HTML-special characters, so "a<b & 'c'" becomes
   * "a&lt;b &amp; &#39;c&#39;".
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public String getFmtDate(String tm) {
    // A new formatter each call, since SimpleDateFormat is not thread-safe; output uses the JVM
    // default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      Long tml = Long.parseLong(tm);
      tml = tml * 1000; //secs*milisec
      Date dt = new Date(tml);
      return sdf.format(dt);

    } catch (java.lang.NumberFormatException e) {
      // Long.parseLong also throws this for null, so null and non-numeric input both yield "".
      return "";
    }
  }

}
