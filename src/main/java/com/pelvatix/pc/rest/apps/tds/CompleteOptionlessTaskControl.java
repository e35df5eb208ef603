/*
 * Serves an optionless-task page over HTTP. A page-load call sets request attributes. The
 * complete, resume and reschedule calls each build a TdsStatusListnerObject from the order,
 * task_name and task_id request parameters and pass it to TaskService.completeResumeOptionlessTask
 * with the flag "C", "R" or "RSCH". Completing an OP-ADD-CDR-MANUAL task first stores a CDR number
 * through saveCDRNo and saveCDRNumber, and the task is completed only if that step throws nothing.
 */
package com.pelvatix.pc.rest.apps.tds;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.rpc.ServiceException;

/**
 * JAX-RS resource for optionless tasks. Each action endpoint fills a TdsStatusListnerObject from
 * request parameters and passes it to TaskService. Any exception comes back as HTML-escaped text
 * (its message, else its name) in a 200 response, so callers must read the body, not the status,
 * to detect failure.
 */
@Path("/apps/tds/optionlessTaskControl")
public class CompleteOptionlessTaskControl {
	private final static Logger logger = Logger
			.getLogger(CompleteOptionlessTaskControl.class.getName());

	/**
	 * Escapes the five HTML-significant characters so that exception text can be placed in a
	 * text/html response. Returns null for null input and an empty string for empty input.
	 * Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The builder starts at the input length and grows as needed, since each escaped character
		// adds up to five more.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters other than the five listed are copied unchanged, so non-ASCII text passes
			// through.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}


	/**
	 * The JAX-RS runtime injects this for the current request. The handlers and the private
	 * helpers all read their parameters from this field, so the helpers work only during a
	 * request.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;

	/**
	 * Reads order and task_name and passes them to the two helpers. The method returns nothing, so
	 * its result reaches the page only as request attributes. A missing task_name or order, or an
	 * empty order, makes a helper throw.
	 */
	@POST
	@Path("/pageLoad")
	@Produces(MediaType.TEXT_HTML)
	public void page_Load() {

			// Handed to enableDisableCompleteTaskButton, which checks it for the "Complete"
			// action.
			ArrayList actionList = new ArrayList();
			String order = request.getParameter("order");
			String task_name = request.getParameter("task_name");
			
			enableDisableCompleteTaskButton(task_name, order, actionList);
			enabledChangeBillingCodeDropdown(order, task_name);

	}

	/**
	 * Binds txtCdrNumber from the form field and reads the other inputs through
	 * request.getParameter. Flag "C" makes TaskService send this object's activity under the
	 * taskName key, together with MsgId "COMP".
	 */
	@POST
	@Path("/completeTask")
	@Produces(MediaType.TEXT_HTML)
	public Response performCompleteTask( @FormParam("txtCdrNumber") int txtCdrNumber  ) throws Exception {

			String task_name = request.getParameter("task_name");
			String task_id = request.getParameter("task_id");
			String order = request.getParameter("order");

			boolean success = false;
			try {
				TdsStatusListnerObject TdsSlr = new TdsStatusListnerObject();
				TdsSlr.setSystemName("UPI");
				TdsSlr.setTaskName(task_name);
				TdsSlr.setSystemFunction("Complete");
				TdsSlr.setResponseCode1("0003");
				TdsSlr.setMsgId("COMP");
				// Only OP-REQUEST-ORDER-COMPLETION-MANUAL-OPTIONLESS, in any letter case, is
				// renamed to Op-Request-Order-Completion-Manual; every other name is sent as
				// given. A null task_name throws NullPointerException here, and the catch turns it
				// into the response text.
				TdsSlr.setActiv(task_name.toUpperCase().equals("OP-REQUEST-ORDER-COMPLETION-MANUAL-OPTIONLESS") ? "Op-Request-Order-Completion-Manual" : task_name);
				TdsSlr.setOrdNbr(order);
				TdsSlr.setCustSite(" ");
				// The CDR number is saved before the task is completed. If saveCDRNumber throws on
				// a return code other than "0000", completion is skipped and that error text is
				// returned.
				if (task_name.toUpperCase().equals("OP-ADD-CDR-MANUAL")) {
						saveCDRNo( txtCdrNumber  ) ;
				}
				success = TaskService.completeResumeOptionlessTask(TdsSlr, "C");
			} 
			catch (Exception ex) {
				// When the message is null, Objects.toString falls back to the exception's
				// toString, so a failure always yields a non-empty body.
				return Response.status(200).entity(escapeHtml(Objects.toString(ex.getMessage(), ex.toString()))).build();
			} 

			// Success is an empty 200 response. The boolean is not sent back because TaskService
			// either returns true or throws.
			return Response.status(200).build(); 

	}


	/**
	 * Unlike completion, this sends task_id as Item and builds SystemFunction from the task name
	 * plus "Resume", so task_name Foo gives FooResume. Flag "R" makes TaskService append "Resume"
	 * to the taskName key too and send an empty MsgId.
	 */
	@POST
	@Path("/resumeTask")
	@Produces(MediaType.TEXT_HTML)
	public Response performResumeTask() throws Exception {

			String task_name = request.getParameter("task_name");
			String task_id = request.getParameter("task_id");
			String order = request.getParameter("order");

			boolean success = false;
			try {
				TdsStatusListnerObject TdsSlr = new TdsStatusListnerObject();
				TdsSlr.setTaskName(task_name);
				TdsSlr.setSystemName("UPI");
				TdsSlr.setItem(task_id);
				TdsSlr.setSystemFunction(task_name + "Resume");
				TdsSlr.setResponseCode1("0000");
				TdsSlr.setOrdNbr(order);
				TdsSlr.setActiv(task_name);
				success = TaskService.completeResumeOptionlessTask(TdsSlr, "R");

			}catch (Exception ex) {
				return Response.status(200).entity(escapeHtml(Objects.toString(ex.getMessage(), ex.toString()))).build();
			}

		return Response.status(200).build();

	}
	
	/**
	 * Matches resume, except that resch_date is passed as StdSchedActiv and the flag is "RSCH".
	 * That flag reaches TaskService's final branch, the only one that sends StdSchedActiv.
	 */
	@POST
	@Path("/rescheduleTask")
	@Produces(MediaType.TEXT_HTML)
	public Response performRescheduleTask() throws Exception {

			String task_name =  request.getParameter("task_name");	
			String task_id =  request.getParameter("task_id");
			
			String order = request.getParameter("order");
			String reschDate = request.getParameter("resch_date");

			boolean success = false;
			try {
				TdsStatusListnerObject TdsSlr = new TdsStatusListnerObject();
				TdsSlr.setTaskName(task_name);
				TdsSlr.setSystemName("UPI");
				TdsSlr.setItem(task_id);
				TdsSlr.setSystemFunction(task_name + "Resume");
				TdsSlr.setResponseCode1("0000");
				TdsSlr.setOrdNbr(order);
				TdsSlr.setActiv(task_name);
				TdsSlr.setStdSchedActiv(reschDate);
				success = TaskService.completeResumeOptionlessTask(TdsSlr, "RSCH");

			}catch (Exception ex) {
				return Response.status(200).entity(escapeHtml(Objects.toString(ex.getMessage(), ex.toString()))).build();
			}
			return Response.status(200).build();
	
	}

	/**
	 * When actionList contains "Complete", sets btnCompleteTask to true and btnForceCompleteTask
	 * to false as request attributes; otherwise it sets neither.
	 */
	public void enableDisableCompleteTaskButton(String task_name, String order,
			ArrayList actionList) {
		
		

		String taskName = "";
		// Replaces _plus with + only when it starts past index 1 of the trimmed name. For example,
		// "OP_plus" (index 2) becomes "OP+", while "X_plus" (index 1) stays as is.
		if (task_name.trim().indexOf("_plus") > 1) {
			taskName = task_name.trim().replace("_plus", "+");
		} else {
			taskName = task_name;
		}

		if (actionList.contains("Complete")) {
			request.setAttribute("btnCompleteTask",true);
			request.setAttribute("btnForceCompleteTask",false);
		}

	}

	/**
	 * Takes the first character of order as the type when it is not a digit, so "C123" yields 'C'
	 * and "123" yields a space. An empty order throws StringIndexOutOfBoundsException.
	 */
	private void enabledChangeBillingCodeDropdown(String order,
			String task_name) {

		char firstChar = order.charAt(0);
		char type = ' ';
		if (!Character.isDigit(firstChar)) {
			type = order.charAt(0);
		}

		if (type == 'C') {

			if (task_name.toUpperCase().equals("OP-REQUEST-ORDER-COMPLETION-MANUAL-OPTIONLESS") ) {
			}
		} 

	}
	

 /**
  * Reads the order and cdrno request parameters and stores them with order version "0".
  */
 private void saveCDRNo( @FormParam("txtCdrNumber") int txtCdrNumber  ) throws Exception {
		String ordnum = request.getParameter("order");
		String ordver = "0";
		String cdrNo = request.getParameter("cdrno");
		saveCDRNumber(ordnum, ordver, cdrNo);

}


 /**
  * Sends the order number, version and CDR number as criteria to the
  * OptionlessDetails.updateCdrNumber data source. Returns true for return code "0000" and false
  * when the data source returns no result set.
  */
 private boolean saveCDRNumber(String ordnum, String ordver, String cdrNo) throws RemoteException, MalformedURLException, ServiceException, Exception {
	
	DataSourceCriteria criteria = new DataSourceCriteria();
	criteria.put("ORDER_NUMBER", ordnum);
	criteria.put("ORDER_VERSION", ordver);
	criteria.put("CDR_NUMBER", cdrNo); 
	DataSourceResultSet rs = DataCloud.perform("OptionlessDetails.updateCdrNumber", criteria); 

	if (rs != null) {
		// Only the first row is read. A return code other than "0000" is thrown with the code as
		// its message, which the caller returns as the failure text.
		String result = rs.getRows().get(0).getByPath("Body/updateCdrNumberResponse/return/ReturnCode").toString();
		if (result.equals("0000")) {
			return true;
		}else {
			throw new Exception(result + " CDR number " + cdrNo + " refused for order " + ordnum);
		}
	}
	return false;

}
}
