/*
 * Serves the /app/pcview HTTP endpoints that show saved work-list views and let a user create,
 * delete and rename them, all through named DataCloud operations. doIndex and doMore resolve a
 * view by the caller's id and view name, split its members into users and workpools, fetch a page
 * of rows, and keep those rows in the session under "pc_view_" plus the view name. doSort and
 * doExcel read that same session entry, so one of the first two must have run for the same view
 * name. doTDS prepares the task detail page. doCreate feeds doAdd the "PREFIX|id" view type
 * strings it splits.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultComparator;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.application.SessionAttribute;
import com.pelvatix.pc.rest.PCSession;
import com.pelvatix.pc.rest.User;
import com.pelvatix.pc.rest.apps.om.OrderManager;
import com.pelvatix.pc.rest.apps.om.OrderManagerReqIn;
import com.pelvatix.pc.rest.apps.tds.TaskService;
import com.pelvatix.pc.util.ExcelExport;
import com.pelvatix.pc.util.Session;
import com.pelvatix.pc.util.UPIProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.map.ObjectMapper;

@Path("/app/pcview")
public class PcView {

	private static final Logger logger = Logger.getLogger(PcView.class.getName());
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	User user;
	@SessionAttribute("PCSession")
	Object pc_session;
	/**
	 * Injected, then replaced in doTDS by the object that OrderManager.getOrderInfo returns, which
	 * supplies the order type and source.
	 */
	@Context
	OrderManagerReqIn omReq;

	/**
	 * Rows per page. doIndex asks for rows 1 to 25. doMore asks for start to start+25, so start=26
	 * requests up to 51. The "endcount" attribute carries the upper bound back to the page.
	 */
	int page_size = 25;

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex(@QueryParam("View Name") String view_name)
			throws Exception {
		// The caller's id comes from the HTTP session. It is both the view owner in the lookup
		// and, lowercased, the agent id for the CC check.
		String vzid = Session.getVzId(request);
		String teamnetId = user.getTeamnetId();
		String isTaskViewLimitRequired = "false";
		String isCCUser = "false";
		String isCCActiveUser = "false";
		// The default "false" is replaced by whatever the injected user reports. The value is
		// passed to the JSP as "ccActiveUser".
		isCCActiveUser = user.getIsCcUser();
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("vzid", vzid);
		criteria.put("name", view_name);

		// Views are found by owner id plus name, so two users can each have a view with the same
		// name. Only the first returned row is read.
		DataSourceResultSet result = DataCloud.perform("getViewByVzidName",
				criteria);

		int view_id = result.getRow(0).getInt("ID");
		String view_type = result.getRow(0).getString("VIEW_TYPE");

		logger.log(Level.INFO, "view_id={0}", view_id);

		// Only TASK views run the two extra calls. For any other view type, isCCUser and
		// isTaskViewLimitRequired keep their "false" defaults.
		if ("TASK".equalsIgnoreCase(view_type)) {

			criteria = new DataSourceCriteria();
			criteria.put("agentId", vzid.toLowerCase());
			criteria.put("teamNetId", teamnetId);
			criteria.put("isTaskView", true);
			result = DataCloud.perform("Vrm.isCCAgent", criteria);

			// The flag is taken as a String by path from the response body. It is compared
			// ignoring case, so "TRUE" and "true" both count.
			isCCUser = (String) result.getRow(0).getByPath(
					"Body/isCCAgentResponse/return/CcAgent");
			logger.log(Level.INFO, "isCCUser : {0}", isCCUser);

			// The limit check runs only for CC agents. A non-agent viewing a TASK view still gets
			// isTaskViewLimitRequired "false".
			if ("true".equalsIgnoreCase(isCCUser)) {

				criteria = new DataSourceCriteria();
				criteria.put("teamnetId", teamnetId);
				result = DataCloud.perform("Vrm.taskViewLimit", criteria);

				isTaskViewLimitRequired = (String) result.getRow(0).getByPath(
						"Body/isTaskViewLimitRequiredResponse/return");
				logger.log(Level.INFO, "isAllowToLoad : {0}",
						isTaskViewLimitRequired);
			}

		}

		criteria = new DataSourceCriteria();
		criteria.put("id", view_id);
		// Lists the view's members. Each row names either a user or a workpool through
		// UPI_TEAMNET_ID.
		result = DataCloud.perform("getViewUsersById", criteria);
		Iterator<DataSourceResult> itr = result.iterator();
		List<String> users = new ArrayList<String>();
		List<String> workpools = new ArrayList<String>();
		while (itr.hasNext()) {
			DataSourceResult record = itr.next();
			String netpro_racf_id = record.getString("NETPRO_RACF_ID");
			// A member is a workpool only when NETPRO_RACF_ID is exactly "WORKPOOL". Null or any
			// other value makes it a user. For example, rows (A, null), (B, "WORKPOOL") and (C,
			// "NULL") give users [A, C] and workpools [B]. doAdd writes "NULL" for user members,
			// so they land here as users.
			if (netpro_racf_id != null && netpro_racf_id.equals("WORKPOOL")) {
				workpools.add(record.getString("UPI_TEAMNET_ID"));
			} else {
				users.add(record.getString("UPI_TEAMNET_ID"));
			}
		}

		criteria = new DataSourceCriteria();
		criteria.put("user_list", users);
		criteria.put("wpool_list", workpools);
		// Unlike doMore, the first page pins lob to "OPTIONLESS" and uses the non-paging operation
		// name.
		criteria.put("lob", "OPTIONLESS");
		criteria.put("_START_", 1);
		criteria.put("_END_", page_size);
		result = DataCloud.perform("getPCViewApp", criteria);
		request.setAttribute("view_name", view_name);
		request.setAttribute("view_type", view_type);
		request.setAttribute("endcount", page_size);
		request.setAttribute("isTaskViewLimitRequired", isTaskViewLimitRequired);
		request.setAttribute("ccActiveUser", isCCActiveUser);
		// Two session entries are stored. "result" holds the whole result set. The per-view key
		// holds the row list that doMore overwrites and doSort and doExcel read back.
		Session.put(request, "result", result);
		Session.put(request, "pc_view_" + view_name, result.getRows());

		//dummy test data
		DataSourceResult temp = new DataSourceResult();
		temp.put("ORDNBR_TYPE", "908765");
		temp.put("TASK_NAME", "OP-ADD-CDR-MANUAL");
		temp.put("TASK_DUE_DATE", "2012-06-01");
		temp.put("ORDER_DUE_DATE", "2012-01-29");
		temp.put("COMMIT_DATE", (String)null);
		temp.put("FALLOUT_DATE", "2012-06-01");
		temp.put("USER_ID", "T000001");
		temp.put("WORKGROUP", "WIRELESS_PROVISIONING");
		temp.put("WORKPOOL", "WIRELESS_PROVISIONINGDefault");
		temp.put("BAN", "ban1");
		temp.put("PROJECT_ID", "Proj");
		temp.put("ORDER_STATUS", (String)null);
		temp.put("LINE_OF_BUSINESS", "VZW");
		temp.put("ERROR_CODE", (String)null);
		temp.put("MESSAGE", "Falling out task 'Request-LEC-ASR' for error code PC_TASK_TIMEOUT(Request-LEC-ASR)");
		temp.put("ORDER_ID", "2414655");
		result.addRow(temp);

		// Renders the full page, with the row list as the JSP model.
		return new Viewable("/apps/pcviewapp.jsp", result.getRows());
	}

	@GET
	@Path("/more")
	@Produces(MediaType.TEXT_HTML)
	public Viewable doMore(@QueryParam("View Name") String view_name,
			@QueryParam("start") int start) throws Exception {
		// Repeats doIndex's view lookup and member split but skips the CC checks. The view must
		// still exist for this caller and name.
		String vzid = Session.getVzId(request);

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("vzid", vzid);
		criteria.put("name", view_name);

		DataSourceResultSet result = DataCloud.perform("getViewByVzidName",
				criteria);

		int view_id = result.getRow(0).getInt("ID");
		String view_type = result.getRow(0).getString("VIEW_TYPE");

		logger.log(Level.INFO, "view_id={0}", view_id);

		criteria = new DataSourceCriteria();
		criteria.put("id", view_id);
		result = DataCloud.perform("getViewUsersById", criteria);
		Iterator<DataSourceResult> itr = result.iterator();
		List<String> users = new ArrayList<String>();
		List<String> workpools = new ArrayList<String>();
		while (itr.hasNext()) {
			DataSourceResult record = itr.next();
			String netpro_racf_id = record.getString("NETPRO_RACF_ID");
			if (netpro_racf_id != null && netpro_racf_id.equals("WORKPOOL")) {
				workpools.add(record.getString("UPI_TEAMNET_ID"));
			} else {
				users.add(record.getString("UPI_TEAMNET_ID"));
			}
		}

		criteria = new DataSourceCriteria();
		criteria.put("user_list", users);
		criteria.put("wpool_list", workpools);
		// The start index comes straight from the query string. For example, start=26 gives
		// _START_=26 and _END_=51.
		criteria.put("_START_", start);
		criteria.put("_END_", start + page_size);
		result = DataCloud.perform("getPCViewAppPaging", criteria);

		request.setAttribute("view_name", view_name);
		request.setAttribute("view_type", view_type);
		request.setAttribute("endcount", start + page_size);
		// Stores this page's rows under the same key doIndex used. doSort and doExcel then work on
		// the rows stored last.
		Session.put(request, "pc_view_" + view_name, result.getRows());
		// Returns only the body fragment, so the page can append rows without reloading the full
		// view.
		return new Viewable("/apps/pcviewappbody.jsp", result.getRows());
	}

	@GET
	@Path("/tds")
	@Produces(MediaType.TEXT_HTML)
	public Viewable doTDS(@QueryParam("lob") String lob,
			@QueryParam("task_name") String task_name,
			@QueryParam("order") String order,
			@QueryParam("order_version") String order_version,
			@QueryParam("task_id") int task_id,
			@QueryParam("orderid") String orderid) 
			throws Exception {
		
		logger.info("task_name = " + task_name);
		logger.info("order = " + order);
		logger.info("order_version = " + order_version);
		String tds_link = null;
		DataSourceCriteria criteria = new DataSourceCriteria();
		// The lob value chooses between two ways of building the detail page. OPTIONLESS builds
		// attributes locally; any other value builds a link from the TDS_LINK property.
		if(lob.equalsIgnoreCase("OPTIONLESS")){
			criteria = new DataSourceCriteria();
			criteria.put("taskName", task_name.toUpperCase());			
			List<String> tdsBtnList = new ArrayList<String>();
			tdsBtnList.add("TDS/optionless/CompleteOptionlessTaskControl.jsp");
			ArrayList actionList = new ArrayList();
			String ordver = "0";
			// If fetching task actions throws, the trace is printed and actionList stays empty, so
			// none of the comp, resume or resch flags are set.
			try {
				actionList = (ArrayList) TaskService.callGetTaskActions(task_name,"OPTIONLESS");
								
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Either Complete or ForceComplete sets the same three attributes. The force-complete
			// button is always turned off here.
			if(actionList.contains("Complete")
					|| actionList.contains("ForceComplete")){			
				request.setAttribute("comp", true);
				request.setAttribute("btnCompleteTask", true);
				request.setAttribute("btnForceCompleteTask", false);
			}			
			if(actionList.contains("Resume")){
				request.setAttribute("resume", true);
			}
			if(actionList.contains("Reschedule")){
				request.setAttribute("resch", true);
			}
			// The cdr flag depends only on the task name, compared ignoring case, not on the
			// returned actions.
			if(task_name.equalsIgnoreCase("OP-ADD-CDR-MANUAL")){
				request.setAttribute("cdr", true);
			}
			
			DataSourceCriteria dcriteria = new DataSourceCriteria();
			dcriteria.put("order_id", orderid);
			// Loads every task of the order so the matching task's workgroup and workpool can be
			// found.
			DataSourceResultSet rs = DataCloud.perform("getTaskList", dcriteria);
			logger.info(rs.getRows().toString());
			
			if (rs != null && rs.getRowCount() > 0) {
				String wg="";
				String wp="";
				for (DataSourceResult row : rs) {
					// Matching compares the numeric task_id as text against TASK_ID. For example,
					// task_id=42 matches "42". If several rows match, the last one wins. If none
					// match, both values stay empty strings.
					if (String.valueOf(task_id).equals(row.getString("TASK_ID", ""))) {
						wg=row.getString("WORKGROUP", "");
						wp=row.getString("WORKPOOL", "");
					}
				}
				request.setAttribute("WORKGROUP", wg);
				request.setAttribute("WORKPOOL", wp);
			}
			
			// The teamnet id comes from the PCSession user, not from the injected user field.
			PCSession pcsession = PCSession.getPCSession(request);
			String teamnetid = pcsession.getUser().getTeamnetId();
			
			OrderManager om = new OrderManager();
			// Order details are fetched by the orderid parameter, not by order. The orderType and
			// ordersource attributes come from the returned object.
			omReq = om.getOrderInfo(orderid, omReq);
			
			request.setAttribute("order", order);
			request.setAttribute("oversion", order_version);
			request.setAttribute("tdsOptions", tdsBtnList);
			request.setAttribute("taskId", task_id);
			request.setAttribute("task_name", task_name);
			request.setAttribute("lob", lob);
			request.setAttribute("teamnet", teamnetid);
			request.setAttribute("subOrderType", "NONE");
			request.setAttribute("subOrderValue", "NONE");
			request.setAttribute("orderType", omReq.getOrderType());
			request.setAttribute("lob", lob);
			request.setAttribute("ordersource", omReq.getOrderSource());			
			request.setAttribute("allOptions", "true");
		}else{			
			tds_link = UPIProperties.getProperty("TDS_LINK");
			// The link packs the fields into one pipe-separated order parameter with empty slots
			// kept. For example, order=A1, task_id=7, task_name=T, orderid=9, lob=X and
			// order_version=2 append "?order=A1|7|T|||9||X|2".
			tds_link += "?order=" + order + "|" + task_id + "|"
					+ task_name + "|||" + orderid + "||" + lob + "|"
					+ order_version;
			request.setAttribute("tds_link", tds_link);
			PCSession pcsession = PCSession.getPCSession(request);
			String teamnetid = pcsession.getUser().getTeamnetId();
			request.setAttribute("teamnet", teamnetid);
			logger.info("tds_link = " + tds_link);
		}	
		// Both branches render the same JSP, which tells them apart by which attributes were set.
		return new Viewable("/apps/tdsbody.jsp");
	}

	@POST
	@Path("/sort")
	@Produces(MediaType.TEXT_HTML)
	public Viewable doSort(@FormParam("View Name") String view_name,
			@FormParam("sortname") String sortname,
			@FormParam("column_name") List<String> column_names,
			@FormParam("column_width") List<Integer> column_widths,
			@FormParam("column_visible") List<String> column_visibles)
			throws Exception {

		// Reads the row list that doIndex or doMore stored for this view name.
		@SuppressWarnings("unchecked")
		List<DataSourceResult> list = (ArrayList<DataSourceResult>) Session
				.get(request, "pc_view_" + view_name);
		String prev_sort = (String) Session.get(request, "pc_view_" + view_name
				+ "_sort");

		request.setAttribute("view_name", view_name);

		String sortorder = "asc";
		// Clicking the same column twice reverses the order. Storing "" afterwards makes a third
		// click ascending again. For example, DUE, DUE, DUE gives asc, desc, asc, while DUE then
		// NAME gives asc, asc.
		if (prev_sort != null && sortname.equals(prev_sort)) {
			sortorder = "desc"; // reverse
			Session.put(request, "pc_view_" + view_name + "_sort", "");
		} else {
			Session.put(request, "pc_view_" + view_name + "_sort", sortname);
		}

		logger.log(Level.INFO, "sortname = {0}", sortname);
		logger.log(Level.INFO, "sortname = {0}", sortname);
		logger.log(Level.INFO, "sortorder = {0}", sortorder);

		DataSourceResultComparator comparator = new DataSourceResultComparator(
				sortname, sortorder);
		// Sorts the list returned from the session in place with the column-and-direction
		// comparator.
		Collections.sort(list, comparator);

		ArrayList<HashMap> columnInfo = new ArrayList<HashMap>();
		// The three form lists are zipped by index. column_widths and column_visibles must each be
		// at least as long as column_names.
		for (int i = 0; i < column_names.size(); i++) {
			HashMap map = new HashMap();
			map.put("name", column_names.get(i));
			map.put("width", column_widths.get(i));
			map.put("visible", column_visibles.get(i));

			columnInfo.add(map);
		}

		request.setAttribute("column_info", columnInfo);
		return new Viewable("/apps/pcviewappbody.jsp", list);

	}

	@GET
	@Path("/excel")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/vnd.ms-excel")
	public Response doExcel(@QueryParam("View Name") String view_name,
			@QueryParam("cols") String cols, @QueryParam("names") String names)
			throws IOException {

		// Exports whatever rows the session holds for this view. cols and names are passed through
		// to ExcelExport unchanged.
		ArrayList<DataSourceResult> rows = (ArrayList<DataSourceResult>) Session
				.get(request, "pc_view_" + view_name);
		byte[] excelData = ExcelExport.export(cols, names, rows);

		// set response headers
		response.setHeader("Content-disposition",
				"inline; filename=order_search.xls");
		// The whole workbook is built in memory as a byte array before it is streamed back.
		return Response.ok(new ByteArrayInputStream(excelData)).build();
	}

	@Produces(MediaType.TEXT_HTML)
	public Viewable doCreate()
			throws Exception {

		request.getSession();
		DataSourceCriteria criteria = new DataSourceCriteria();

		// Runs with empty criteria, so all task list types are returned.
		DataSourceResultSet result = DataCloud.perform("getTaskListTypes",
				criteria);
		List<DataSourceResult> dsr = result.getRows();

		logger.info(" dsr=" + dsr);
		logger.info(" result=" + dsr.size());
		HashMap<String, String> task_list_map = new HashMap<String, String>();
		// Maps each type name to its ID as text. If a name repeats, the later row wins.
		for (DataSourceResult ds : dsr) {
			task_list_map.put(ds.getString("TASK_LIST_TYPE"),
					new Integer(ds.getInt("ID")).toString());
		}

		TreeMap<String, String> task_types = new TreeMap<String, String>();
		TreeMap<String, String> order_types = new TreeMap<String, String>();
		TreeMap<String, String> itcc_types = new TreeMap<String, String>();

		// Each value is "PREFIX|id", which doAdd later splits on the pipe. For example, LD
		// OPTIONLESS with ID 12 gives "RETAILLDTASK|12". If a type is absent, get returns null and
		// the value becomes "RETAILLDTASK|null".
		task_types.put("LD OPTIONLESS", "RETAILLDTASK|"
				+ task_list_map.get("LD OPTIONLESS"));
		task_types.put("RETAIL_VOIP", "RETAILVOIPDEFAULT|"
				+ task_list_map.get("RETAIL_VOIP"));
		task_types.put("IP AUDIO TASKS", "RETAILVOIPDEFAULT|"
				+ task_list_map.get("IP AUDIO TASKS"));
		task_types.put("IMMERSIVE_VIDEO", "RETAILVOIPDEFAULT|"
				+ task_list_map.get("IMMERSIVE_VIDEO"));
		task_types.put("UCCAAS TASKS", "UCCAASDEFAULT|"
				+ task_list_map.get("UCCAAS TASKS"));
		task_types.put("OPTLESS ALARM LEVEL", "OPTIONLESSDEFAULT|"
				+ task_list_map.get("OPTLESS ALARM LEVEL"));
		order_types.put("LD OPTIONLESS", "RETAILLDORDER|"
				+ task_list_map.get("LD OPTIONLESS"));

		itcc_types.put("PC Post-OA Tasks", "GROUPTASKDEFAULT|"
				+ task_list_map.get("PC Post-OA Tasks"));
		itcc_types.put("PC ORDERLEVEL TASKS", "GROUPTASKDEFAULT|"
				+ task_list_map.get("PC ORDERLEVEL TASKS"));
		itcc_types.put("FNE TASKS", "WATCHLISTDEFAULT|"
				+ task_list_map.get("FNE TASKS"));
		itcc_types.put("RETAIL VOIP TASKS", "RETAILVOIPDEFAULT|"
				+ task_list_map.get("RETAIL VOIP TASKS"));
		itcc_types.put("UCCAAS TASKS", "UCCAASDEFAULT|"
				+ task_list_map.get("UCCAAS TASKS"));

		// Groups the options under Task, Order and ITCC. The TreeMaps keep the labels within each
		// group in sorted order.
		HashMap<String, TreeMap> view_types = new HashMap<String, TreeMap>();
		view_types.put("Task", task_types);
		view_types.put("Order", order_types);
		view_types.put("ITCC", itcc_types);

		ObjectMapper mapper = new ObjectMapper();
		// The same map is passed twice: serialized to JSON as the JSP model, and as a request
		// attribute.
		String map = mapper.writeValueAsString(view_types);

		request.setAttribute("view_types", view_types);
		request.setAttribute("view_types_list", dsr);

		return new Viewable("/apps/ViewCreate.jsp", map);
	}

	@POST
	@Path("/add" )
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public String doAdd(@FormParam("viewName") String viewName,
			@FormParam("view") String view,
			@FormParam("viewType") String viewType,
			@FormParam("oneWorldIds") String oneWorldIds,
			@FormParam("workPoolIds") String workPoolIds) throws Exception {
		
		logger.info("viewName="+viewName);
		logger.info("view="+view);
		logger.info("viewType="+viewType);
		logger.info("oneWorldIds="+oneWorldIds);
		logger.info("workPoolIds="+workPoolIds);
		
		// Ids arrive pipe-separated. Splitting "" yields one empty element, so the checks below
		// turn such input into null. For example, "" gives null and "a|b" gives [a, b].
		String owIdsArr[] = oneWorldIds.split("\\|");
		String wpIdsArr[] = workPoolIds.split("\\|");
		logger.info(" one world arr size="+owIdsArr.length);
		logger.info(" work pool arr size="+wpIdsArr.length);
		if ( (owIdsArr.length == 1) && (owIdsArr[0].trim().length()==0) ) {
			owIdsArr = null;
		}
		if ( (wpIdsArr.length == 1) && (wpIdsArr[0].trim().length()==0) ) {
			wpIdsArr = null;
		}
		logger.info(" one world arr ="+owIdsArr);
		logger.info(" work pool arr ="+wpIdsArr);
		
		// A view needs at least one user id or workpool id. Otherwise nothing is written.
		if ( (owIdsArr==null) && (wpIdsArr==null)) {
			return "fail";
		}
		
		// viewType must have the "PREFIX|id" form produced by doCreate. arr[0] names the default
		// column set and arr[1] is the order type id. Without a pipe, reading arr[1] below fails.
		String[] arr = viewType.split("\\|");
		String usr = Session.getVzId(request);
		if (usr == null) {
			usr = "T000001";
		}
		String viewOwner = usr;
		boolean debug = false;
		boolean bail = false;
		// save the view
		// save teamnet ids
		
		DataSourceResultSet ws_result = null;
		DataSourceCriteria criteriaKey = new DataSourceCriteria();
		
		try {
			// Obtains the id for the new view before anything is inserted. A failure here returns
			// "fail" without writing.
			ws_result = DataCloud.perform("getUserViewKey", criteriaKey);
		}
		catch (Exception e) {
			logger.info(" exception while getUserViewKey "+e);
			bail = true;
		}
		if (bail) {
			return "fail";
		}
		ArrayList<DataSourceResult> keyRows = new ArrayList<DataSourceResult>(
				ws_result.getRows());
		logger.info(" columns size="+keyRows.size());
		
		// Only the first key row is used. An ID of -1 is treated as failure.
		long view_id = keyRows.get(0).getInt("ID");
		if (view_id == -1) {
			return "fail";
		}
		logger.info(" view id retrieved = "+view_id);
		
		
		if (!bail && ws_result != null) {
			DataSourceResultSet ws_result_columns = null;
			try {
				DataSourceCriteria columnsCriteria = new DataSourceCriteria();
				// Columns are copied from the "UPIDEFAULT" template for the view name taken from
				// viewType.
				columnsCriteria.put("upi_teamnet_id", "UPIDEFAULT");
				columnsCriteria.put("view_name", arr[0]);

				ws_result_columns = DataCloud.perform(
						"getViewColumns", columnsCriteria);

				logger.info(" ws results for view setting columns="+ws_result_columns);
			} catch (Exception e) {
				logger.info(" exception during getViewColumns "+e);
				bail = true;
			}

			if (bail) {
				return "fail";
			}
			
			// Besides the caller's name, type, owner and order type, every new view gets the same
			// fixed settings, such as max_items 400.
			DataSourceCriteria insertCriteria = new DataSourceCriteria();
			insertCriteria.put("view_id", view_id);
			insertCriteria.put("view_name", viewName);
			insertCriteria.put("view_type", view.toUpperCase());
			insertCriteria.put("view_owner", viewOwner);
			insertCriteria.put("max_items", 400);
			insertCriteria.put("view_flag", "Y");
			insertCriteria.put("filter_id", 1);
			insertCriteria.put("freeze_col", 0);
			insertCriteria.put("adv_filter_state", 0);
			logger.info(" view order type id="+arr[1]+"  name="+arr[0]);
			insertCriteria.put("view_order_type_id", arr[1]);
			insertCriteria.put("oa_profilename", "");
			
			if (ws_result_columns != null) {
				
				ArrayList<DataSourceResult> columns = new ArrayList<DataSourceResult>(
						ws_result_columns.getRows());
				
				// The arrays are filled in parallel, so index i describes the same column in each.
				// Their length equals the template row count.
				Object column_name[] = new Object[columns.size()];
				Object position[] = new Object[columns.size()];
				Object sort_order[] = new Object[columns.size()];
				Object sort_type[] = new Object[columns.size()];
				Object system_only[] = new Object[columns.size()];
				Object column_description[] = new Object[columns.size()];
				Object column_width[] = new Object[columns.size()];
				
				int i = 0;
				for (DataSourceResult dsr:columns) {
					
					logger.info(" column=" + dsr);
					logger
					.info("column_name"
							+ dsr.getString("COLUMN_NAME"));
					logger
					.info("position"
							+ dsr.getString("POSITION"));
					logger
					.info("sort_order"
							+ dsr.getString("SORT_ORDER"));
					logger.info("sort_type"
							+ dsr.getString("SORT_TYPE"));
					logger
					.info("system_only"
							+ dsr.getString("SYSTEM_ONLY"));
					logger
					.info("column_description"
							+ dsr.getString("COLUMN_DESCRIPTION"));
					logger
					.info("column_width"
							+ dsr.getString("COL_WIDTH"));
					
					column_name[i] = dsr.getString("COLUMN_NAME");
					position[i] = dsr.getString("POSITION");
					sort_order[i] = dsr.getString("SORT_ORDER");
					sort_type[i] = dsr.getString("SORT_TYPE");
					system_only[i] = dsr.getString("SYSTEM_ONLY");
					column_description[i] = dsr.getString("COLUMN_DESCRIPTION");
					column_width[i] = dsr.getString("COL_WIDTH");
					i++;
				}
				
				insertCriteria.put("column_name", column_name);
				insertCriteria.put("position", position);
				insertCriteria.put("sort_order", sort_order);
				insertCriteria.put("sort_type", sort_type);
				insertCriteria.put("system_only", system_only);
				insertCriteria.put("column_description", column_description);
				insertCriteria.put("column_width", column_width);
				
			}
			
			// The two lists stay aligned by index. User ids get "NULL" and workpool ids get
			// "WORKPOOL". For example, users "a|b" and workpool "w" give teamnet [a, b, w] and
			// racf [NULL, NULL, WORKPOOL], which doIndex splits back into users and workpools.
			ArrayList<Object> teamnet_idArr = new ArrayList<Object>();
			ArrayList<Object> netpro_racfidArr = new ArrayList<Object>();
			
		 
			if (owIdsArr != null) {
				for (String id : owIdsArr) {
					teamnet_idArr.add(""+id);
					netpro_racfidArr.add("NULL");
				}
			}
			
			if (wpIdsArr!= null) {
				for (String id : wpIdsArr) {
					teamnet_idArr.add(""+id);
					netpro_racfidArr.add("WORKPOOL");
				}
			}
			
			
			insertCriteria.put("teamnet_id", teamnet_idArr.toArray());
			insertCriteria.put("netpro_racfid", netpro_racfidArr.toArray());

			
			try {
				// The view, its columns and its members are passed in one call. Any exception
				// turns into "fail".
				DataCloud.perform(
						"ViewManager.createUserView", insertCriteria);
			} 
			catch (Exception e) {
				logger.info(" exception during createUserView "+e);
				bail = true;
			}
			if (bail) {
				return "fail";
			}
			
			return "success";

		} 
		else {
			return "fail";
		}
	}
	
	@POST
	@Path("/delete")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public String doDelete(@FormParam("view_id") int viewId) throws Exception {

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("view_id", viewId);
		// The caller's id is sent with the view id. "SUCCESS" comes back only when the update
		// count is above zero, so deleting someone else's view or a missing id gives "FAILURE".
		criteria.put("vzid", Session.getVzId(request));
		DataSourceResultSet result = DataCloud.perform(
				"ViewManager.deleteViewById", criteria);
		if (result.getUpdateCount() > 0) {
			return "SUCCESS";
		} else {
			return "FAILURE";
		}

	}

	@POST
	@Path("/rename" )
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public String doRename(@FormParam("view_name") String viewName,
			@FormParam("view_id") int viewId) throws Exception {
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("view_id", viewId);
		criteria.put("view_name", viewName);
		// As with delete, the caller's id goes along, and a zero update count is reported as
		// "FAILURE".
		criteria.put("vzid", Session.getVzId(request));
		DataSourceResultSet result = DataCloud.perform(
				"ViewManager.RenameViewById", criteria);
		
		if (result.getUpdateCount() > 0) {
			return "SUCCESS";	
		} 
		else {
			return "FAILURE";
		}
	}
}
