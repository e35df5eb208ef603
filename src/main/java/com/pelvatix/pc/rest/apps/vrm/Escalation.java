/*
 * Backs the escalation dialog of an order task. The dialog endpoint copies the order and task
 * parameters and the session's vzid into request attributes, then renders escalation.jsp. The
 * esccomplete endpoint returns matching employee names as a JSON array for a type-ahead field.
 * Escalate and clearEscalate each make one DataCloud call and return the reply's ReturnText as
 * plain text. The methods share only the injected per-request servlet request, which supplies the
 * session to Session.getVzId.
 */
package com.pelvatix.pc.rest.apps.vrm;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;
import com.pelvatix.pc.util.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.map.ObjectMapper;

@Path("/VrmEscalation")
public class Escalation {

	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	
	private static final Logger logger = Logger.getLogger(AgentStatus.class.getName());
	
	@GET
	@Path("/dialog")
	@Produces ( MediaType.TEXT_HTML )
	public Viewable doIndex(
			@QueryParam("orderNumber") String orderNumber,
			@QueryParam("taskId") String taskId,
			@QueryParam("taskName") String taskName,
			@QueryParam("agentId") String agentId
			)throws Exception {

	    // The vzid comes from the session, not from the query string.
	    String vzid = Session.getVzId(request);
	    
	    request.setAttribute("orderNumber", orderNumber);
	    request.setAttribute("taskId", taskId);
	    request.setAttribute("taskName", taskName);
	    request.setAttribute("vzid", vzid);
	    
		// The JSP reads the four request attributes set above.
		return new Viewable("/apps/escalation.jsp");
	}
	
	@GET
	@Path("/esccomplete")
	@Produces ( MediaType.TEXT_HTML )
	public String getUserInfo(
			@QueryParam("search") String searchString
			) {
		// Stays empty when the search is blank or any step fails, so the caller gets an empty body
		// instead of an empty JSON array.
		String result = "";
		String serviceName= "getUsers";
		List<String> users= new ArrayList<String>();
		try{
		if(PUtil.isNotNullBlank(searchString)){	
		DataSourceCriteria criteria = new DataSourceCriteria();
		// The search term is upper-cased before the lookup, so "smith" is sent as "SMITH".
		criteria.put("usrid",searchString.toUpperCase());
		DataSourceResultSet rsSet = DataCloud.perform( "Vrm.getEscalationAgentDetailsfilter", criteria );
		for(DataSourceResult curDsr: rsSet){
			users.add(curDsr.getString("EMP_NAME"));
		}
		
			// Jackson writes the collected names as a JSON array, for example ["A B","C D"].
			result = new ObjectMapper().writeValueAsString(users);
		}
		}catch(Exception e){
			logger.log(Level.SEVERE, "Exception during "+serviceName, e);
		}
		logger.info("result "+result);
		return result;
	}
	
	@GET
	@Path("/Escalate")
	public String doDisposition(
			@QueryParam("orderNumber") String orderNumber,
			@QueryParam("taskName") String taskName,
			@QueryParam("Escalation") String agentName,
			@QueryParam("EscalateType") String EscalateType,
			@QueryParam("taskId") String taskId, 
			@QueryParam("vzid") String vzid
			) {

		String status = "";
		try {			
			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("orderNumber", orderNumber);
			criteria.put("agentName", agentName);
			criteria.put("escalationType", EscalateType);
			criteria.put("taskId", taskId);
			// The vzId sent to the service is read from the session.
			criteria.put("vzId", Session.getVzId(request));
			
			DataSourceResultSet ws_result = null;
				ws_result = DataCloud.perform("Vrm.escalateAgent", criteria);
			
			// With a null result, status stays empty.
			if ( ws_result != null )
			{
				// The reply is read from the first row; any exception from the call or from
				// reading the reply lands in the catch below.
				String returncode = (String)ws_result.getRow(0).getByPath("Body/escalateAgentResponse/return/ReturnCode");
				String success  = (String)ws_result.getRow(0).getByPath("Body/escalateAgentResponse/return/ReturnText");
				// A code of "0000" marks success, but both branches return the ReturnText, so only
				// the log line differs.
				if("0000".equalsIgnoreCase(returncode)){
					status = success;
					logger.info("success"+status);
				}
				else{
					status = success;
					logger.info("error "+status);
				}
			}
			} catch(Exception e) {
			logger.warning(e.getMessage());
			// The caller gets this fixed text, and only the exception message is logged.
			status = "Exception during Escalation";
		}
		return status;
	}
	
	@GET
	@Path("/clearEscalate")
	public String clearEscalation(
			@QueryParam("orderNumber") String orderNumber
			) {

		String status = "";
		try {			
			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("orderNumber", orderNumber);
			
			DataSourceResultSet ws_result = null;
				ws_result = DataCloud.perform("Vrm.clearEscalation", criteria);
			
			if ( ws_result != null )
			{
				// The reply has the same layout as the escalate call but sits under
				// clearEscalationResponse, and nothing is logged on success.
				String returncode = (String)ws_result.getRow(0).getByPath("Body/clearEscalationResponse/return/ReturnCode");
				String success  = (String)ws_result.getRow(0).getByPath("Body/clearEscalationResponse/return/ReturnText");
				if("0000".equalsIgnoreCase(returncode)){
					status = success;
				}
				else{
					status = success;
				}
			}
			} catch(Exception e) {
			logger.warning(e.getMessage());
			status = "Exception during Escalation";
		}
		return status;
	}
}
