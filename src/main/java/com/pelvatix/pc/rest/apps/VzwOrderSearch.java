/*
 * Serves an order search screen as REST endpoints: a GET renders the form view, a POST to /execute
 * turns the form fields into data-source criteria, runs the vzw.orderSearch query and returns one
 * page of rows as JSON, and a GET to /excel exports results as a spreadsheet. The full result list
 * and the sort key it was sorted by are kept in the HTTP session. Paging and re-sorting requests
 * that lack formSubmitFlag reuse that list instead of querying again. The Excel export reads the
 * same session list, so it reflects the most recent executed search.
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
import com.pelvatix.pc.util.Session;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

@Path("/vzw/order/search")
public class VzwOrderSearch {

  private static final Logger logger = Logger.getLogger(OrderSearch.class.getName());

  /**
   * Injected by the JAX-RS runtime for each request; used to reach the session and the caller's
   * vzid.
   */
  @Context
  HttpServletRequest request;

  /**
   * Injected response, used only to set the download header in doExcel.
   */
  @Context
  HttpServletResponse response;

  @SuppressWarnings("unchecked")
  @GET
  @Produces(MediaType.TEXT_HTML)
  public Viewable doIndex() throws Exception { // setup form over dates
    String vzid = Session.getVzId(request);
    String ctxPath = request.getContextPath();
    HashMap<String, String> hm = new HashMap<String, String>();
    // Passes the id from Session.getVzId to the JSP under the key vzid.
    hm.put("vzid", vzid);
    return new Viewable("/apps/VzwOrderSearch.jsp", hm);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @POST
  @Path("/execute")
  @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
  @Produces(MediaType.TEXT_HTML)
  public String doSearch(@FormParam("orderNumber") String orderNumber,
      @FormParam("orderType") List<String> orderType, @FormParam("dateType") String dateType,
      @FormParam("dateRadios") String dateRadios, @FormParam("dateOne") String dateOne,
      @FormParam("dateTwo") String dateTwo, @FormParam("status") List<String> status,
      @FormParam("segment") String segment, @FormParam("pon") String pon,
      @FormParam("region") List<String> region, @FormParam("product") List<String> product,
      @FormParam("siteName") String siteName, @FormParam("vendor") List<String> vendor,
      @FormParam("icsc") List<String> icsc, @FormParam("lecOrder") String lecOrder,
      @FormParam("project") String project, @FormParam("onlyForMe") String onlyForMe,
      @DefaultValue("1") @FormParam("page") int page, @DefaultValue("15") @FormParam("rp") int rp,
      @FormParam("sortname") String sortname, @FormParam("sortorder") String sortorder,
      @FormParam("query") String query, @FormParam("qtype") String qtype,
      @FormParam("formSubmitFlag") String fromForm) throws Exception { // do the
                                                                       // search
    HttpSession session = request.getSession();
    String vzid = Session.getVzId(request);
    logger.info("vzid=" + vzid);
    logger.info(" from form=" + fromForm);

    ArrayList<VzwOrderSearch> orders = null;

    logger.info("page: " + page);
    logger.info("rp: " + rp);
    logger.info("sortname: " + sortname);
    logger.info("sortorder: " + sortorder);
    logger.info("query: " + query);
    logger.info("qtype: " + qtype);
    logger.info("orderNumber: " + orderNumber);
    logger.info("orderType: " + orderType);
    logger.info("dateType: " + dateType);
    logger.info("dateRadios: " + dateRadios);
    logger.info("dateOne: " + dateOne);
    logger.info("dateTwo: " + dateTwo);
    logger.info("status: " + status);
    logger.info("status length: " + status.size());
    if (status.size() > 0) {
      logger.info("status length: " + status.get(0));
    }
    logger.info("segment: " + segment);
    logger.info("pon: " + pon);
    logger.info("region: " + region);
    logger.info("product: " + product);
    logger.info("siteName: " + siteName);
    logger.info("vendor: " + vendor);
    logger.info("icsc: " + icsc);
    logger.info("lecOrder: " + lecOrder);
    logger.info("project: " + project);
    logger.info("onlyForMe: " + onlyForMe);
    List<DataSourceResult> dsr = null;
    DataSourceCriteria c = new DataSourceCriteria();

    // A non-null formSubmitFlag marks a fresh search; without it no criteria are built and the
    // cached list from the session is used below.
    if (fromForm != null) {
      // A non-blank order number overrides every other filter except onlyForMe, which is applied
      // after this branch.
      if ((orderNumber != null) && !orderNumber.trim().equals("")) {
        // only order number is used
        c.put("order_number", orderNumber.toUpperCase());
      } else {
        if (isValid(orderType)) {
          c.put("order_type", orderType.toArray(new String[0]));
        }

        // Only one date kind is applied per search; any dateRadios value other than oneday is
        // treated as a range, and either bound may be missing, e.g. only dateTwo gives just the
        // end key.
        if (dateType.equals("FOC Due Date")) {
          // also check the radio.
          if (dateRadios.equals("oneday")) {
            // single day
            if (isValid(dateOne)) {
              c.put("foc_due_date_start", dateOne);
            }
          } else {
            // range
            if (isValid(dateOne)) {
              c.put("foc_due_date_start", dateOne);
            }
            if (isValid(dateTwo)) {
              c.put("foc_due_date_end", dateTwo);
            }
          }
        } else if (dateType.equals("Desired Due Date")) {
          if (dateRadios.equals("oneday")) {
            // single day
            if (isValid(dateOne)) {
              c.put("desired_due_date_start", dateOne);
            }
          } else {
            // range
            if (isValid(dateOne)) {
              c.put("desired_due_date_start", dateOne);
            }
            if (isValid(dateTwo)) {
              c.put("desired_due_date_end", dateTwo);
            }
          }
        } else if (dateType.equals("Create Date")) {
          if (dateRadios.equals("oneday")) {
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
        }

        if (isValid(status)) {
          c.put("order_status", status.toArray(new String[0]));
        }

        if (isValid(segment)) {
          c.put("ckt", segment);
        }

        if (isValid(pon)) {
          c.put("pon", pon);
        }

        // Region goes into the criteria as one quoted, comma-separated string rather than an
        // array, unlike the other list filters.
        logger.info(" region=" + getListString(region));
        if (isValid(region)) {
          c.put("region", getListString(region));
        }

        if (isValid(product)) {
          c.put("product", product.toArray(new String[0]));
        }

        if (isValid(siteName)) {
          c.put("site", siteName);
        }

        if (isValid(vendor)) {
          c.put("vendor", vendor.toArray(new String[0]));
        }

        if (isValid(icsc)) {
          c.put("icsc", icsc.toArray(new String[0]));
        }

        if (isValid(lecOrder)) {
          c.put("lec_order_number", lecOrder);
        }

        if (isValid(project)) {
          c.put("project", project);
        }
      }

      // The checkbox arrives as the string on when ticked, and then adds the caller's vzid as a
      // criterion.
      if ((onlyForMe != null) && onlyForMe.equalsIgnoreCase("on")) {
        c.put("vzid", vzid);
      }
    }

    if (fromForm != null) {
      // Runs the named data-source query; each returned row is a DataSourceResult.
      DataSourceResultSet ws_result = DataCloud.perform("vzw.orderSearch", c);

      logger.info(ws_result.getRows().toString());
      dsr = ws_result.getRows();
      logger.info(" dsr=" + dsr + " size=" + dsr.size());

      // sort
      session.setAttribute("vzw_order_search_sort", sortname + sortorder);
      // Sorts dsr in place, so the list stored in the session next is already in the requested
      // order.
      doSort(sortname, sortorder, dsr);

      // save to session for later retrieval
      session.setAttribute("vzw_order_search_results", dsr);
    } else {

      // get from session
      dsr = (ArrayList<DataSourceResult>) session.getAttribute("vzw_order_search_results");
      // Falls back to an empty list when no search has run in this session, which on page 1 gives
      // an empty page with total 0.
      if (dsr == null) {
        dsr = new ArrayList<DataSourceResult>();
      }

      String sort = (String) session.getAttribute("vzw_order_search_sort");

      // Re-sorts the cached list only when the grid asks for a different column or direction; the
      // key is the two values concatenated, e.g. name plus asc gives nameasc. Because the session
      // holds this same list, the sort also changes what later pages and the Excel export see.
      if ((sort != null) && !sort.equals(sortname + sortorder)) {
        session.setAttribute("vzw_order_search_sort", sortname + sortorder);
        doSort(sortname, sortorder, dsr);
      }
    }

    // build search results meant for grid with paging logic
    SearchResults sr = new SearchResults();

    sr.setPage(page);
    sr.setTotal(dsr.size());

    // Pages are 1-based with rp rows each: page 2 and rp 15 over 20 rows gives start 15 and end
    // 30, clamped to 20, so rows 15 to 19 are returned.
    int start_index = (page - 1) * rp;
    int end_index = page * rp;

    if (end_index > dsr.size()) {
      end_index = dsr.size();
    }

    // Copies the sublist so the result holds its own list rather than a view backed by the session
    // list.
    sr.setRows(new ArrayList(dsr.subList(start_index, end_index)));

    ObjectMapper mapper = new ObjectMapper();
    // Jackson writes the page, total and rows that the grid reads as one JSON string.
    return mapper.writeValueAsString(sr);
  }

  /**
   * True for any non-null, non-empty string; a whitespace-only string counts as valid.
   */
  private boolean isValid(String s) {
    if ((s != null) && !s.equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  /**
   * True for a non-null list with at least one element.
   */
  private boolean isValid(List l) {
    if ((l != null) && (l.size() > 0)) {
      return true;
    }
    return false;
  }

  /**
   * Builds a quoted list literal: each value is wrapped in single quotes with embedded quotes
   * doubled, joined by commas, e.g. [a, b'c] gives 'a','b''c'. An empty list gives an empty string
   * because the trailing-comma trim is skipped.
   */
  private String getListString(List<String> l) {
    String rs = "";
    for (String s : l) {
      rs += "'" + s.replace("'", "''") + "',";
    }
    if (rs.length() > 0) {
      rs = rs.substring(0, rs.length() - 1);
    }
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
        (ArrayList<DataSourceResult>) session.getAttribute("vzw_order_search_results");

    // Exports the rows cached by the last executed search; cols and names are passed through to
    // ExcelExport unchanged.
    byte[] excelData = ExcelExport.export(cols, names, rows);

    // Names the download order_search.xls and asks the browser to show it inline.
    response.setHeader("Content-disposition", "inline; filename=order_search.xls");
    return Response.ok(new ByteArrayInputStream(excelData)).build();
  }

  /**
   * Sorts the given list in place with a comparator built from the grid's column name and
   * direction; callers rely on this mutation, as nothing is returned.
   */
  private void doSort(String sortname, String sortorder, List<DataSourceResult> orders) {
    logger.info("Sortname: " + sortname);
    logger.info("Sortorder:" + sortorder);
    DataSourceResultComparator comparator = new DataSourceResultComparator(sortname, sortorder);

    Collections.sort(orders, comparator);
  }

}
