/*
 * JAX-RS resource under /agentStatus that serves the agent status panel: a GET renders home.jsp,
 * taskStatus builds HTML table rows from DataCloud lookups, and update posts an agent action and
 * returns the resulting status name. The injected request is only used to get the agent's vzid
 * through Session, which then keys the DataCloud criteria. taskStatus calls findLastTaskStatus,
 * findDispositionList and findAvailability in that order and concatenates their output inside one
 * table. Each helper catches its own exceptions and logs them instead of throwing, so a failed
 * lookup just contributes fewer rows.
 */
package com.pelvatix.pc.rest.apps.vrm;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.taglibs.standard.functions.Functions;

@Path("/agentStatus")
public class AgentStatus {
	
	
	private static final Logger logger = Logger.getLogger(AgentStatus.class.getName());
	
	/**
	 * Injected per request by JAX-RS; both POST endpoints read the agent's vzid from it.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;


	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception {
		
		logger.info("doIndex");
		return new Viewable("/home.jsp");

	}
	
	/**
	 * Returns a table fragment, not a full page, so the client can insert it into the existing
	 * view.
	 */
	@Path("/taskStatus")
	@POST
	@Produces(MediaType.TEXT_HTML)
	public String taskStatus() throws Exception {

		String vzid = Session.getVzId(request);
		StringBuffer sb = new StringBuffer();
		String lastTaskStatus = findLastTaskStatus(vzid);
		String newDisposition= findDispositionList(vzid);
		// Row order is fixed: the two last-task rows, then one row per AGENT disposition, then the
		// optional AVAILABLE row appended below.
		sb.append("<table id='newTable'>").append(lastTaskStatus).append(newDisposition);
		logger.info("Disposition Reasons are::::"+newDisposition);
		boolean isAvailable = findAvailability(vzid);
		// The AVAILABLE row is added only when Vrm.availabilty reports exactly "true"; clicking it
		// calls the same sendNew handler as the disposition rows.
		if(isAvailable){
			
			sb.append("<tr><td  id='disposition' onclick=sendNew(this);>AVAILABLE</td></tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}
	
	/**
	 * Reads the agent's current disposition from Vrm.getStatus, where element 0 of the
	 * JavaLangstring list is the status and element 1 is the reason, and joins them with a dash.
	 */
	public String findCurrentStatus(String vzid) throws Exception {
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		String status = "";
		String dispReason="";
		criteria.put("agentId", vzid);
		try {
			DataSourceResultSet ws_result = DataCloud.perform(
					"Vrm.getStatus", criteria);
			if (ws_result != null) {
				if (ws_result.getRow(0) != null) {
					DataSourceResult mreturn = (DataSourceResult) ws_result
							.getRow(0).getByPath(
									"Body/getCurrentDispositionResponse/return");
					if (mreturn != null) {
						status = mreturn.getListOfString(
								"JavaLangstring").get(0);
					}
					dispReason = mreturn.getListOfString(
							"JavaLangstring").get(1);
					// Rewrites the status with only its first letter upper case: "BUSY" becomes
					// "busy" and then "Busy".
					char firstChar;
					if (!"".equalsIgnoreCase(status)) {
						firstChar = status.charAt(0);
						status = status.toLowerCase();
						firstChar = Character.toUpperCase(firstChar);
						status = status.replaceFirst(Character.toString(status
								.charAt(0)), Character.toString(firstChar));
						
						
					}
					logger.info("value from backend after replacing" + status);
				} else {
					logger.info("No CC data came from backend");
				}
			}

			else {
				logger.info("CC data response is null");
			}
		} catch (Exception e) {
			logger.log(Level.WARNING,
					"Exception while calling cc data getStatus" + e, e);
		}
		// If the call fails or returns no row, both parts stay empty and the result is just "-";
		// otherwise it looks like "Busy-Call".
		return status+"-"+dispReason;
	}
	
	/**
	 * Builds two table rows from Vrm.lastTaskStatus, where element 0 of the JavaLangstring list is
	 * the last status and element 1 is the last task worked. It returns an empty string when there
	 * is no result, no row, or an exception.
	 */
	public String findLastTaskStatus(String vzid) throws Exception{
		logger.info("Entered into the Final Last Task Status");
		String lastTaskStatus ="";
		String lastTaskWorked ="";
		StringBuffer sb = new StringBuffer();
		DataSourceCriteria criteria= new DataSourceCriteria();
		criteria.put("agentId", vzid);
		try {
			DataSourceResultSet ws_result = DataCloud.perform(
					"Vrm.lastTaskStatus", criteria);
			logger.info("ws_result "+ws_result);
			if (ws_result != null) {
				if (ws_result.getRow(0) != null) {
					logger.info("Data is::"+ws_result.getRow(0));
					DataSourceResult dsrRet = (DataSourceResult)ws_result.getRow(0).getByPath("Body/lastTaskStatusResponse/return");
					if (dsrRet != null) {
								lastTaskStatus = dsrRet.getListOfString(
										"JavaLangstring").get(0);
								lastTaskWorked = dsrRet.getListOfString(
										"JavaLangstring").get(1);
					}
					// These rows are appended whenever row 0 exists, even if the return element is
					// missing, in which case both values are shown empty.
					sb.append("<tr><td>Last&nbsp;Task&nbsp;Status&nbsp;:").append(lastTaskStatus).append("</td></tr>");
					sb.append("<tr><td>Last&nbsp;Task&nbsp;Worked&nbsp;:").append(lastTaskWorked).append("</td></tr>");
				}
				else {
					logger.info("No Data Found");
				}
			}
			else {
				logger.info("CC data response is null");
			}
		} catch (NullPointerException e) {
			logger.log(Level.WARNING,
					"Exception while calling cc data" + e, e);
		}catch (Exception e) {
			logger.log(Level.WARNING,
					"Exception while calling cc data" + e, e);
		}

		
		return sb.toString();
	}
	
	/**
	 * Asks Vrm.availabilty whether the agent is available and defaults to false on a missing row
	 * or any exception.
	 */
	public boolean findAvailability(String vzid){
		boolean isAvailable = false;
		String avai="";
		DataSourceCriteria criteria = new DataSourceCriteria();
		
		criteria.put("agentId", vzid);
		criteria.put("agentAction", "");
		criteria.put("taskName", "");
		criteria.put("applicationName", "");
		criteria.put("orderNumber", "");
		criteria.put("orderVersion", "");
		// The lookup needs only the agent id, so the other fields get empty strings and -1 ids.
		criteria.put("taskId", -1);
		criteria.put("orderId", -1);
		criteria.put("notReady", "");
		criteria.put("updateAllStartWork", "");
	
		try {
			DataSourceResultSet ws_result = DataCloud.perform("Vrm.availabilty", criteria);
			if (ws_result != null) {
				
				if (ws_result.getRow(0) != null) {
					logger.info("Data is:::"+ws_result.getRow(0));
					avai = (String) ws_result.getRow(0).getByPath("Body");
					// Boolean.parseBoolean yields true only for "true" in any case; null or any
					// other text gives false.
					isAvailable = Boolean.parseBoolean(avai);
				}
				else {
					logger.info("Availability Information Not Found");
				}
			}
			} catch (Exception e) {
				logger.log(Level.WARNING,
						"Exception while getting the Availability Status" + e, e);
			}
		
		
		
		
		return isAvailable;
	}
	
	/**
	 * Lists the non-obsolete AGENT-group dispositions as clickable table rows, one per result row,
	 * each showing "type|reason|threshold".
	 */
	private String findDispositionList(String  vzid) {
		DataSourceCriteria criteria = new DataSourceCriteria();
		StringBuffer sb = new StringBuffer();
		criteria.put("DISPOSITION_GROUP", "AGENT");
		criteria.put("OBSOLETE","N");
		try {
			DataSourceResultSet ws_result = DataCloud.perform("VRM.ccDisposition", criteria);
			logger.info("Webservice List is:::"+ws_result);
			if(ws_result == null){
				logger.info("Disposition Code List Not Found");
				return null;
			}
			logger.info("Row Values are :::"+ws_result.getRows());
			if(ws_result.getRows()!=null){
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < ws_result.getRowCount(); i++) {
				String dispType = (String) ws_result.getRow(i).get("DISPOSITION_TYPE");
				String dispReason = (String) ws_result.getRow(i).get("DISPOSITION_REASON");
				// Objects.toString turns a missing threshold into "", so the seconds conversion is
				// skipped and the entry ends with an empty third field.
				String threshold = Objects.toString(ws_result.getRow(i).get("TIMEOUT_THRESHOLD"), "");
				// threshold in seconds, shown as HH:MM:SS
				if (threshold != null && !"".equalsIgnoreCase(threshold)) {
				// Worked example: 3725 seconds gives hours 1, remainder 125, minutes 2, seconds 5,
				// shown as "01:02:05".
				int secs = Integer.parseInt(threshold);
				int hours = secs/3600;
				int remainder = secs % 3600;
				int minutes = remainder / 60;
				int seconds = remainder % 60;
				String disHour = (hours < 10 ? "0" : "") + hours;
				String disMinu = (minutes < 10 ? "0" : "") + minutes;
				String disSec = (seconds< 10 ? "0" : "") + seconds;
				threshold = disHour + ":" + disMinu + ":" + disSec;
				}
				// For example "BREAK|Lunch|00:30:00"; updateStatus later splits on the pipe and
				// uses the first field.
				String finalValue = dispType + "|" + dispReason + "|" + threshold;
		
				if (finalValue != null) {
					list.add(finalValue);
				}
			}
			
			for (int i = 0; i < list.size(); i++) {
				
				// Each cell gets a unique id td_0, td_1, … by list position, and clicking it calls
				// sendNew with the cell.
				sb.append("<tr><td id='td_"+i+"'  onclick=sendNew(this);>").append(list.get(i))
						.append("</td></tr>");
			}
			
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while calling cc data" + e, e);
		}

		return sb.toString();
	}


	/**
	 * Records an agent state change through Vrm.updateStatus and returns the new status name,
	 * capitalised and XML-escaped, or an empty string when the call does not succeed.
	 */
	@Path("/update")
	@POST
	@Produces(MediaType.TEXT_HTML)
	public String updateStatus(
			@FormParam("setNewDisposition") String setNewDisposition,
			@FormParam("action") String action) throws Exception {
		logger.info("Entered into the Updated  Status: setNewDisposition="
				+ setNewDisposition);

		logger.info(":Action =" + action);
		String vzid = Session.getVzId(request);
		String[] dispArr = null;
		
		try {
			if(setNewDisposition != null){
			 // The pipe is escaped because String.split takes a regex, in which a bare pipe would
			 // mean alternation.
			 dispArr = setNewDisposition.split("\\|");
			}
		} catch (ArrayIndexOutOfBoundsException ae) {
			logger.info("Index Out of Bounds Exception::"+ae);
		}catch (NullPointerException npe) {
			logger.info("Null Pointer Exception::"+npe);
		}
		catch (Exception e) {
			logger.info("Exception is::"+e);
		}

		DataSourceCriteria criteria = new DataSourceCriteria();
		String changeValueTo = "";
		try {
			// fromUpdate starts an idle period (IDLESTART) with the chosen disposition.
			// fromAvailable ends it (IDLEEND). For any other action the criteria stay empty but
			// the call is still made.
			if ("fromUpdate".equalsIgnoreCase(action)) {

				criteria.put("agentId", vzid);
				criteria.put("agentAction", "IDLESTART");
				criteria.put("status", setNewDisposition);
				criteria.put("applicationName", "");
				criteria.put("orderNumber", "");
				criteria.put("orderVersion", "");
				criteria.put("taskId", 0);
				criteria.put("orderId", 0);
				criteria.put("notReady", "");
				criteria.put("updateAllStartWork", "");
				// Here the returned name is the disposition type, the text before the first pipe.
				changeValueTo = dispArr[0];

			} else if ("fromAvailable".equalsIgnoreCase(action)) {

				criteria.put("agentId", vzid);
				criteria.put("agentAction", "IDLEEND");
				criteria.put("status", setNewDisposition);
				criteria.put("applicationName", "");
				criteria.put("orderNumber", "");
				criteria.put("orderVersion", "");
				criteria.put("taskId", 0);
				criteria.put("orderId", 0);
				criteria.put("notReady", "");
				criteria.put("updateAllStartWork","");
				// Overwriting the first field makes the response read "Available" once the backend
				// confirms.
				dispArr[0] = "Available";
			}
			DataSourceResultSet dsr = DataCloud.perform("Vrm.updateStatus",
					criteria);
			if (dsr != null) {
				logger.info("Change Value to is having the value::"
						+ changeValueTo);
				logger.info("Webservice Response is::::=" + dsr);
				if (dsr.getRow(0) != null) {
					// Example: "BREAK|Lunch|00:30:00" gives dispArr[0] "BREAK", lowered to
					// "break", then capitalised below to "Break".
					changeValueTo = dispArr[0].toLowerCase();
					String success = (String) dsr.getRow(0).getByPath("Body/auditAgentStateAndActionResponse/return/Success");
					String retCode = (String) dsr.getRow(0).getByPath("Body/auditAgentStateAndActionResponse/return/ReturnCode");
					logger.info("Return Code is::=" + retCode + "::::::Success="
							+ success);
					// Both checks must pass: Success must be "true" and ReturnCode "0000".
					// Anything else clears the name, so the client receives an empty string.
					if ("true".equalsIgnoreCase(success)
							&& "0000".equalsIgnoreCase(retCode)) {
						char firstChar;
						firstChar = changeValueTo.charAt(0);
						firstChar = Character.toUpperCase(firstChar);
						changeValueTo = changeValueTo
								.replaceFirst(Character.toString(changeValueTo
										.charAt(0)), Character
										.toString(firstChar));
						logger.info("Afer Modification =" + changeValueTo);
					} else {
						changeValueTo = "";
						logger.info("Something is wrong in the webservice");
					}

				}
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while calling cc data" + e, e);
			changeValueTo = "";
		}

		// Escaping keeps backend-derived text from being read as markup when the client inserts it
		// as HTML.
		return Functions.escapeXml(changeValueTo);
	}
}
