/*
 * Serves the order search page and its endpoints: a quick lookup that renders up to ten matches
 * into a JSP widget, an autocomplete variant that returns JSON maps keyed by a display label, a
 * paged full search that returns JSON, and an Excel download. Every lookup runs a named DataCloud
 * query with a criteria map. The full search keeps its sorted rows and sort key in the HTTP
 * session. A later request without orderNumber pages and re-sorts those stored rows, and the Excel
 * export reads the same attribute, so a full search must run earlier in the session for either to
 * have rows.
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

@Path("/order")
public class OrderSearch {
	private static final Logger logger=Logger.getLogger(OrderSearch.class.getName());
	
	/**
	 * Injected per request by JAX-RS; the session lookups and the export header depend on them.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	
	
	@GET
	@Produces("text/html")
	public Viewable doIndex()
	{
		
		// getSession() creates a session when none exists, so the later search and export calls in
		// this browser share one.
		request.getSession();
		
		return new Viewable("/apps/OrderSearch.jsp");
	}
	
	@POST
	@Path("/mini/search")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("text/html")
	public Viewable doMiniSearch(
			@FormParam("orderId") String orderId
		)
			throws Exception {
		orderId=orderId.trim();
		logger.info("--------------------------------- --do mini search order id= "+orderId);
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		// The trimmed, upper-cased value is sent exactly as typed, with no wildcard added, unlike
		// doMiniSearchAuto.
		criteria.put("orderNum", orderId.toUpperCase());
		DataSourceResultSet ws_result = DataCloud.perform("OptionlessOrderSearchMini", criteria);
		logger.info(ws_result.getRows().toString());
	
		List<DataSourceResult> dsr = ws_result.getRows();
		logger.info(" dsr="+dsr+" size="+dsr.size());
		// With no matches the method returns null instead of rendering an empty widget.
		if(dsr.isEmpty()){
			return null;
		}
			
		// subList keeps the first ten rows as a view; for example, 25 rows yield rows 0 through 9.
		if(dsr.size()>10){
			return new Viewable("/widgets/miniOrderSearch.jsp",dsr.subList(0, 10));
		}else{
			return new Viewable("/widgets/miniOrderSearch.jsp",dsr);
		}
	}
	
	@POST
	@Path("/mini/auto")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("text/html")
	public String doMiniSearchAuto(
			@FormParam("orderId") String orderId
		)
			throws Exception{
		orderId = orderId.trim();
		// A trailing % is appended before upper-casing, so input " ab " becomes "AB%" in the
		// criteria.
		orderId = orderId + "%";
		logger.info("--------------------------------- --do mini search order id= "+orderId);
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("orderNum", orderId.toUpperCase());
		DataSourceResultSet ws_result = DataCloud.perform("OptionlessOrderSearchMini", criteria);
		logger.info(ws_result.getRows().toString());
	
		List<DataSourceResult> dsr = ws_result.getRows();
		if(dsr.isEmpty()){
			return null;
		}
		
		// limit only 10 results
		if(dsr.size()>10){
			dsr = dsr.subList(0, 10);
		}
			
		ArrayList<DataSourceResult> al = new ArrayList<DataSourceResult>(dsr);
		// Holds two maps that share the same label keys: label to ORDER_ID and label to
		// ORDER_TYPE.
		HashMap resultMap = new HashMap();
		
		// keys are formatted as "<order number> (<version>) - <lob>", version omitted when 0
		HashMap order2orderid = new HashMap();
		HashMap order2ordertype = new HashMap();
		
		// Example labels: number A1, version 2 and LOB X give "A1 (2) - X"; version 0 gives "A1  -
		// X" with two spaces, because ver is blank. Rows that produce the same label overwrite
		// each other in both maps.
		for(DataSourceResult d : al){
			String oid = d.get("ORDER_ID").toString();
			String ver = d.get("ORDER_VERSION").toString();
			String lob = d.get("LOB").toString();
			String onum = d.get("ORDER_NUMBER").toString();
			if(ver.equals("0")){
				ver = "";
			}else{
				ver = "(" + ver + ")";
			}
			String format = onum+" "+ver+" - "+lob;
			order2orderid.put(format, oid);
			// ORDER_TYPE is stored as the raw value, without toString.
			order2ordertype.put(format, d.get("ORDER_TYPE"));
		}
		resultMap.put("order2orderid", order2orderid);
		resultMap.put("order2ordertype", order2ordertype);
		ObjectMapper mapper = new ObjectMapper();
        // The output has the form {"order2orderid":{...},"order2ordertype":{...}}, even though the
        // declared type is text/html.
        return mapper.writeValueAsString(resultMap);
	}
	
	@POST
	@Path("/search")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("text/html")
	public String doLargeSearch(
			@FormParam("orderNumber") String orderNumber,
			@FormParam("orderType") List<String> orderType,
			@FormParam("workOrderType") List<String> workOrderType,
			@FormParam("dateType") String dateType,
			@FormParam("dateRadios") String dateRadios,
			@FormParam("dateOne") String dateOne,
			@FormParam("dateTwo") String dateTwo,
			@FormParam("asrPon") String asrPon,
			@FormParam("circuitId") String circuitId,
			@FormParam("productCategory") String productCategory,
			@FormParam("pqServiceOrder") String pqServiceOrder,
			@DefaultValue("1") @FormParam("page") int page,
			@DefaultValue("15") @FormParam("rp") int rp,
			@FormParam("sortname") String sortname,
			@FormParam("sortorder") String sortorder,
			@FormParam("query") String query,
			@FormParam("qtype") String qtype
		)
			throws Exception {
		logger.info("-----------do large search order id= "+orderNumber);
		logger.info("orderType="+orderType);
		logger.info("workOrderType="+workOrderType);
		logger.info("dateType="+dateType);
		logger.info("dateRadios="+dateRadios);
		logger.info(" dateone="+dateOne);
		logger.info(" dateTwo="+dateTwo);
		logger.info("asrPon="+asrPon);
		logger.info("circuitId="+circuitId);
		logger.info("productCategory="+productCategory);
		logger.info("pqServiceOrder="+pqServiceOrder);
		logger.info("sortname="+sortname);
		logger.info("sortorder="+sortorder);
		
		HttpSession session=request.getSession();
		List<DataSourceResult> dsr=null;
		// whether search by date or not
		boolean haveDate = true;
		// A missing first date turns off all date criteria, whatever dateTwo holds.
		if(dateOne == null || dateOne.equals("")){
			haveDate = false;
		}
		
		// when input only one date, use it for both 'start' and 'end'
		if(dateTwo == null || dateTwo.equals("")){
			// When a first date is given but no second (missing or empty), the single date becomes
			// both start and end of the range.
			dateTwo = dateOne;
		}
		
		// if orderNumber is null it means current request is for refresh so just show the current list
		if(orderNumber!=null){
			DataSourceCriteria criteria = new DataSourceCriteria();
			// orderNumber is always put into the criteria, even when it is an empty string, while
			// the optional fields below are added only when isValid passes.
			criteria.put("orderNum", orderNumber.toUpperCase());
			if(isValid(asrPon)){
				criteria.put("pon", asrPon);
			}
			if(isValid(circuitId)){
				criteria.put("circuitId", circuitId);
			}
			if(isValid(orderType)){
				criteria.put("orderTypeList", orderType);
			}
			if(isValid(workOrderType)){
				criteria.put("workerOrderTypeList", workOrderType);
			}
			if(isValid(productCategory)){
				criteria.put("productCategory", productCategory);
			}
			if(isValid(pqServiceOrder)){
				criteria.put("pqServiceOrder", pqServiceOrder);
			}
			// Only "Create Date" and "Requested Date", matched without regard to case, add a
			// start/end pair; any other dateType adds nothing.
			if(haveDate){
				if(dateType.equalsIgnoreCase("Create Date")){
					criteria.put("createDateStart", dateOne);
					criteria.put("createDateEnd", dateTwo);
				}else if(dateType.equalsIgnoreCase("Requested Date")){
					criteria.put("reqDateStart", dateOne);
					criteria.put("reqDateEnd", dateTwo);
				}else if(dateType.equalsIgnoreCase("Commit Date")){
					// commit date adds no criteria
				}
			}
			
			DataSourceResultSet ws_result = DataCloud.perform("OptionlessOrderSearchFull", criteria);
			logger.info(ws_result.getRows().toString());
			dsr = ws_result.getRows();
			logger.info(" dsr="+dsr+" size="+dsr.size());
			
			// sort the result list first then turn to json string
			session.setAttribute("order_search_sort", sortname + sortorder);
			doSort(sortname, sortorder, dsr);
			// The stored object is the same list that was just sorted, so later in-place sorts on
			// refresh also change the session copy.
			session.setAttribute("order_search_results", dsr);
		}else{
			// this is query of executing refresh
			dsr = (ArrayList<DataSourceResult>)session.getAttribute("order_search_results");
			// if dsr is null, create a empty one
			if(dsr == null){
				dsr = new ArrayList<DataSourceResult>();
			}
			// if sort parameters are changed, store current sort info first
			String sort = (String)session.getAttribute("order_search_sort");
			// If no key was stored yet, nothing is re-sorted. Otherwise a re-sort happens only
			// when the requested column or direction differs from the last one.
			if(sort != null && !sort.equals(sortname + sortorder)){
				session.setAttribute("order_search_sort", sortname + sortorder);
				// do sort and store it
				doSort(sortname, sortorder, dsr);
			}
		}
		
		// create an SearchResults object as json format response
		SearchResults sr = new SearchResults();
		sr.setPage(page);
		// Total is the full row count rather than the page size, so the client can work out how
		// many pages exist.
		sr.setTotal(dsr.size());
		
		// when query the list we need to take care of paging
		int start_index = Math.min(Math.max((page - 1) * rp, 0), dsr.size());
		// end_index is never below start_index, so subList gets a valid range. Example: 20 rows,
		// page 2, rp 15 gives start 15 and end 30, clamped to 20, so five rows are returned.
		int end_index = Math.max(page * rp, start_index);
		if(end_index > dsr.size()){
			end_index = dsr.size();
		}
		// Pages are 1-based: page=2, rp=15 gives rows 15..29, with both ends clamped to the list
		// size. A page past the end, or page 0, gives an empty page.
		sr.setRows(new ArrayList(dsr.subList(start_index, end_index)));
		ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(sr);
	}
	
	/**
	 * Check that the input parameter is neither null nor empty
	 */
	private boolean isValid(String s){
		if(s!=null && !s.equalsIgnoreCase("")){
			return true;
		}
		return false;
	}
	
	/**
	 * Chosen for the orderType and workOrderType form lists; it returns true when at least one
	 * value was submitted.
	 */
	private boolean isValid(List l){
		logger.info(" l.size="+l.size());
		if(l!=null && l.size()>0){
			return true;
		}
		return false;
	}
	
	@GET
	@Path("/excel")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/vnd.ms-excel")
	public Response doExcel(
		@QueryParam("cols") String cols,
		@QueryParam("names") String names
		) throws IOException
	{
		HttpSession session = request.getSession();
		// These are the rows from the most recent full search in the session, in their current
		// sort order. cols and names are passed unchanged to ExcelExport.
		ArrayList<DataSourceResult> rows = (ArrayList<DataSourceResult>)session.getAttribute("order_search_results");
		byte[] excelData=ExcelExport.export(cols,names,rows);
		
		// An inline disposition with a filename lets the browser handle the bytes as
		// order_search.xls instead of showing them as a page.
		response.setHeader("Content-disposition", "inline; filename=order_search.xls");

		 return Response.ok(new ByteArrayInputStream(excelData)).build();
	}
	
	/**
	 * Sort the orders in place by the given column and order
	 */
	private void doSort(String sortname, String sortorder, List<DataSourceResult> orders){
		logger.info("Sortname: "+sortname);
		logger.info("Sortorder:"+sortorder);
		
		// The comparator receives the column name and direction exactly as the client sent them.
		DataSourceResultComparator comparator =
				new DataSourceResultComparator(sortname, sortorder);

			// Collections.sort reorders the given list in place and is stable, so rows that
			// compare equal keep their previous order. Because the list is the session copy, every
			// later page and export sees the new order.
			Collections.sort(orders, comparator);
	}
}
