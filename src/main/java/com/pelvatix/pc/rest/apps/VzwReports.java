/*
 * Serves a reports screen: a GET renders the form, a POST to /execute builds date, region and vzid
 * criteria, runs one of two data-source reports chosen by reportType and returns a page of rows as
 * JSON, and a GET to /excel exports the cached rows. The full result list and its sort key live in
 * the session under report-specific keys, so follow-up paging and sorting requests without
 * formSubmitFlag skip the query. The Excel download reads that same session list, so it matches
 * the last executed report.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultComparator;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.model.SearchResults;
import com.pelvatix.pc.util.ExcelExport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.map.ObjectMapper;

@Path("/vzw/reports")
public class VzwReports {

  private static final Logger logger = Logger.getLogger(VzwReports.class.getName());

  /**
   * Injected per request by the JAX-RS runtime.
   */
  @Context
  HttpServletRequest request;

  @Context
  HttpServletResponse response;

  @SuppressWarnings({"unchecked", "rawtypes"})
  @GET
  @Produces(MediaType.TEXT_HTML)
  public Viewable doReport() { // setup form over dates
    HttpSession session = request.getSession();
    // Renders the form JSP with no model object.
    return new Viewable("/apps/VzwReports.jsp");
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @POST
  @Path("/execute")
  @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
  @Produces(MediaType.TEXT_HTML)
  public String doSearch(@FormParam("reportType") String reportType,
      @FormParam("dateType") String dateType, @FormParam("dateRadios") String dateRadios,
      @FormParam("dateOne") String dateOne, @FormParam("dateTwo") String dateTwo,
      @FormParam("region") List<String> region, @FormParam("vzid") String vzid,
      @DefaultValue("1") @FormParam("page") int page, @DefaultValue("15") @FormParam("rp") int rp,
      @FormParam("sortname") String sortname, @FormParam("sortorder") String sortorder,
      @FormParam("query") String query, @FormParam("qtype") String qtype,
      @FormParam("formSubmitFlag") String fromForm) throws Exception { // do the
                                                                       // search
    HttpSession session = request.getSession();
    logger.info("vzid=" + vzid);

    logger.info("page: " + page);
    logger.info("rp: " + rp);
    logger.info("sortname: " + sortname);
    logger.info("sortorder: " + sortorder);
    logger.info("query: " + query);
    logger.info("qtype: " + qtype);
    logger.info("reportType: " + reportType);
    logger.info("dateRadios: " + dateRadios);
    logger.info("dateOne: " + dateOne);
    logger.info("dateTwo: " + dateTwo);
    logger.info("region: " + region);

    List<DataSourceResult> dsr = null;
    DataSourceCriteria c = new DataSourceCriteria();

    if (fromForm != null) {
      // A null or non-oneday dateRadios falls to the range branch, so each bound is applied when
      // present.
      if ((dateRadios != null) && dateRadios.equals("oneday")) {
        // single day
        if (isValid(dateOne)) {
          c.put("create_date_start", dateOne);
        }
      } else {
        // range
        if (isValid(dateOne)) {
          c.put("create_date_start", dateOne);
        }
        if (isValid(dateTwo)) {
          c.put("create_date_end", dateTwo);
        }
      }

      // Region is sent as one quoted, comma-separated string; this isValid check also keeps
      // getListString from receiving an empty list.
      if (isValid(region)) {
        logger.info(" region=" + getListString(region));
        c.put("region", getListString(region));
      }

      // Here vzid is a form field rather than the id read from the session.
      if (isValid(vzid)) {
        c.put("vzid", vzid);
      }
    }

    if (fromForm != null) {
      DataSourceResultSet ws_result = null;

      // Any reportType other than Order Details runs the task assignment report.
      if (reportType.equals("Order Details")) {
        ws_result = DataCloud.perform("vzw.orderDetailReport", c);
      } else {
        ws_result = DataCloud.perform("vzw.taskAssignmentReport", c);
      }

      logger.info(ws_result.getRows().toString());
      dsr = ws_result.getRows();

      // Replaces each listed date column that is non-null with its toString form before sorting
      // and caching, so the comparator, the JSON page and the Excel export all receive strings;
      // absent or null columns are left alone.
      for (DataSourceResult row : dsr) {
        if (row.get("FALLOUTDATE") != null) {
          row.put("FALLOUTDATE", row.get("FALLOUTDATE").toString());
        }
        if (row.get("DESIREDDUEDATE") != null) {
          row.put("DESIREDDUEDATE", row.get("DESIREDDUEDATE").toString());
        }
        if (row.get("CREATEDATE") != null) {
          row.put("CREATEDATE", row.get("CREATEDATE").toString());
        }
        if (row.get("LECDUEDATE") != null) {
          row.put("LECDUEDATE", row.get("LECDUEDATE").toString());
        }
        if (row.get("SENTDATE") != null) {
          row.put("SENTDATE", row.get("SENTDATE").toString());
        }
        if (row.get("ACKRECEIVEDDATE") != null) {
          row.put("ACKRECEIVEDDATE", row.get("ACKRECEIVEDDATE").toString());
        }
        if (row.get("FOCRECEIVEDDATE") != null) {
          row.put("FOCRECEIVEDDATE", row.get("FOCRECEIVEDDATE").toString());
        }
        if (row.get("FOCDUEDATE") != null) {
          row.put("FOCDUEDATE", row.get("FOCDUEDATE").toString());
        }
      }
      logger.info(" dsr=" + dsr + " size=" + dsr.size());
      logger.info("meta data=" + ws_result.getMetaData());

      // sort
      session.setAttribute("vzw_report_search_sort", sortname + sortorder);
      // Sorts in place before caching, so the session list is already ordered.
      doSort(sortname, sortorder, dsr);

      // save to session for later retrieval
      session.setAttribute("vzw_report_search_results", dsr);
    } else {

      // get from session
      dsr = (ArrayList<DataSourceResult>) session.getAttribute("vzw_report_search_results");
      if (dsr == null) {
        dsr = new ArrayList<DataSourceResult>();
      }

      String sort = (String) session.getAttribute("vzw_report_search_sort");

      // Re-sorts the cached list only when the concatenated column and direction differ from the
      // stored key.
      if ((sort != null) && !sort.equals(sortname + sortorder)) {
        session.setAttribute("vzw_report_search_sort", sortname + sortorder);
        doSort(sortname, sortorder, dsr);
      }
    }

    // build search results meant for grid with paging logic
    SearchResults sr = new SearchResults();

    sr.setPage(page);
    sr.setTotal(dsr.size());

    // Both indexes are clamped into 0..size so subList stays in range: page 0 gives 0 and 0, an
    // empty page; page 5 with rp 15 over 20 rows gives start 20 and end 75, clamped to 20, also
    // empty.
    int start_index = Math.min(Math.max((page - 1) * rp, 0), dsr.size());
    int end_index = Math.max(page * rp, start_index);

    if (end_index > dsr.size()) {
      end_index = dsr.size();
    }

    sr.setRows(new ArrayList(dsr.subList(start_index, end_index)));

    ObjectMapper mapper = new ObjectMapper();
    return mapper.writeValueAsString(sr);
  }

  private boolean isValid(String s) {
    if ((s != null) && !s.equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  private boolean isValid(List l) {
    if ((l != null) && (l.size() > 0)) {
      return true;
    }
    return false;
  }

  /**
   * Quotes each value and doubles embedded single quotes, joined by commas, e.g. [x, y'z] gives
   * 'x','y''z'. An empty list would make the trailing-comma trim call substring with -1 and throw,
   * so callers check isValid first.
   */
  private String getListString(List<String> l) {
    String rs = "";
    for (String s : l) {
      rs += "'" + s.replace("'", "''") + "',";
    }
    rs = rs.substring(0, rs.length() - 1);
    return rs;
  }

  @GET
  @Path("/excel")
  @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
  @Produces("application/vnd.ms-excel")
  public Response doExcel(@QueryParam("cols") String cols, @QueryParam("names") String names)
      throws IOException {
    HttpSession session = request.getSession();
    ArrayList<DataSourceResult> rows =
        (ArrayList<DataSourceResult>) session.getAttribute("vzw_report_search_results");

    byte[] excelData = ExcelExport.export(cols, names, rows);

    // Uses the same order_search.xls file name as the order search export.
    response.setHeader("Content-disposition", "inline; filename=order_search.xls");
    return Response.ok(new ByteArrayInputStream(excelData)).build();
  }

  /**
   * Sorts the list in place by the grid's column and direction; the cached session list changes
   * with it.
   */
  private void doSort(String sortname, String sortorder, List<DataSourceResult> orders) {
    logger.info("Sortname: " + sortname);
    logger.info("Sortorder:" + sortorder);
    DataSourceResultComparator comparator = new DataSourceResultComparator(sortname, sortorder);

    Collections.sort(orders, comparator);
  }

}
