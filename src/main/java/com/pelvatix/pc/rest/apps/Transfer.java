/*
 * Backs the transfer dialog: it renders transfer.jsp and answers the dialog's lookups and its
 * final transfer and close posts. Four lookup endpoints each run one named DataCloud query and
 * join one column of its rows into a string, with a comma after each value. If a lookup throws,
 * the exception is printed and the string built so far is returned. doTransfer builds a nested
 * request from the form fields and picks the workgroup, task or order transfer operation from
 * transferType and type. It then reads a success flag or error message from the reply and records
 * the outcome through AgentAuditAction, while transferClose only writes an audit record.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.Session;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Path("/app/transfer")
public class Transfer {

	private static final Logger logger = Logger.getLogger(PcView.class.getName());
	
	/**
	 * Read only through Session.getVzId, to name the caller in audit records.
	 */
	@Context
	@PersistenceContext
	HttpServletRequest request;
	
	@Context
	HttpServletResponse response;

	/**
	 * The view is rendered with no model object.
	 */
	@POST
	@Path("/dialog")
	@Produces("text/html")
	public Viewable doIndex(
					@FormParam("workgroup") String workgroup,
					@FormParam("teamnetId") String teamnet) throws URISyntaxException{
		
		Logger.getLogger("transfer.jsp");
		return new Viewable("/apps/transfer.jsp");
		
	}
	
	@POST
	@Path("/workpoolForUserWorkgroup")
	public String workpoolForUserWorkgroup(
			@FormParam("workgroup") String workgroup,
			@FormParam("teamnetId") String teamnet) throws URISyntaxException {
		
		String workpool="";
		DataSourceResultSet rs;
		logger.info("in transfer workpoolForUser workgroup and teamnet is "+ workgroup+", "+ teamnet);
		try {
			DataSourceCriteria criteria = new DataSourceCriteria();			
			criteria.put("WORKGROUP",workgroup);						
			// A missing teamnetId makes toUpperCase throw NullPointerException, which the catch
			// turns into an empty result.
			criteria.put("TEAMNETID",teamnet.toUpperCase());
			rs = DataCloud.perform("transfer.getWorkPoolsByWorkGroupUser",criteria);			
			logger.info(rs.getRows().toString());
			for(DataSourceResult row: rs) {
				// Rows with a null WORKPOOL add nothing, so two pools "A" and "B" give "A,B,".
				workpool+= (row.getString("WORKPOOL")!=null)?(row.getString("WORKPOOL")+","):("");
			}
			logger.info("wp list is "+ workpool);
		}catch(Exception e) {
			e.printStackTrace();
		}

		return 	workpool;
	}
	
	@POST
	@Path("/workgroupforUser")
	public String workgroupforUser(
			@FormParam("teamnetId") String teamnet) throws URISyntaxException {
		
		String workgroup="";
		DataSourceResultSet rs;
		logger.info("in transfer workgroupforUser for  teamnet is "+ teamnet);
		try {
			DataSourceCriteria criteria = new DataSourceCriteria();	
			// Teamnet is upper-cased here too, so null input again ends in the catch and returns
			// "".
			criteria.put("TEAMNETID",teamnet.toUpperCase());
			rs = DataCloud.perform("transfer.getWorkgroupByUser",criteria);			
			logger.info(rs.getRows().toString());
			for(DataSourceResult row: rs) {
				workgroup+= (row.getString("ORGANIZATIONNAME")!=null)?(row.getString("ORGANIZATIONNAME")+","):("");
			}
			logger.info("wg list is "+ workgroup);
		}catch(Exception e) {
			e.printStackTrace();
		}

		return 	workgroup;
	}
	
	@POST
	@Path("/userForWorkpoolWorkgroup")
	public String userforWorkpoolWorkgroup(
			@FormParam("workpool") String workpool,
			@FormParam("workgroup") String workgroup) throws URISyntaxException {
		
		String user="";
		DataSourceResultSet rs;
		logger.info("in transfer userforWorkpoolWorkgroup for  workpool is "+ workpool +" workgroup is "+ workgroup);
		try {
			DataSourceCriteria criteria = new DataSourceCriteria();	
			criteria.put("WORKPOOL",workpool);		
			// The workgroup goes in under ORGANIZATIONNAME and, unlike the teamnet keys, is not
			// upper-cased.
			criteria.put("ORGANIZATIONNAME",workgroup);
			rs = DataCloud.perform("transfer.getUserByWorkpoolWorkgroup",criteria);			
			logger.info(rs.getRows().toString());
			for(DataSourceResult row: rs) {
				user+= (row.getString("TEAMNETID")!=null)?(row.getString("TEAMNETID")+","):("");
			}
			logger.info("usr list is "+ user);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 	user;
	}
	
	@POST
	@Path("/workpoolForWorkgroup")
	public String workpoolForWorkgroup(
			@FormParam("workgroup") String workgroup) throws URISyntaxException {
		
		// Collects WORKPOOL values for the workgroup, joined the same way as the other lookups.
		String user="";
		DataSourceResultSet rs;
		logger.info("in transfer workpoolForWorkgroup for  workgroup is "+ workgroup);
		try {
			DataSourceCriteria criteria = new DataSourceCriteria();			
			criteria.put("ORGANIZATIONNAME",workgroup);
			rs = DataCloud.perform("transfer.getWorkpoolByWorkgroup",criteria);			
			logger.info(rs.getRows().toString());
			for(DataSourceResult row: rs) {
				user+= (row.getString("WORKPOOL")!=null)?(row.getString("WORKPOOL")+","):("");
			}
			logger.info("usr list is "+ user);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return 	user;
	}
	
	
	/**
	 * Returns a status sentence, not data: "Transfer Successful", "Transfer failed :" plus the
	 * service's error text, "Exception during Transfer", or "" when the operation returns null.
	 */
	@POST
	@Path("/doTransfer")
	public String doTransfer(
				@FormParam("transferto") String transferto,
				@FormParam("workpool") String workpool,
				@FormParam("workgroup") String inputWG,
				@FormParam("teamnet") String teamnet,
				@FormParam("remarks") String remarks,
				@FormParam("orderType") String orderType,
				@FormParam("transferType") String transferType,
				@FormParam("type") String type,
				@FormParam("order") String order,
				@FormParam("selectTeamnet") String selectTeamnet,
				@FormParam("lob")String lob,
				@FormParam("taskId")String taskId,
				@FormParam("ordersource") String ordersource
				) throws Exception {

		logger.info("in do transfer" + workpool + " "+ remarks + " "+transferType + " " + type + " "+ transferto + " " + inputWG);
		AgentAuditAction aai = new AgentAuditAction();
		DataSourceCriteria criteria;
		DataSourceCriteria dsc ;
		String status = "";
		// Read before the try, so if this call throws, the exception leaves the method instead of
		// becoming a status string.
		String vzid = Session.getVzId(request);
		// Index 0 holds the order number and index 1 the task id for the audit calls.
		String[] ordDet = {order, taskId};
		try {
			criteria = new DataSourceCriteria();
			List<DataSourceCriteria> criteriaList = new ArrayList<DataSourceCriteria>();
			List<DataSourceCriteria> paramList =new ArrayList<DataSourceCriteria>();
			DataSourceCriteria e=new DataSourceCriteria();
			e.put("", "");
			e.put("", "");
			e.put("", "");
			
		   paramList.add(e);

			// The one TransferInput entry naming the work item; the sub-order fields are fixed to
			// "NONE".
			dsc = new DataSourceCriteria();
			dsc.put("OrderNumber", order);
			dsc.put("TaskId", taskId);
			dsc.put("SubOrderType", "NONE");
			dsc.put("SubOrderValue", "NONE");
			dsc.put("OrderType", orderType);
			criteriaList.add(dsc);
		   
		   criteria.put("ReqTeamnetId", teamnet);
		   criteria.put("LineOfBusiness", lob);
		   criteria.put("OrderSource", ordersource);
		   // TransferToRacfId is sent empty, and the target travels in TransferToTeamnetId, set
		   // below.
		   criteria.put("TransferToRacfId", "");
		   criteria.put("TransferInput", criteriaList);
		   criteria.put("WorkPool", workpool);
		   criteria.put("Remarks", remarks);

			// A "myself" transfer targets the requester's teamnet; otherwise transferto is used,
			// with null sent as "". A null transferType throws here and yields the exception
			// status.
			if (transferType.equals("myself")) {				
				criteria.put("TransferToTeamnetId", teamnet);				
			} else {
				criteria.put("TransferToTeamnetId", (transferto!=null)?(transferto):("") );
			}
		
		   logger.info("start of the ws call");
			DataSourceResultSet ws_result = null;
				// Only "workgroup" sets ContinuePCTransferFlag to true and calls
				// transferWorkgroup. Every other transferType, "myself" included, calls
				// transferTask when type is "task" and transferOrder otherwise.
				if(transferType.equals("workgroup")) {
					criteria.put("WorkGroup", inputWG);
					criteria.put("ContinuePCTransferFlag", true);
					ws_result = DataCloud.perform("UPIViewOperations.transferWorkgroup", criteria);
				}else{ 
					   criteria.put("WorkGroup", inputWG);
					   criteria.put("ContinuePCTransferFlag", false);
					   if(type.equals("task")) {
						   ws_result = DataCloud.perform("UPIViewOperations.transferTask", criteria);					   
					   } else {
						   ws_result = DataCloud.perform("UPIViewOperations.transferOrder", criteria);
					   }
				}			
			logger.info("end of the ws call");
			if(null!=ws_result) {
				// each transfer operation reports its result under a different response path
				String success = (String) ws_result.getRow(0).getByPath("Body/transferOrderResponse/return/T");
				// Only the first row is read, and a non-null T under any of the three paths counts
				// as success whatever its value.
				if(success==null) {
					success = (String) ws_result.getRow(0).getByPath("Body/transferTaskResponse/return/T");
				}
				if(success==null) {
					success = (String) ws_result.getRow(0).getByPath("Body/transferWorkgroupResponse/return/T");
				}
				// These audit fields are sent empty from this method.
				String taskName = "";
				String agentStatus = "";
				String orderVersion = "";
				String orderId = "";
				String notReady = "";
				String updateAllStartWork = "";
				if(null!=success) {				
					logger.info("success" + success);
					status = "Transfer Successful";
					
					// Success is audited as TASKXFUSR for a task or ORDXFUSR for an order, and any
					// other type writes no audit record.
					if ("task".equalsIgnoreCase(type)) {
						aai.agentAudit("TASKXFUSR", vzid, taskName, agentStatus, "PC-GUI", ordDet[0], orderVersion, ordDet[1],
								orderId, notReady, updateAllStartWork);
					} else if ("order".equalsIgnoreCase(type)) {
						aai.agentAudit("ORDXFUSR", vzid, taskName, agentStatus, "PC-GUI", ordDet[0], orderVersion, ordDet[1],
								orderId, notReady, updateAllStartWork);
					}
				}else { 
					// The error text is probed in the same order as the success flag; if none is
					// found, the status reads "Transfer failed :null".
					String error =  (String) ws_result.getRow(0).getByPath("Body/transferOrderResponse/return/ErrorData/Errormessage");
					if(error==null) {
						error =  (String) ws_result.getRow(0).getByPath("Body/transferTaskResponse/return/ErrorData/Errormessage");
					}
					if(error==null) {
						error =  (String) ws_result.getRow(0).getByPath("Body/transferWorkgroupResponse/return/ErrorData/Errormessage");
					}
					logger.info("error "+ error);
					status =   "Transfer failed :" + error;
					
					// A failed transfer is audited as TASKCLOSE whatever the type.
					aai.agentAudit("TASKCLOSE", vzid, taskName, agentStatus, "PC-GUI", ordDet[0], orderVersion, ordDet[1],
							orderId, notReady, updateAllStartWork);
				}
			}
		}
		catch(Exception e) {
			// Any exception, including a failing audit call after a successful transfer, replaces
			// the status with the generic message.
			logger.warning(e.getMessage());
			status = "Exception during Transfer";
		}
		return status;
	
	}
	
	/**
	 * Writes one audit record with the given agentAction and the caller's vzid, other fields
	 * empty. Exceptions from the audit call are caught and dropped, and no body is returned.
	 */
	@POST
	@Path("/close")
	public void  transferClose(@FormParam("agentAction") String agentAction)throws Exception {		
		String vzid = Session.getVzId(request);		
		AgentAuditAction aai = new AgentAuditAction();
		try {			
			aai.agentAudit(agentAction, vzid, "", "", "PC-GUI", "", "", "", "",
					"", "");
		}catch(Exception e) {			
			
		}
		
	}
 
}
