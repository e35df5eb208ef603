/*
 * Forwards an agent's action on a task or order to the DataCloud operation
 * Vrm.auditAgentStateAndAction. It returns "ReturnCode~ReturnMessage" from the first row of the
 * response. When the result or its first row is null, or any exception occurs, it returns "". The
 * vzid and action form values are sent exactly as received. The other optional values are
 * defaulted before sending.
 */
package com.pelvatix.pc.rest.apps;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.User;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

public class AgentAuditAction {

	private final static Logger logger = Logger.getLogger(Home.class
			.getName());
	
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context User user;
	
	@POST
	@Produces("text/html")
	public String agentAudit(@FormParam("action") String action,@FormParam("vzid") String vzid,
			@FormParam("taskName")String taskName,@FormParam("status")String status,
			@FormParam("applicationName") String appName,@FormParam("orderNumber") String orderNumber,
			@FormParam("orderVersion") String orderVersion,@FormParam("taskId") String taskId,
			@FormParam("orderId") String orderId,@FormParam("notReady") String notReady,
			@FormParam("updateAllStartWork") String updateAllStartWork) throws Exception {
		String changeValueTo = "";
	
		// Missing text fields become "" and missing ids become "-1" before they go into the
		// criteria.
		taskName = taskName != null ? taskName : "";
		status = status != null ? status : "";
		appName = appName != null ? appName : "";
		orderNumber = orderNumber != null ? orderNumber : "";
		orderVersion = orderVersion != null ? orderVersion : "";
		taskId = taskId != null ? taskId : "-1";
		orderId = orderId != null ? orderId : "-1";
		notReady = notReady != null ? notReady : "";
		updateAllStartWork = updateAllStartWork != null ? updateAllStartWork : "";
		
		try {
			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("agentId", vzid);
			criteria.put("agentAction", action);
			criteria.put("taskName", taskName);
			criteria.put("applicationName", appName);
			criteria.put("orderNumber", orderNumber);
			criteria.put("orderVersion", orderVersion);
			criteria.put("taskId", taskId);
			criteria.put("orderId", orderId);
			DataSourceResultSet dsr = DataCloud.perform(
					"Vrm.auditAgentStateAndAction", criteria);
			if(dsr != null)
			{
				logger.info("Webservice Response is::::=" + dsr);
				if(dsr.getRow(0)!=null){
					String returnmsg = (String) dsr.getRow(0).getByPath(
							"Body/auditAgentStateAndActionResponse/return/ReturnMessage");
					String success = (String) dsr.getRow(0).getByPath(
							"Body/auditAgentStateAndActionResponse/return/Success");
					String retCode = (String) dsr.getRow(0).getByPath(
							"Body/auditAgentStateAndActionResponse/return/ReturnCode");
					// Both branches return the same string; a failure only adds a log line. For
					// example, Success "true", code "0000" and message "OK" give "0000~OK".
					// Missing response paths give "null~null".
					if ("true".equalsIgnoreCase(success) && "0000".equalsIgnoreCase(retCode)) {
						changeValueTo = (retCode+"~"+returnmsg);
					} else {
						changeValueTo = (retCode+"~"+returnmsg);
						logger.info("Something is wrong in the webservice");
					}
				}
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the caller gets "" and not an error
			// status.
			logger.log(Level.WARNING, "Exception while calling data" + e,e);
		}
		return changeValueTo;

	}
}
