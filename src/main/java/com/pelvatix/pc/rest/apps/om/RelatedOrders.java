/*
 * Serves the order manager's related-orders panel as a JAX-RS resource. A GET on the base path
 * renders a JSP, and a GET on /related returns the related-order rows as a JSON string. Both entry
 * points call init() and build a DataCloud criteria map from omReq. createRelatedOrdersSection
 * then queries the related-orders service and flattens each related order into a positional row.
 * Unless the work order type is CPE, it also fills build and ASR child sections. The base path
 * then adds an 'other related orders' section from a second query. Apart from the result set
 * handed back to /related, each section publishes its output only through request attributes
 * (grids, JSON strings, launch URLs) and msgList messages, so the order of the calls decides what
 * exists when the view renders.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultComparator;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.model.SearchResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@Path("/apps/ordermanager/RelatedOrders")
public class RelatedOrders extends OrderManagerPanel
{
    /**
     * Log records from this class are filed under the OrderManager class name, not under
     * RelatedOrders.
     */
    private static final Logger logger = Logger.getLogger(OrderManager.class.getName());
    
	/**
	 * Renders the full panel: related orders (with build and ASR children) first, then other
	 * related orders. Only the view name is returned, so every piece of data must already sit in
	 * request attributes or msgList when the JSP runs.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@GET
    @Produces(MediaType.TEXT_HTML)
    public Viewable doIndex() throws Exception
	{
		// init() is called before any omReq, request or msgList use below; both endpoints keep
		// that order.
		init();
	    
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("OrderNumber", omReq.getOrderNum());
		criteria.put("VersionNumber", omReq.getOrderVer());
		criteria.put("Lob","15");
		criteria.put("GarmAccessLevel","");
		criteria.put("ServiceRequestId","");
		criteria.put("OVERRIDE_FLAG","N");
		criteria.put("REFRENCE_SERVICE","true");
		// The order number is sent under both OrderNumber and ORDER_NUMBER.
		// createOtherRelatedOrdersSection later overwrites ORDER_NUMBER on this same map for each
		// row it processes.
		criteria.put("ORDER_NUMBER", omReq.getOrderNum());
		
		// The returned result set is ignored here. The section's output reaches the view through
		// the kv, result, buildGrid, asrGrid and related attributes.
		createRelatedOrdersSection(criteria);
		
		// This receives the same criteria object. The related section leaves it unchanged because
		// the build and ASR helpers replace their criteria parameter with a fresh map before
		// adding keys.
		createOtherRelatedOrdersSection(criteria);
		
	    return new Viewable("/apps/om/RelatedOrdersDetails.jsp");
	}
	
	/**
	 * Returns the related orders as JSON text even though the declared media type is HTML. The
	 * query runs through the same section builder as the HTML page.
	 */
	@GET @Path("/related")
    @Produces(MediaType.TEXT_HTML)
    public String doRelatedOrders() throws Exception
	{
		init();
		SearchResults sr = new SearchResults();
		DataSourceResultSet wsResult = null; 
		
		String ordernumber = request.getParameter("orderNum");

		DataSourceCriteria criteria = new DataSourceCriteria();
		logger.info("ordernumber :"+ordernumber);
		criteria.put("OrderNumber", omReq.getOrderNum());
		criteria.put("VersionNumber", omReq.getOrderVer());
		// Lob is empty here, while doIndex sends "15". The override and reference flags set by
		// doIndex are not sent on this path.
		criteria.put("Lob","");
		criteria.put("GarmAccessLevel","");
		criteria.put("ServiceRequestId","");
		ObjectMapper mapper = new ObjectMapper();

		try 
		{
			// Besides returning rows, this call also runs the build and ASR sections and sets the
			// same request attributes and msgList entries as the HTML path.
			wsResult = createRelatedOrdersSection(criteria);
			
			List<DataSourceResult> dsr = wsResult.getRows();
			logger.info("in dsr"+ wsResult.getRows());
			// Total counts every row, but column names come only from the keys of the first row.
			// With zero rows the JSON therefore carries total 0 and no columns.
			sr.setTotal(dsr.size());
			if(dsr.size()>0)
			{ 
			 for(String key : dsr.get(0).keySet()) 
			 { 
			  sr.addColumn(key); 
			 }
			}
			sr.setRows(new ArrayList<DataSourceResult>(dsr));
		} 
		catch (Exception e) 
		{
			logger.log(Level.SEVERE, String.format("Unexpected exception when testing service: %s - Criteria: %s", "servioce", criteria), e);
			// On any failure the caller gets the exception text as a JSON string literal instead
			// of a SearchResults object. For example, a NullPointerException becomes
			// "java.lang.NullPointerException" in quotes.
			return mapper.writeValueAsString( e.toString() );
		}
		return mapper.writeValueAsString(sr);
	}
	
	/**
	 * New Related orders
	 * @param criteria
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private DataSourceResultSet createRelatedOrdersSection(DataSourceCriteria criteria) throws Exception
	{
		DataSourceResultSet rs = new DataSourceResultSet();
		// Log prefix only; for order A1 it reads "Order Number :: [A1] ".
		String identity = new StringBuilder("Order Number :: [").append(omReq.getOrderNum()).append("] ").toString();
		DataSourceResultSet ws_result = DataCloud.perform("HbwOrderData.getRelatedOrdersForAllLOB", criteria);
		UIAppCssGrid grid = new UIAppCssGrid();
		grid.setTitle("Related Orders");
		grid.setGridId("RelatedOrdersDetailsGrid");
		// The grid is published as kv before the response is checked. The view always receives a
		// grid, which stays without data when nothing is found.
		request.setAttribute("kv", grid);
		if(ws_result!=null){
			// Both values are read from the first row of the response, and both must match (code
			// "0000" and description SUCCESS in any case). Otherwise no message is added and no
			// rows are shown, but the build and ASR steps below still run.
			String respCode=(String)ws_result.getRow(0).getByPath("Body/getRelatedOrdersForAllLOBResponse/return/RespCode");
			String respDesc=(String)ws_result.getRow(0).getByPath("Body/getRelatedOrdersForAllLOBResponse/return/RespDesc");
			if("SUCCESS".equalsIgnoreCase(respDesc) && "0000".equals(respCode)){
				List<DataSourceResult> innerList= ws_result.getRow(0).getListByPath("Body/getRelatedOrdersForAllLOBResponse/return");
				if(innerList!=null && innerList.size()>0){
					logger.info(new StringBuilder("innerList ").append(identity).append(innerList).toString());
					// Each return element may carry its own RltdOrdInfo list. All of them append
					// into the single rs, and every call to the row builder appends the header
					// array again.
					for(DataSourceResult outerDr: innerList){
						List<DataSourceResult> relatedList = outerDr.getList("RltdOrdInfo");
						if(relatedList!=null && !relatedList.isEmpty()){
							logger.info(new StringBuilder("buildDataList:").append(identity).append(relatedList).toString());
							getRelatedOrdersHeadersAndValues(rs, relatedList);

							// rs is shared across return elements, so this count is cumulative.
							// The grid data and the result JSON are replaced after each element
							// with everything gathered so far.
							if(rs.getRowCount()>0) {
								grid.setDatatbl(rs);
								request.setAttribute("result", getObjectMapperString(rs));
							}else{
								msgList.add("No Related Orders data found");
							}
						}else{
							msgList.add("No Related Orders data found");	
						}
					}
				}else{
					// The response code is prefixed to the message, e.g. "0000 No Related Orders
					// data found" when the call succeeded but the return list was empty.
					msgList.add(new StringBuilder(respCode).append(" No Related Orders data found").toString());	
				}
			}
		}else{
			msgList.add("No Related Orders data found ");
		}
		
		logger.info(new StringBuilder(" calling build and asr ").append(omReq.getWorkOrderType()).toString());
		// Build and ASR details are skipped only for the exact value CPE. A null work order type
		// still runs them, because "CPE".equals(null) is false. They run whether or not any
		// related orders were found.
		if(!"CPE".equals(omReq.getWorkOrderType()))
		{
		createBuildDetails(criteria,grid);
		
        createASRDetails(criteria,grid);
		}
		// doRelatedOrders serializes this result set, while doIndex discards it.
		return rs;
	}
    
	/**
	 * Adds the related order headers and rows to rs.
	 * @param rs
	 * @param innerList
	 */
	@SuppressWarnings("unchecked")
	private void getRelatedOrdersHeadersAndValues(DataSourceResultSet rs, List<DataSourceResult> innerList)
	{
		// Headers and row values are purely positional, 35 of each, so any insertion must happen
		// at the same index in both. Some columns are not named after the field they show; see the
		// value list below.
		String[] relatedOrdersHeaders = {"Order Number","Relation Type","Circuit Id","Foc Date","Install Status","Install Status Date","Install Status Updated By","Icat Status","Icat Status Date","Icat Status Updated By","Status","Status Code","Cdd","Cddd","Service Category/Type","Circuit Type","Speed Category","Install Tech. Assigned","Icat Tech. Assigned","Icat Complete Ind","Due Date Type",
										"Exp Flag","Version","Line Of Bussiness","Billable","Order Source","Order ID","Service Req. Id","Request Type","Relation Name/ID","MRV","Install Location","Provisioning Location","Maintenance Location","Date Cpe Received"};
		
		// Set when any single row is ESP-managed, and it then applies to the whole call.
		boolean	isESPOrder = false;
		
		addHeaders(relatedOrdersHeaders,rs);
		
			for(DataSourceResult innerDr : innerList){
				List<Object> lst = new ArrayList<Object>();
				logger.info(new StringBuilder("order number  ").append(innerDr.getString("Order_no")).toString());
				// Rows without an order number are not added.
				if(innerDr.getString("Order_no") != null && innerDr.getString("Order_no").length()>0){
					StringBuilder orderNumber = new StringBuilder();
					orderNumber.append(forNullCheck(innerDr.getString("Order_no")));
					// The order number enters the row as a StringBuilder, while every other cell
					// is a String.
					lst.add(orderNumber);
					lst.add(forNullCheck(innerDr.getString("RelationType")));
					
					// The raw RelationType is compared ignoring case, before forNullCheck trims
					// it. A value with surrounding spaces therefore does not set the flag.
					if("ESPManaged".equalsIgnoreCase(innerDr.getString("RelationType")))
					{
						isESPOrder =true;
					}
					
					lst.add(forNullCheck(innerDr.getString("Circuit_id")));
					lst.add(forNullCheck(innerDr.getString("FocDate")));
					lst.add(forNullCheck(innerDr.getString("TascIssue")));
					lst.add(forNullCheck(innerDr.getString("TascIssueDate")));
					lst.add(forNullCheck(innerDr.getString("TascIssueUserId")));
					
					lst.add(forNullCheck(innerDr.getString("IcatTascIssue")));
					lst.add(forNullCheck(innerDr.getString("IcatTascIssueDate")));
					lst.add(forNullCheck(innerDr.getString("IcatTascIssueUserId")));
					lst.add(forNullCheck(innerDr.getString("Order_status")));
					//status code column shows pend_rsn
					lst.add(forNullCheck(innerDr.getString("Pend_rsn")));
					// By position, the "Cdd" header shows the Cddd field and the "Cddd" header
					// shows CommitDate.
					lst.add(forNullCheck(innerDr.getString("Cddd")));
					
					lst.add(forNullCheck(innerDr.getString("CommitDate")));
					
					lst.add(forNullCheck(innerDr.getString("Service_type")));
					//circuittype
					lst.add(forNullCheck(innerDr.getString("CircuitType")));
					lst.add(forNullCheck(innerDr.getString("SpeedCategory")));
					lst.add(forNullCheck(innerDr.getString("InstallAssignee")));
					lst.add(forNullCheck(innerDr.getString("IcatAssignee")));
					//icat complete ind column shows icat status
					lst.add(forNullCheck(innerDr.getString("IcatStatus")));
					lst.add(forNullCheck(innerDr.getString("Due_date_type")));
					lst.add(forNullCheck(innerDr.getString("Exp_flag")));	
					lst.add(forNullCheck(innerDr.getString("Order_ver")));
					//related lob
					lst.add(forNullCheck(innerDr.getString("Line_of_business")));
					lst.add(forNullCheck(innerDr.getString("Billable")));
					lst.add(forNullCheck(innerDr.getString("Order_src")));
					//pc order id
					lst.add(forNullCheck(innerDr.getString("Pc_order_id")));
					// These two empty strings fill the "Service Req. Id" and "Request Type"
					// columns so that later values keep their positions.
					lst.add("");
					lst.add("");
					//relation name/id
					//empty when there is no relation name or the result is only "/"
					String txt = "";
					String relationName = innerDr.getString("RelationName");
					if(relationName != null && relationName.trim().length() > 0){
					// If RelationName is "R1" and PcOrderRelationId is null, the result is "R1/".
					// If RelationName is the text "null" and the id is null, forNullCheck turns
					// both into "", giving "/", which is then cleared.
					txt = new StringBuilder(forNullCheck(innerDr.getString("RelationName"))).append("/").append(forNullCheck(innerDr.getString("PcOrderRelationId"))).toString();
					if(txt.equals("/")){
						txt = "";
					}
					}
					lst.add(txt);
					lst.add(forNullCheck(innerDr.getString("Mrv")));
					lst.add(forNullCheck(innerDr.getString("InstLoc")));
					lst.add(forNullCheck(innerDr.getString("ProvLoc")));
					lst.add(forNullCheck(innerDr.getString("MaintLoc")));
					lst.add(forNullCheck(innerDr.getString("CpeDate")));
					
					
					rs.addRow(lst);
				}
			}
			// The URL lookup happens only when rs holds rows and an ESP row was seen. rs may
			// already contain rows from earlier calls in the same section.
			if(rs.getRowCount() > 0){
				logger.info(new StringBuilder("isESPorder ").append(isESPOrder).toString());
				if(isESPOrder)
				{
					logger.info("getting esp url" );
					String ESPURL = null;
					try 
					{
						DataSourceCriteria criteria =new DataSourceCriteria();
						criteria.put("APP_NAME", "ESPURL");
						DataSourceResultSet ws = null;
						// Any failure here, including an empty lookup result, is only printed, and
						// the fallback below takes over.
						ws = DataCloud.perform("getAppURL", criteria);
						logger.info(ws.getRows().toString());
						DataSourceResult r = ws.getRow(0);
						logger.info("r in ccp" + r);
						ESPURL = r.get("LAUNCHING_URL").toString();
						logger.info("EASRURL got from app_behavior" + ESPURL);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					// The ESPURL attribute is always set to a non-null value whenever an ESP row
					// exists.
					ESPURL = ESPURL != null ? ESPURL : "http://esp.example/DNI/PCAccess.jsp";
					request.setAttribute("ESPURL", ESPURL);
				}
			}
			logger.info(new StringBuilder("RowCount Size : ").append(String.valueOf(rs.getRowCount())).toString());
	}
	
	/**
	 * Build details
	 * @param criteria
	 * @param grid 
	 */
	private void createBuildDetails(DataSourceCriteria criteria, UIAppCssGrid grid)
	{ try{
		// The parameter is replaced, so the caller's criteria map never receives the keys or the
		// APP_NAME entries added in this method.
		criteria = new DataSourceCriteria();
		criteria.put("OrderNumber", omReq.getOrderNum());
		criteria.put("VersionNumber", omReq.getOrderVer());
		criteria.put("Lob","15");
		DataSourceResultSet ws_result = DataCloud.perform("HbwOrderData.relatedOrders.Build", criteria);
		if(ws_result!=null){
			if(ws_result.getRow(0)!=null) {
				String respCode=(String)ws_result.getRow(0).getByPath("Body/relatedOrderDetailsPlusBuildsResponse/return/RespCode");
				// Success for the build service is code "000", compared ignoring case. Any other
				// code adds a message that carries the code.
				if("000".equalsIgnoreCase(respCode)){
					List<DataSourceResult> innerList= ws_result.getRow(0).getListByPath("Body/relatedOrderDetailsPlusBuildsResponse/return");
					DataSourceResultSet rs = new DataSourceResultSet();
					UIAppCssGrid buildGrid = new UIAppCssGrid();
					// The child grid id extends the parent's, e.g. "RelatedOrdersDetailsGrid"
					// becomes "RelatedOrdersDetailsGridBuildOrderGrid". buildGrid is published as
					// soon as the code matches, even when no rows follow.
					buildGrid.setGridId(new StringBuilder(grid.getGridId()).append("BuildOrderGrid").toString());
					buildGrid.setTitle("Build Orders");
					request.setAttribute("buildGrid", buildGrid);
					if(innerList!=null && innerList.size()>0){
						// Nine headers, matched one to one by the nine values added per build row.
						String[] buildOrdersHeaders = {"Build No","Status","Build System","External Order Number","RFT Date","Build Type","TER No","Eng. Discipline","FAD Date"};
						addHeaders(buildOrdersHeaders, rs);
						for(DataSourceResult outerDr: innerList){
							List<DataSourceResult> buildDataList = outerDr.getList("RelatedBuildData");
							if(buildDataList!=null && !buildDataList.isEmpty()){
								for(DataSourceResult innerDr : buildDataList){
									List<Object> lst = new ArrayList<Object>();
									logger.info(new StringBuilder("build order number").append(innerDr.getString("BuildSystemOrderNumber")).toString());
									lst.add(forNullCheck(innerDr.getString("BuildSystemOrderNumber")));
									lst.add(forNullCheck(innerDr.getString("BuildStatus")));
									String buildSystem = innerDr.getString("BuildSystem");
									//for regional build
									if(buildSystem != null && buildSystem.trim().length() > 0){
										// Both regional codes collapse to "Regional", and the
										// external-number check below sees that mapped value.
										if("REG_LOCAL".equalsIgnoreCase(buildSystem) || "REG_LD".equalsIgnoreCase(buildSystem)){
											buildSystem = "Regional";
										}
									}
									
									lst.add(forNullCheck(buildSystem));
									String externalOrderNum = innerDr.getString("ExternalOrderNumber");
									if(externalOrderNum != null && externalOrderNum.trim().length() > 0){
										String salesCity = innerDr.getString("SalesCity");
										//erlog and ccp related
										if("ER_LOG".equalsIgnoreCase(buildSystem) || ("CCP".equalsIgnoreCase(buildSystem) && "Local".equalsIgnoreCase(innerDr.getString("EngineeringDiscipline")))){
											// For ER_LOG builds, or CCP builds with Local
											// engineering discipline, the sales city is prefixed.
											// City DALLAS with external number 123 gives "DALLAS
											// 123".
											externalOrderNum = new StringBuilder(String.valueOf(salesCity)).append(" ").append(innerDr.getString("ExternalOrderNumber")).toString();
										}
									}
									lst.add(forNullCheck(externalOrderNum));
									lst.add(forNullCheck(innerDr.getString("ScheduledDate")));
									lst.add(forNullCheck(innerDr.getString("BuildType")));
									lst.add(forNullCheck(innerDr.getString("TerNumber")));
									lst.add(forNullCheck(innerDr.getString("EngineeringDiscipline")));
									lst.add(forNullCheck(innerDr.getString("FadDate")));
									
									rs.addRow(lst);
								}
								
							}
						}
						// The build grid becomes a child of the related-orders grid only when at
						// least one build row exists.
						if(rs.getRowCount() > 0)
						{
							buildGrid.setDatatbl(rs);
							grid.getChildGridList().add(buildGrid);
							String CCPURL = null;
							String ERLOGURL = null;
							try 
							{
								// APP_NAME is added to this method's own criteria map. The
								// ERLOGURL lookup below overwrites the same key.
								criteria.put("APP_NAME", "CCPURL");
								DataSourceResultSet ws = null;
								ws = DataCloud.perform("getAppURL", criteria);
								logger.info(ws.getRows().toString());
								DataSourceResult r = ws.getRow(0);
								logger.info("r in ccp" + r);
								CCPURL = r.get("LAUNCHING_URL").toString();
								logger.info("EASRURL got from app_behavior" + CCPURL);
								request.setAttribute("CCPURL", CCPURL);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							
							// Falls back to the default when the lookup failed or returned
							// nothing. The attribute is reset with this value below.
							CCPURL = CCPURL != null ? CCPURL : new String("https://ccp.example/ccpscripts/ccplogin.asp");
												
							try 
							{
								criteria.put("APP_NAME", "ERLOGURL");
								DataSourceResultSet ws = null;
								ws = DataCloud.perform("getAppURL", criteria);
								logger.info(ws.getRows().toString());
								DataSourceResult r = ws.getRow(0);
								// Unlike the CCP lookup, a missing first row leaves ERLOGURL null,
								// and the fallback below applies.
								if(r != null){
									ERLOGURL = r.get("LAUNCHING_URL").toString();
								}
								
								logger.info("ERLOGURL got from app_behavior" + ERLOGURL);
								request.setAttribute("ERLOGURL", ERLOGURL);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							
							ERLOGURL = ERLOGURL != null ? ERLOGURL : new String("http://erlog.example/visec/tabs/default.asp");
							
							// Re-set after the fallbacks so that both URL attributes are non-null
							// whenever build rows exist.
							request.setAttribute("CCPURL", CCPURL);
							request.setAttribute("ERLOGURL", ERLOGURL);
							request.setAttribute("build", getObjectMapperString(rs));
						}
						
					}else{
						logger.info("No build order details found");
					}
				}else{
					msgList.add(new StringBuilder(String.valueOf(respCode)).append("No build order details found").toString());
				}
			}
			else {
				logger.info("No build order details found");
			}
		}
	} catch(Exception e)
	{
		// Every exception in this method ends here with only a warning. createASRDetails still
		// runs afterwards, and attributes set before the failure remain.
		logger.warning("Exception coming from build details " + omReq.getOrderNum());
	} 
	}
	
	/**
	 * Wraps rows in SearchResults with columns taken from the first row's keys, the same shape as
	 * the /related response. Each section uses it to store its table as a JSON attribute.
	 */
	public String getObjectMapperString(DataSourceResultSet rs)
	{
		SearchResults sr = new SearchResults();
		List<DataSourceResult> dsr = rs.getRows();
		sr.setTotal(dsr.size());
		if(dsr.size()>0) {
		 for(String key : dsr.get(0).keySet()){ 
		  sr.addColumn(key); 
		 }
		}
		sr.setRows(new ArrayList<DataSourceResult>(dsr));
		ObjectMapper mapper = new ObjectMapper();
		String data = "";
		// The Jackson exceptions are IOException subclasses, so they have to be caught first. On
		// any serialization failure the method returns an empty string.
		try {
			data = mapper.writeValueAsString( sr );
		} catch (JsonGenerationException e) {
			logger.warning("JsonGenerationException Exception"+e);
		} catch (JsonMappingException e) {
			logger.warning("JsonMappingException Exception"+e);
		} catch (IOException e) {
			logger.warning("IOException Exception"+e);
		}
		return data;
	}

	/**
	 * Appends the headers in array order without checking for duplicates; a second call adds a
	 * second set.
	 */
	private void addHeaders(String[] headers, DataSourceResultSet rs) {
		for(int i =0;i<headers.length; i++)
		{
			rs.addColumn(headers[i]);	
		}
	}
	
	
	
	/**
	 * Other related Orders
	 * @param criteria
	 */
	@SuppressWarnings("unchecked")
	private void createOtherRelatedOrdersSection(DataSourceCriteria criteria)
	{
		try {
			
			// Queried with the doIndex criteria map exactly as built there.
			DataSourceResultSet dbResult = DataCloud.perform("HbwOrderData.relatedOrders.other", criteria);
			
			UIAppCssGrid relatedGrid = new UIAppCssGrid();
			relatedGrid.setGridId("relatedGrid");
			relatedGrid.setTitle("Other Related Orders");
			// relatedGrid is published before the query result is checked, so it exists even when
			// no rows come back.
			request.setAttribute("relatedGrid", relatedGrid);
			
			if (dbResult != null ){
				if(dbResult.getRowCount() != 0)
				{
					for (DataSourceResult r : dbResult.getRows()) {
						String relationType = "";
						String orderNumber="";
						String hotcutInd="";
						boolean isDiversity = false;
						String solutionId="";
						String orderAction = "";
						String orderType = "";
						String orderVersion="";
						
						// Each key is matched ignoring case. orderType is recomputed on every
						// entry from the current orderAction, so it reflects the action once that
						// key has been seen.
						for(Map.Entry<String, Object> entry:r.entrySet()){
						 if(entry.getKey().equalsIgnoreCase("ORDER_ACTION")){
							 orderAction = (String)entry.getValue();
						    }
						    // INSTALL maps to I, CHANGE to C and DISCONNECT to O. Any other action
						    // leaves the prefix empty.
						    if(orderAction!=null && orderAction.equalsIgnoreCase("INSTALL")){
						    	orderType = "I";
						    }else if(orderAction!=null && orderAction.equalsIgnoreCase("CHANGE")){
						    	orderType = "C";
						    }else if(orderAction!=null && orderAction.equalsIgnoreCase("DISCONNECT")){
						    	orderType = "O";
						    }
						    
						 if(entry.getKey().equalsIgnoreCase("HOTCUT_IND")){
							 hotcutInd = (String)entry.getValue();
							 }
							    
						 if(entry.getKey().equalsIgnoreCase("WORK_ORDER_NUMBER")){
							 orderNumber = (String)entry.getValue();
						    }
							 
						if(entry.getKey().equalsIgnoreCase("HOTCUT_IND")){
							hotcutInd = (String)entry.getValue();
							 }
						
						if(entry.getKey().equalsIgnoreCase("solution_instance_id")){
							solutionId = (String)entry.getValue();
						}
					}
						
						// A CHANGE row with work order number 12345 queries "C12345".
						// ORDER_VERSION is always sent as an empty string.
						criteria.put("ORDER_NUMBER", new StringBuilder(orderType).append(orderNumber).toString()); 
						criteria.put("ORDER_VERSION",orderVersion);
						// These three keys are written to the shared criteria map, and each row
						// overwrites the previous row's values.
						criteria.put("WF_ELEMENT","IS_DIVERSITY_ORD");
						
						DataSourceResultSet wfResult =   DataCloud.perform("HbwOrderData.GetWfElement",criteria); 
						
						if(wfResult!=null && wfResult.getRowCount() > 0){
							for(Map.Entry<String, Object> entry:wfResult.getRow(0).entrySet()){
								if(entry.getKey().equalsIgnoreCase("ELEMENT_VALUE")){
									String elementVal = (String)entry.getValue();
									// Only an element value of Y, in any case, marks the row as a
									// diversity order.
									if(elementVal!= null && (!elementVal.trim().equalsIgnoreCase("")) && elementVal.equalsIgnoreCase("Y")){
										isDiversity = true;
										}
									}
								}
							}
						// Precedence: hotcut with diversity, then hotcut alone, then diversity
						// alone, then solution, then component.
						if(hotcutInd != null && hotcutInd.equalsIgnoreCase("Y") && isDiversity){
							relationType = "Related Hotcut/Diversity";
						}else if(hotcutInd != null && hotcutInd.equalsIgnoreCase("Y") ){
							relationType = "Related In-Out/Hotcut";
						}else if(isDiversity){
							relationType = "Related Diversity";
						}else if(solutionId != null){
							relationType  = "Related By Solution";
						}else{
							relationType = "Related Component";
						}
						    
						 // RELATION_TYPE is added to the row itself. The two removals use these
						 // exact upper-case keys, although the reads above ignore case.
						 r.put("RELATION_TYPE", relationType);
						 r.remove("HOTCUT_IND");
						 r.remove("SOLUTION_INSTANCE_ID");
					}
				
					relatedGrid.setDatatbl(dbResult);
					// The table JSON is built after every row is relabelled, so it already carries
					// RELATION_TYPE.
					request.setAttribute("other", getObjectMapperString(dbResult));
				}
				else
				{
					logger.info(new StringBuilder("No related data found from db ").append(criteria.get("OrderNumber")).toString());
					logger.info(new StringBuilder("grid data").append(relatedGrid.getDatatbl()).toString());
				}
				
			}
		} catch (Exception e) {
			// An exception part-way through the rows leaves the earlier rows modified, but the
			// grid data and the other attribute stay unset.
			logger.warning(new StringBuilder("Exception while calling other related data ").append(e).toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sample ASR details
	 * @param grid
	 */
	@SuppressWarnings("unused")
	private void createASRdetailsDummy(UIAppCssGrid grid){
		String orderNumber = omReq.getOrderNum();
		DataSourceCriteria criteria= new DataSourceCriteria();
		logger.info("ordernum00" + orderNumber);
		
		DataSourceResultSet rs = new DataSourceResultSet();
		UIAppCssGrid asrGrid = new UIAppCssGrid();
		asrGrid.setGridId(new StringBuilder(grid.getGridId()).append("AE10").toString());
		asrGrid.setTitle("ASR Details");
		request.setAttribute("asrGrid", asrGrid);
		String[] relatedOrdersHeaders = {"ASR PON","Version","Status","LEC","DDD Date","Exp Flag","FOC Rcvd Date","Telco Due Date","Telco Due Date","DLR Rcvd Date","ECCKT"};
		for(int i =0;i<relatedOrdersHeaders.length; i++)
		{
			rs.addColumn(relatedOrdersHeaders[i]);	
		}
		List<Object> lst = new ArrayList<Object>();
		lst.add("2212239935971201");	
		lst.add("01");	
		lst.add("orderm");	
		logger.info("lst " + lst);
		rs.addRow(lst);
		if(rs.getRowCount() > 0)
		{
			asrGrid.setDatatbl(rs);
			String EASRURL = null;
			try 
			{
				criteria.put("APP_NAME", "EASRURL");
				DataSourceResultSet ws = null;
				ws = DataCloud.perform("getAppURL", criteria);
				logger.info(ws.getRows().toString());
				DataSourceResult r = ws.getRow(0);
				EASRURL = r.get("LAUNCHING_URL").toString();
				logger.info("EASRURL got from app_behavior" + EASRURL);
				request.setAttribute("EASRURL", EASRURL);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			EASRURL = EASRURL != null ? EASRURL : new String("http://easr.example/asrah/asrMain.jsp");
			String data = getObjectMapperString(rs);
			request.setAttribute("asr", data);
			logger.info("asr data" + data);
		}
	
	}
	
	private void createASRDetails(DataSourceCriteria criteria, UIAppCssGrid grid)
	{
		try
		{
			// A fresh map again, carrying the order number and empty circuit and pon filters.
			criteria = new DataSourceCriteria();
			criteria.put("OrderNumber", omReq.getOrderNum());
			criteria.put("circuit","");
			criteria.put("pon", "");
			String identity = new StringBuilder("Order Number :: [").append(omReq.getOrderNum()).append("] ").toString();
			omReq.getOrderNum();
			DataSourceResultSet ws_result = DataCloud.perform("HbwOrderData.relatedOrders.ASR", criteria);
			
			
			if(ws_result != null)
			{
				// The first response row is read by path. A null result goes to the message branch
				// below.
				List<DataSourceResult> innerList =  ws_result.getRow(0).getListByPath("Body/NBEASDMAOperationResponse/DelManOutputOperation/DelManResponse");
				DataSourceResultSet rs = new DataSourceResultSet();
				UIAppCssGrid asrGrid = new UIAppCssGrid();
				// The child id is the parent id followed by "AE10". asrGrid is published whenever
				// the service answers, even when it holds no rows.
				asrGrid.setGridId(new StringBuilder(grid.getGridId()).append("AE10").toString());
				asrGrid.setTitle("ASR Details");
				request.setAttribute("asrGrid", asrGrid);
				if(innerList!=null && innerList.size()>0){
				// One header per value added to a row, in the same order.
				String[] asrHeaders = {"ASR PON","Version","Status","LEC","DDD Date","Exp Flag","FOC Rcvd Date","Telco Due Date","LEC Order No","DLR Rcvd Date","ECCKT"};
				addHeaders(asrHeaders, rs);
				for(DataSourceResult outerDr : innerList){
					String respCode = outerDr.getString("responseCode");
					logger.info(new StringBuilder(identity).append(" Response code from EASR ").append(respCode).toString());
					// Each response element is checked on its own. Elements with another code add
					// one message each, while successful elements still contribute rows.
					if("0000".equalsIgnoreCase(respCode)){
						List<DataSourceResult> asrList = outerDr.getList("RelatedDataResp");
						if(asrList!=null && !asrList.isEmpty()){
							for(DataSourceResult innerDr : asrList){
								List<Object> lst = new ArrayList<Object>();
								String pon = innerDr.getString("pon");
								if(pon !=null){
									pon = pon.trim();
								}
								// The PON is trimmed first, so a PON that is only spaces is
								// skipped like a missing one.
								if(pon!=null && pon.length()>0){
									lst.add(forNullCheck(pon));
									lst.add(forNullCheck(innerDr.getString("ponver")));
									lst.add(forNullCheck(innerDr.getString("easrstatus")));
									// The LEC cell joins the name and code, e.g. name "ABC" and
									// code "0123" give "ABC (0123)". Only the name passes through
									// forNullCheck.
									lst.add(new StringBuilder(forNullCheck(innerDr.getString("primlecname"))).append(" (").append(innerDr.getString("primicsc")).append(")").toString());
									lst.add(forNullCheck(innerDr.getString("ddd")));
									lst.add(forNullCheck(innerDr.getString("lecexp")));
									lst.add(forNullCheck(innerDr.getString("primfocactualrecvdate")));
									lst.add(forNullCheck(innerDr.getString("plannedserviceavail")));
									lst.add(forNullCheck(innerDr.getString("lecordno")));		
									lst.add(forNullCheck(innerDr.getString("dlractualrecvdate")));		
									lst.add(forNullCheck(innerDr.getString("primleccircuit")));
									rs.addRow(lst);
								}
							}
						}
					}else{
						msgList.add(new StringBuilder("Response code :: ").append(respCode).append(" from EASR : No ASR Details found").toString());
					}
				}
					logger.info(new StringBuilder(identity).append("RowCount Size : ").append(String.valueOf(rs.getRowCount())).toString());
					if(rs.getRowCount() > 0)
					{
						// The grid data and the asr JSON are set before the URL lookup. That
						// lookup has no try of its own, so a failure there jumps to the outer
						// catch with those already set and EASRURL unset.
						asrGrid.setDatatbl(rs);
						request.setAttribute("asr", getObjectMapperString(rs));
						String EASRURL = null;
						criteria.put("APP_NAME", "EASRURL");
						DataSourceResultSet ws = null;
						ws = DataCloud.perform("getAppURL", criteria);
						logger.info(ws.getRows().toString());
						DataSourceResult r = ws.getRow(0);
						EASRURL = r.get("LAUNCHING_URL").toString();
						logger.info("EASRURL got from app_behavior" + EASRURL);
						EASRURL = EASRURL != null ? EASRURL : new String("http://easr.example/asrah/asrMain.jsp");
						request.setAttribute("EASRURL", EASRURL);
					}
				
				}
			}else{
				// Shown only when the ASR call returns null. Exceptions are logged instead of
				// being added to msgList.
				msgList.add("No ASR details from EASR");
			}
			
		} catch (Exception e) {
			logger.warning(new StringBuilder("Exception while getting ASR ws data Ordernumber :").append(omReq.getOrderNum()).append(e).toString());
		}
	}
	
	 public String forNullCheck(String value)
	 {
			// Maps null, or the text "null" in any case, to "", and trims everything else. For
			// example " A1 " becomes "A1" and "NULL" becomes "".
			return ((value == null) || ("null").equalsIgnoreCase(value)) ? "" : value.trim();
	 }
	
	 /**
	   * 
	   * @param sortname
	   * @param sortorder
	   * @param orders
	   */
		private void doSort(String sortname,  String sortorder, List<DataSourceResult> orders) {
			logger.info("Sortname: " + sortname);
			logger.info("Sortorder:" + sortorder);
			DataSourceResultComparator comparator = new DataSourceResultComparator(sortname, sortorder);
			Collections.sort(orders, comparator);
		}

	 
}
