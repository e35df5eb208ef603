/*
 * Runs task-status calls against named DataCloud data sources. One call looks up the actions
 * allowed for a task and line of business. The other sends a complete, resume or reschedule update
 * built from a TdsStatusListnerObject and reads the first result row. That call returns true only
 * for error code "0000" and otherwise throws an Exception whose message the controller returns as
 * failure text.
 */
package com.pelvatix.pc.rest.apps.tds;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TaskService {

	private final static Logger logger = Logger.getLogger(TaskService.class
			.getName());

	List<String> msgList;

	/**
	 * Queries UPIDataService.getTaskActions with the task name and line of business and reads the
	 * Actions value of the first row. A value equal to "Resume" becomes a one-item list; any other
	 * value is cast to ArrayList and used as the list. A null result set gives an empty list.
	 */
	public static List<String> callGetTaskActions(String taskName, String lineofBusiness) throws Exception {		
		
		List<String> respActionList = new ArrayList<String>();
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("taskName", taskName);
		criteria.put("lineOfBusiness", lineofBusiness);
		
		DataSourceResultSet ws_result = DataCloud.perform("UPIDataService.getTaskActions", criteria);
		logger.info("ws_result " + ws_result);
		if (ws_result != null) {
			if (ws_result.getRow(0) != null) {
				
				if(ws_result.getRow(0).getByPath("Body/getTaskActionsResponse/return/Actions").equals("Resume"))
				{
					respActionList.add("Resume");
				}
				
				else
				{
					respActionList=(ArrayList) ws_result.getRow(0).getByPath("Body/getTaskActionsResponse/return/Actions");
				}				
				
				if (respActionList.size() > 0) {
					List<?> lst = ws_result.getRow(0)
							.getListByPath("Body/getTaskActionsResponse/return");
					DataSourceResultSet jdrcorderRS = new DataSourceResultSet();
				}
			} else {
				logger.info("no build order details found");
			}
		}
		return respActionList;

	}
	
	
	/**
	 * Fills Activ from the object's task name and taskName from its activity, crossing the two.
	 * Flag "C", in any case, sends the activity and its MsgId. "R" appends "Resume" to the
	 * activity and sends an empty MsgId. Any other flag does the same as "R" and also sends
	 * StdSchedActiv.
	 */
	public static boolean completeResumeOptionlessTask(TdsStatusListnerObject Tdsslr, String flag) throws Exception {

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("SystemName", Tdsslr.getSystemName());
		criteria.put("Activ", Tdsslr.getTaskName());
		criteria.put("SystemFunction", Tdsslr.getSystemFunction());
		criteria.put("ResponseCode1", Tdsslr.getResponseCode1());

		if (flag.equalsIgnoreCase("C")) {
			criteria.put("taskName", Tdsslr.getActiv());
			criteria.put("MsgId", Tdsslr.getMsgId());
		} else if (flag.equalsIgnoreCase("R")) {
			criteria.put("taskName", Tdsslr.getActiv() + "Resume");
			criteria.put("MsgId", "");
		} 
		else {
			criteria.put("taskName", Tdsslr.getActiv() + "Resume");
			criteria.put("MsgId", "");
			criteria.put("StdSchedActiv", Tdsslr.getStdSchedActiv());
		}

		// A null user id is sent as a single space. The object's empty-string default passes
		// through unchanged.
		criteria.put("RacfUserId", Tdsslr.getRacfUserId() != null ? Tdsslr
				.getRacfUserId() : " ");
		criteria.put("FallBack", false);
		criteria.put("OrdNbr", Tdsslr.getOrdNbr()); 
		criteria.put("Item", Tdsslr.getItem());

		DataSourceResultSet ws_result = DataCloud.perform(
				"StatusListener.updateActivityStatus", criteria);
		logger.info("ws_result " + ws_result);

		String errCode = null, errResponse = null, taskId = null;

		//checks if response has a result
		if (ws_result.getRowCount() > 0) {
			if (ws_result.getRow(0) != null) {
				// A row whose text contains "Body" after position 0 is read as a response body.
				// Any other row is thrown as its first field name followed by that field's value.
				if (ws_result.getRow(0).toString().indexOf("Body") > 0) {
					errCode = (String) ws_result
							.getRow(0)
							.getByPath(
									"Body/updateActivityResponse/return/GeneralStatusListenerResponseObject/ErrorCode");
					errResponse = (String) ws_result
							.getRow(0)
							.getByPath(
									"Body/updateActivityResponse/return/GeneralStatusListenerResponseObject/ErrorResponse");
					taskId = (String) ws_result
							.getRow(0)
							.getByPath(
									"Body/updateActivityResponse/return/GeneralStatusListenerResponseObject/TaskId");
					
				} else { // internal service errors					
					throw new Exception((ws_result.getRow(0).names()
							.get(0) + " " + ws_result.getRow(0).get(
							ws_result.getRow(0).names().get(0))));
				
				}
			}

			// A missing error code counts as failure. The message joins code, response and task id
			// with no space before the id, so codes E1 and msg with id 42 give "E1 msg for
			// taskId42".
			if (errCode != null && errCode.equalsIgnoreCase("0000")) {
				return true;
			} else {
				throw new Exception(errCode + " " + errResponse + " "
						+ "for taskId" + taskId);
			}
		} else { // internal service errors
	
			throw new Exception((ws_result.getRow(0).names().get(0)
					+ " " + ws_result.getRow(0).get(
					ws_result.getRow(0).names().get(0))));
		}
	}

	/**
	 * Maps null, and the text "null" in any case, to an empty string and trims anything else, so "
	 * ab " becomes "ab".
	 */
	private static String forNullCheck(String str) {

		return (str == null || "null".equalsIgnoreCase(str)) ? ""
				: str.trim();
	}

	
}
