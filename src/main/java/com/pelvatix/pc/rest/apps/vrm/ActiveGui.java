/*
 * JAX-RS resource under /VrmActiveGUI that starts work on orders for the agent in the session and
 * shows the agent's active tasks. Each endpoint reads the agent id from Session and lowercases it.
 * It then either records an agent action through AgentAuditAction.agentAudit or calls a DataCloud
 * operation and reads ReturnCode and ReturnText from fixed response body paths. /screen puts the
 * active tasks into request attributes for a JSP, while the other endpoints return status strings
 * built from "~"-separated codes and texts.
 */
package com.pelvatix.pc.rest.apps.vrm;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.apps.AgentAuditAction;
import com.pelvatix.pc.util.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

@Path("/VrmActiveGUI")
public class ActiveGui {

	private static final Logger logger = Logger.getLogger(AgentStatus.class
			.getName());

	/**
	 * The container injects the current request and response; the endpoints store attributes on
	 * the request for the view.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;

	/**
	 * Starts work on several orders at once, or checks the agent's active
	 * tasks for a single order and starts work when allowed.
	 */
	@GET
	@Path("/dialog")
	@Produces(MediaType.TEXT_HTML)
	public String doIndex(@QueryParam("orderNumber") String orderNumber,
			@QueryParam("orderVersion") String orderVersion,
			@QueryParam("taskId") String taskId,
			@QueryParam("taskName") String taskName,
			@QueryParam("order_details") String order_details) throws Exception {

		String vzid = Session.getVzId(request);
		DataSourceResultSet dsr;

		String succes = "";

		request.setAttribute("orderNumber", orderNumber);
		request.setAttribute("taskId", taskId);
		request.setAttribute("taskName", taskName);
		request.setAttribute("vzid", vzid.toLowerCase());

		// Only the text before the first "~~~" is read. It holds orders separated by "~~", each as
		// "orderNumber,orderVersion,taskId,taskName", so "123,1,77,Review~~124,2,78,Review" gives
		// two orders.
		String[] criArr = order_details.split("~~~");
		String[] ordArr = criArr[0].split("~~");

		AgentAuditAction audit = new AgentAuditAction();

		// With more than one order, work is started for each one directly, without checking active
		// tasks first.
		if (ordArr.length > 1) {

			for (int i = 0; i < ordArr.length; i++) {
				String[] ordDet = ordArr[i].split(",");
				String result = audit.agentAudit("STARTWORK", vzid.toLowerCase(),
						ordDet[3], "", "PC-GUI", ordDet[0], ordDet[1],
						ordDet[2], "-1", "", "");

				// The first "~"-separated field of the audit result is its return code.
				String dataArr[] = result.split("~");
				// one order that fails makes the whole start a failure
				if ("0000".equalsIgnoreCase(dataArr[0]) && !"Failure".equals(succes)) {
					succes = "MultiSuccess";
				} else {
					succes = "Failure";
				}
			}
			return succes;
		} else {

			// A single order first asks the service for the agent's active tasks and starts work
			// only when the return code is not one of the handled ones.
			DataSourceCriteria criteria = new DataSourceCriteria();

			String changeValueTo = "";

			try {

				criteria.put("AgentId", vzid.toLowerCase());
				criteria.put("OrderNumber", orderNumber);
				criteria.put("OrderVer", orderVersion);
				// An empty taskId is sent as "-1"; a null taskId is not equal to "" and is passed
				// as null.
				criteria.put("TaskId", !"".equals(taskId) ? taskId : "-1");

				dsr = DataCloud.perform("Vrm.getActiveTasks", criteria);

				if (dsr != null && dsr.getRow(0) != null) {

					String text = (String) dsr.getRow(0).getByPath(
							"Body/getActiveTasksResponse/return/ReturnText");
					String retCode = (String) dsr.getRow(0).getByPath(
							"Body/getActiveTasksResponse/return/ReturnCode");

					// The response decides the result: 0000 returns the service's ReturnText, 0001
					// returns "Productnotsupported", and 0002 returns "". Any other code starts
					// work below.
					if ("0000".equalsIgnoreCase(retCode)) {

						changeValueTo = retCode + "~" + text + "~" + "true";
                       succes=text;
					} else if ("0001".equalsIgnoreCase(retCode)) {

						changeValueTo = retCode + "~" + text + "~" + "false";

						succes = "Productnotsupported";

						logger.info("Something is wrong in the webservice");
					} else if ("0002".equalsIgnoreCase(retCode)) {
						changeValueTo = retCode + "~" + text + "~" + "false";
						logger.info("Something is wrong in the webservice");
					} else {

						// ordArr has at most one element here, so this loop runs at most once and
						// returns STARTWORKSuccess or Failure for that order.
						for (int i = 0; i < ordArr.length; i++) {
							String[] ordDet = ordArr[i].split(",");
							succes = audit.agentAudit("STARTWORK",
									vzid.toLowerCase(), ordDet[3], "",
									"PC-GUI", ordDet[0], ordDet[1], ordDet[2],
									"-1", "", "");

							String dataArr[] = succes.split("~");
							if ("0000".equalsIgnoreCase(dataArr[0])) {
								succes = "STARTWORKSuccess";
							} else {
								succes = "Failure";
							}
						}
						return succes;
					}

				}

			} catch (Exception e) {

				// Any exception, including one from agentAudit, is only logged, and the method
				// returns whatever succes held by then, which is "" if nothing was set.
				logger.log(Level.WARNING, "Exception while calling data" + e, e);
			}
		}

		return succes;

	}

	@GET
	@Path("/screen")
	@Produces(MediaType.TEXT_HTML)
	public Viewable ActiveGuiScren(
			@QueryParam("order_details") String order_details) throws Exception {

		String vzid = Session.getVzId(request);

		// Unlike /dialog, order_details here is one order in the form
		// "orderNumber,orderVersion,taskId,taskName".
		String[] criArr = order_details.split(",");

		request.setAttribute("vzid", vzid.toLowerCase());
		request.setAttribute("orderNum", criArr[0]);
		request.setAttribute("orderVersion", criArr[1]);
		request.setAttribute("taskId", criArr[2]);
		request.setAttribute("taskName", criArr[3]);

		DataSourceCriteria criteria = new DataSourceCriteria();

		Map<String, Object> activeList = new HashMap<String, Object>();
		List<DataSourceResult> innerList = new ArrayList<DataSourceResult>();

		String CurrTaskPriority = new String();
		String respCode = new String();
		List lst = new ArrayList();

		try {
			criteria.put("AgentId", vzid.toLowerCase());
			criteria.put("OrderNumber", criArr[0]);
			criteria.put("OrderVer", criArr[1]);
			criteria.put("TaskId", criArr[2]);
			
			DataSourceResultSet ws_result = new DataSourceResultSet();
	     	ws_result	 = DataCloud.perform("Vrm.getActiveTasks", criteria);

			if (ws_result != null && ws_result.getRow(0) != null) {

				String text = (String) ws_result.getRow(0).getByPath(
						"Body/getActiveTasksResponse/return/ReturnText");
				String retCode = (String) ws_result.getRow(0).getByPath(
						"Body/getActiveTasksResponse/return/ReturnCode");

				// Active tasks are read only when ReturnText is SUCCESS and ReturnCode is exactly
				// 0000; otherwise activeList, CurrTaskPriority and respCode stay empty.
				if ("SUCCESS".equalsIgnoreCase(text)
						&& "0000".equals(retCode)) {

					innerList = (ws_result.getRow(0).getListByPath("Body/getActiveTasksResponse/return/ActiveTask"));

					CurrTaskPriority = (String) ws_result.getRow(0).getByPath(
							"Body/getActiveTasksResponse/return/CurrTaskPriority");
					respCode = retCode;

					if (innerList != null && innerList.size() > 0) {

						if (innerList != null && !innerList.isEmpty()) {

							// Each ActiveTask row becomes a map with the upper-case keys read by
							// the page, and the maps are collected under the key "LIST".
							for (DataSourceResult innerDr : innerList) {

								Map<String, Object> serviceMap = new HashMap<String, Object>();

								serviceMap.put("ORDERNUMBER",
										innerDr.getString("OrderNumber"));
								serviceMap.put("CUSTOMER",
										innerDr.getString("Customer"));
								serviceMap.put("TASKNAME",
										innerDr.getString("TaskName"));
								serviceMap.put("TASKID",
										innerDr.getString("TaskId"));
								serviceMap.put("WORKSTARTED",
										innerDr.getString("workStarted"));
								serviceMap.put("CURRHANDLETIME",
										innerDr.getString("CurrHandleTime"));
								serviceMap.put("PRIORITY",
										innerDr.getString("Priority"));
								lst.add(serviceMap);
							}
							activeList.put("LIST", lst);

						} else {
							logger.info("No Related Orders data found");

						}
					} else {
						logger.info(retCode + " No Related Orders data found");
					}

				}
			}

			
		} catch (Exception e) {

			logger.log(Level.WARNING, "Exception while calling data" + e, e);
		}
		
		 // These attributes are set even after a failure or an exception, so the JSP always
		 // receives them, though possibly as an empty map and empty strings.
		 request.setAttribute("activeList", activeList);
		 request.setAttribute("CurrTaskPriority", CurrTaskPriority);
		request.setAttribute("respCode", respCode);

		return new Viewable("/apps/ActiveGui.jsp");
	}

	@GET
	@Path("/newwork")
	@Produces(MediaType.TEXT_HTML)
	public String newWork(@QueryParam("ordNum") String orderNumber,
			@QueryParam("orderVersion") String orderVersion,
			@QueryParam("taskId") String taskId,
			@QueryParam("taskName") String taskName) throws Exception {

		String vzid = Session.getVzId(request);

		request.setAttribute("vzid", vzid.toLowerCase());
		String statuswork = "";

		AgentAuditAction audit = new AgentAuditAction();
		statuswork = audit.agentAudit("STARTWORK", vzid.toLowerCase(),
				taskName, "", "PC-GUI", orderNumber, orderVersion, taskId,
				"-1", "", "");
		// Expects at least two "~"-separated fields in the result. For example "0000~Started"
		// becomes "Success~Started", and any other code keeps the text with a "Failure" prefix.
		String dataArr[] = statuswork.split("~");
		if ("0000".equalsIgnoreCase(dataArr[0])) {
			statuswork = "Success~" + dataArr[1];
		} else {
			statuswork = "Failure~" + dataArr[1];
		}

		return statuswork;

	}

	@GET
	@Path("/relatedwork")
	@Produces(MediaType.TEXT_HTML)
	public String relatedwork(@QueryParam("ordNum") String orderNumber,
			@QueryParam("orderVersion") String orderVersion,
			@QueryParam("taskId") String taskId,
			@QueryParam("taskName") String taskName) throws Exception {

		String vzid = Session.getVzId(request);

		request.setAttribute("vzid", vzid.toLowerCase());
		String statuswork = "";
		String actionDetails = "";

		// Joins the identifiers as "taskId|orderNumber|taskName", for example "77|123|Review".
		actionDetails = (taskId) + "|" + (orderNumber) + "|"
				+ (taskName);

		DataSourceCriteria criteria = new DataSourceCriteria();
		try {

			criteria.put("agentId", vzid.toLowerCase());
			criteria.put("agentAction", "RELATEDWORK");
			criteria.put("taskName", taskName);
			criteria.put("status", "");
			criteria.put("applicationName", "PC-GUI");
			criteria.put("orderNumber", orderNumber);
			criteria.put("orderVersion", orderVersion);
			// As in /dialog, an empty taskId becomes "-1"; orderId is always sent as the number
			// -1.
			criteria.put("taskId", !"".equals(taskId) ? taskId : "-1");
			criteria.put("orderId", -1);
			criteria.put("notReady", "");
			criteria.put("updateAllStartWork", "");
			criteria.put("actiondetails", actionDetails);

			DataSourceResultSet ws_result = new DataSourceResultSet();
			ws_result = DataCloud.perform("Vrm.populateRelatedWork", criteria);

			if (ws_result != null && ws_result.getRow(0) != null) {

				String text = (String) ws_result.getRow(0).getByPath(
						"Body/populateRelatedWorkResponse/return/ReturnText");
				String retCode = (String) ws_result.getRow(0).getByPath(
						"Body/populateRelatedWorkResponse/return/ReturnCode");

				// Both branches build the same "retCode~text" string, so the caller gets the
				// service's code and text whatever the code is.
				if ("0000".equals(retCode)) {

					statuswork = retCode + "~" + text;

				} else {
					statuswork = retCode + "~" + text;
				}
			}

		} catch (Exception e) {

			logger.log(Level.WARNING, "Exception while calling data" + e, e);
		}

		// Returns "" when the service gives no first row or when an exception was logged.
		return statuswork;
	}
}
