/*
 * JAX-RS resource under /VrmDisposition that drives the task disposition dialog. The dialog GET
 * stores the incoming order details and the agent's vzid as request attributes. It then renders
 * dispositionDialogue.jsp with an option list of TASK-group dispositions. The Dispose GET closes
 * the active task through Vrm.disposeActiveTask and returns "code~message~activeDisp" as plain
 * text for the caller to split.
 */
package com.pelvatix.pc.rest.apps.vrm;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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

@Path("/VrmDisposition")
public class Disposition {
	
	
	/**
	 * This logger is created under AgentStatus's class name, so messages from both classes share
	 * one logger.
	 */
	private static final Logger logger = Logger.getLogger(AgentStatus.class.getName());
	
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;

	
	/**
	 * order_details is stored under two attribute names, reqcriteria and order_details, so the JSP
	 * can read it under either name.
	 */
	@GET
	@Path("/dialog")
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex(
			@QueryParam("order_details") String order_details,
			@QueryParam("activeDisp") String activeDisp,
			@QueryParam("active_order_details") String active_order_details)
			throws Exception {

		String vzid = Session.getVzId(request);
		request.setAttribute("reqcriteria", order_details);
		request.setAttribute("vzid", vzid);
		request.setAttribute("activeDisp", activeDisp);
		request.setAttribute("order_details", order_details);
		request.setAttribute("active_order_details", active_order_details);

		// viewList holds ready-made option tags; it can be null when ccDispositionforTask returns
		// no result.
		request.setAttribute("viewList", findDispositionList(vzid));
		return new Viewable("/apps/dispositionDialogue.jsp");

	}
	
	/**
	 * Same lookup and "type|reason|threshold" formatting as the agent list in AgentStatus, but for
	 * the TASK group, and rendered as select options.
	 */
	private String findDispositionList(String  vzid) {
		DataSourceCriteria criteria = new DataSourceCriteria();
		StringBuffer sb = new StringBuffer();
		criteria.put("DISPOSITION_GROUP", "TASK");
		criteria.put("OBSOLETE","N");
		try {
			DataSourceResultSet ws_result = DataCloud.perform("VRM.ccDispositionforTask", criteria);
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
				String threshold = Objects.toString(ws_result.getRow(i).get("TIMEOUT_THRESHOLD"), "");
				// threshold in seconds, shown as HH:MM:SS
				if (threshold != null && !"".equalsIgnoreCase(threshold)) {
				// Worked example: 90 seconds gives hours 0, minutes 1, seconds 30, shown as
				// "00:01:30".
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
				String finalValue = dispType + "|" + dispReason + "|" + threshold;
		
				if (finalValue != null) {
					list.add(finalValue);
				}
			}
			
			for (int i = 0; i < list.size(); i++) {
				
				// The option value and its visible text are the same composed string, so the
				// selected value carries type, reason and threshold together.
				sb.append("<option value='").append(list.get(i)).append("'>").append(list.get(i)).append("</option>");
			}
			
			
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception while calling cc data" + e, e);
		}

		return sb.toString();
	}
	
	
	
	
	
	/**
	 * Closes the agent's active task with the chosen disposition and returns
	 * "code~message~activeDisp", or an empty string if the service returns nothing.
	 */
	@GET
	@Path("/Dispose")
	public String doDisposition(
			@QueryParam("Disposition") String disposition,
			@QueryParam("criteria") String cri,
			@QueryParam("vzid") String vzid,
			@QueryParam("activeDisp") String activeDisp) {
		
		String status = "";
		
		try {

			DataSourceCriteria criteria = new DataSourceCriteria();

			String[] criArr = cri.split("~~~");

			String[] arr = criArr[0].split("~~");

			// cri is read as comma-separated fields: order number, order version, task id, task
			// name. With fewer than four fields the indexing throws and the catch reports
			// "Exception during Dispose".
			String[] ordDet = cri.split(",");
			criteria.put("OrderNumber", ordDet[0] != null ? ordDet[0] : "");
			criteria.put("TaskId", ordDet[2] != null ? ordDet[2] : "-1");
			criteria.put("OrderVersion", ordDet[1] != null ? ordDet[1] : "");
			criteria.put("TaskName", ordDet[3] != null ? ordDet[3] : "");
			// The agent id comes from the session rather than the vzid query parameter.
			criteria.put("AgentId", Session.getVzId(request));
			criteria.put("AgentAction", "TASKCLOSE");
			criteria.put("ApplicationName", "PC-GUI");
			// Ampersands in the disposition text are escaped as &amp; before being sent to the
			// service.
			criteria.put("Status", disposition.replaceAll("&", "&amp;"));

			DataSourceResultSet ws_result = null;

			ws_result = DataCloud.perform("Vrm.disposeActiveTask", criteria);
			if (ws_result != null) {
				String success = (String) ws_result
						.getRow(0)
						.getByPath(
								"Body/disposeActiveTaskResponse/return/RequestResult/Success");
				String code = (String) ws_result
						.getRow(0)
						.getByPath(
								"Body/disposeActiveTaskResponse/return/RequestResult/ReturnCode");
				// Success and failure both read ReturnMessage; only the log text differs, and the
				// status string keeps the same shape.
				if ("true".equalsIgnoreCase(success)) {
					String succesMsg = (String) ws_result
							.getRow(0)
							.getByPath(
									"Body/disposeActiveTaskResponse/return/RequestResult/ReturnMessage");
					logger.info("success" + succesMsg);
					// For example, code "0000", message "Task closed" and activeDisp "X" give
					// "0000~Task closed~X".
					status = code + "~" + succesMsg + "~" + activeDisp;
				} else {
					String error = (String) ws_result
							.getRow(0)
							.getByPath(
									"Body/disposeActiveTaskResponse/return/RequestResult/ReturnMessage");
					logger.info("error " + error);
					status = code + "~" + error + "~" + activeDisp;
				}
			}
		}

		catch (Exception e) {
			logger.warning(e.getMessage());
			// Any failure, including a missing row or a short cri, gives this fixed text instead
			// of the tilde format.
			status ="Exception during Dispose";
		}
		logger.info("status---"+status);
		return status;
	}
}
