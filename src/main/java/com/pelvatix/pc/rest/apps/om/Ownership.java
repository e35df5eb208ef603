/*
 * Builds the order ownership panel from three lookups run in order: the current ownership record,
 * the current task assignment with its available actions, and the ownership history. Each result
 * goes into its own request attribute for Ownership.jsp. Missing data adds a note to msgList
 * instead of failing the page.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.enums.EnumOwnershipChangeReason;
import com.pelvatix.pc.rest.apps.tds.TaskService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/Ownership")
public class Ownership extends OrderManagerPanel {
	private static final Logger logger = Logger.getLogger(Location.class.getName());

	/**
	 * Constructor
	 */
	public Ownership() {
		super();
	}

	@GET
	@Produces("text/html")
	public Viewable doIndex() throws Exception {
		init();
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("ORDER_NUMBER", omReq.getOrderNum());
		criteria.put("LINE_OF_BUSINESS", "OPTIONLESS");
		DataSourceResultSet ws = DataCloud.perform("retreiveOwnership", criteria);
		List<UIAppCssGrid> ownershipList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("ownershipList", ownershipList);

		// The whole result set becomes the grid's data table; a null or empty result leaves
		// ownershipList empty.
		if (ws != null && ws.getRowCount() != 0)
		{
			UIAppCssGrid kv = new UIAppCssGrid();
			kv.setGridId("ownershipGrid");
			kv.setTitle("Order Ownership Info");
			kv.setDatatbl(ws);
			ownershipList.add(kv);
		}
		else
			msgList.add("Failed to find Ownership Details list for " + omReq);

		getCurrentAssignmentList();
		
		criteria = new DataSourceCriteria();
		criteria.put("ORDER_NUMBER", omReq.getOrderNum());
		criteria.put("LINE_OF_BUSINESS", "OPTIONLESS");
		ws = DataCloud.perform("retreiveOwnershipHistory", criteria);
		List<UIAppCssGrid> ownershipHistoryList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("ownershipHistoryList", ownershipHistoryList);

		if (ws != null && ws.getRowCount() != 0)
		{
			UIAppCssGrid kv = new UIAppCssGrid();
			kv.setGridId("ownershipHistoryGrid");
			kv.setTitle("Order Ownership History");
			
			// PC_ASSIGNMENT letters, with the key matched ignoring case, are replaced by the
			// matching EnumOwnershipChangeReason before the table is handed to the grid.
			for (DataSourceResult r : ws.getRows()){
				for(Map.Entry<String, Object> e : r.entrySet()){
					if(e.getKey().equalsIgnoreCase("PC_ASSIGNMENT")){
						e.setValue(EnumOwnershipChangeReason.getEnumFromLetters(e.getValue().toString()));
						r.put(e.getKey(), e.getValue());
					}
				}
				
			}
			kv.setDatatbl(ws);
			ownershipHistoryList.add(kv);
		}
		else
			msgList.add("No Order Ownership History Found ");

		return new Viewable("/apps/om/Ownership.jsp");
	}
	
	/**
	 * Loads the order's tasks, rewrites each START_DATE and adds the elapsed time. It then uses
	 * the first task's name to collect action controls into tdsOptions and to set the comp, resume
	 * and resch flags.
	 */
	private void getCurrentAssignmentList() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("order_id", omReq.getOrderId());
		DataSourceResultSet rs = DataCloud.perform ("getTaskList", criteria);
		logger.info(rs.getRows().toString());
		for (DataSourceResult row: rs)
		{
			// START_DATE is read as seconds since the epoch, hence the factor of 1000. HHMM is the
			// hours and minutes since then, without zero padding: a start 5400 seconds ago gives
			// 90 minutes, shown as 1:30, and 65 minutes shows as 1:5.
			long start_date = row.getLong ("START_DATE");
			Date sd = new Date (start_date * 1000L); 	
			row.put ("START_DATE", sdf.format (sd));
			long diffInMillies = now.getTime() - sd.getTime();
			long minutes = diffInMillies / 1000 / 60;
			long hours = minutes / 60;
			minutes %= 60;
			row.put ("HHMM", hours + ":" + minutes);
		}

		request.setAttribute("currentAssignmentList", rs.getRows());
		
		logger.info ("currentAssignmentList" + rs.getRows ());
		if(rs.getRows()!=null && rs.getRows().size()>0){
				String task_name = rs.getRow(0).get("TASK_NAME").toString();
			
		
			criteria = new DataSourceCriteria();
			criteria.put ("taskName", task_name.toUpperCase());
		
			DataSourceResultSet tdsresult = DataCloud.perform ("getTaskActions", criteria);
			
			List<String> tdsBtnList = new ArrayList<String>();
				if(tdsresult.getRowCount() > 0){
					String taskActions = tdsresult.getRow(0).get("TASK_ACTIONS").toString();
			
					// Pattern.quote is needed because a bare | is regex alternation; with it, A|B
					// yields TDS/A and TDS/B.
					String[] ss = taskActions.split(Pattern.quote("|"));
					for(int j=0;j<ss.length;j++){
						tdsBtnList.add("TDS/"+ss[j]);
					}
				}
			
	
			 // A failure in TaskService is swallowed and leaves actionList empty, so none of the
			 // three controls below are added. The task name is passed here in its original case,
			 // unlike the uppercased lookup above.
			 ArrayList actionList=new ArrayList();
			 try{
			 actionList=(ArrayList) TaskService.callGetTaskActions(task_name, "OPTIONLESS");
			 }catch(Exception e){
			 }
			
			 // Complete and ForceComplete both enable the same complete control, and the
			 // force-complete button flag is always set false.
			 if(actionList.contains("Complete") || actionList.contains("ForceComplete")){
				 
					 request.setAttribute("comp", true);
					 request.setAttribute("btnCompleteTask", true);
					 request.setAttribute("btnForceCompleteTask", false);
					 tdsBtnList.add("../TDS/optionless/CompleteOptionlessTaskControl.jsp");
			 }
	
			 if(actionList.contains("Resume")){
				
				 request.setAttribute("resume", true);
				 tdsBtnList.add("../TDS/optionless/ResumeOptionlessTaskControl.jsp");
			}
	
			 if(actionList.contains("Reschedule")){
					
				 request.setAttribute("resch", true);
				 tdsBtnList.add("../TDS/optionless/ResumeTaskwithScheduleDate.jsp");
			}
			
			request.setAttribute("tdsOptions", tdsBtnList);
		}else
			msgList.add("No Assigment Info Found");
	}
	
}
