/*
 * JAX-RS resource under /apps/admin/datacloud that lets admins browse, edit and test data cloud
 * sources and services. Each endpoint builds a DataSourceCriteria and runs a named operation
 * through DataCloud.perform. The result then goes one of three ways: into HttpSession attributes
 * for a JSP view, out as a Jackson JSON string, or back as a plain message. The save endpoints
 * first look up an existing record to choose between an insert and an update operation. Exceptions
 * raised inside the save, refresh and test try blocks are returned as response text rather than
 * thrown.
 */
package com.pelvatix.pc.rest.apps.admin;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataServiceRegistry;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultComparator;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.common.datacloud.DataSourceTypeEnum;
import com.pelvatix.common.datacloud.DataTransform;
import com.pelvatix.common.datacloud.factory.DataTransformFactory;
import com.pelvatix.pc.model.DataServiceAdminBean;
import com.pelvatix.pc.model.DataServiceAdminMapBean;
import com.pelvatix.pc.model.DataSourceBean;
import com.pelvatix.pc.model.SearchResults;
import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 *  Controller class for the administration of the Data Cloud Sources and services.
 *  <p>
 *   This class is responsible for maintaining data cloud sources and services.
 *  It can create new sources,services,mappings. It can refresh the data cloud and
 *  test services.
 *   
 */
@Path("/apps/admin/datacloud")
public class DataCloudAdmin {

	private static final Logger logger = Logger.getLogger(DataCloudAdmin.class.getName());
	/**
	 * Returned by doRefresh when the registry initialises without an exception, so callers can
	 * compare the response text against it.
	 */
	private final String SUCCESS = "SUCCESS";
	
	/**
	 * Injected per request by JAX-RS; the session reached through it carries results to the JSPs
	 * and supplies the SM_USER value recorded as VZID on saves.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	
	
	/**
	 * Basic controller that renders the hierarchy data cloud page
	 */
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception {
		logger.info("doIndex");
		HttpSession session=request.getSession();

		List<DataSourceResult> dsr = null;
		DataSourceCriteria criteria = new DataSourceCriteria();
		// The criteria is empty, so no filter is passed; generateTree reads SOURCE and
		// SERVICE_NAME from each returned row.
		DataSourceResultSet wsResult = DataCloud.perform("datacloud.getDataServicesNames", criteria);
				
		dsr = wsResult.getRows();
		logger.info(" dsr=" + dsr + " size=" + dsr.size());
		// group services under sources
		Map<String,List<String>> sourceTree = generateTree(dsr);
		// The JSP reads the tree from the session, not from a Viewable model, so the attribute
		// persists across later requests in the same session.
		session.setAttribute("sourceTree", sourceTree);	
		
	    return new Viewable("/apps/admin/datacloud.jsp");
	}
	
	@POST
	@Path("/search")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
    public String doLargeSearch(@DefaultValue("1") @FormParam("page") int page, @DefaultValue("15") @FormParam("rp") int rp,
        		@FormParam("sortname") String sortname, @FormParam("sortorder") String sortorder, 
        		@FormParam("query") String query, @FormParam("qtype") String qtype) throws Exception {
		
		logger.info("DOING A SEARCH");
		HttpSession session=request.getSession();
		
		List<DataSourceResult> dsr = null;
		DataSourceCriteria criteria = new DataSourceCriteria();
		// Every service is fetched and paging is done in memory below, so total reflects the full
		// list.
		DataSourceResultSet ws_result = DataCloud.perform("datacloud.getAllDataServices", criteria);
		
		logger.info(ws_result.getRows().toString());
		dsr=ws_result.getRows();
			
		
		logger.info(" dsr=" + dsr + " size=" + dsr.size());
		
		// The key is the two strings concatenated, e.g. "SERVICE_NAME" and "asc" give
		// "SERVICE_NAMEasc".
		session.setAttribute("search_sort", sortname + sortorder);
		// Sorts dsr in place, so the list stored in the session on the next line is already
		// sorted.
		doSort(sortname, sortorder, dsr);	
		session.setAttribute("search_results", dsr);
			
		SearchResults sr = new SearchResults();
		
		sr.setPage(page);
		sr.setTotal(dsr.size());
		// Clamps the window so 0 <= start <= end <= size; e.g. page=3, rp=15, size=40 gives
		// start=min(30,40)=30, end=max(45,30)=45 clamped to 40, so rows 30..39. page=0 gives
		// start=0, end=0, an empty page, and a page past the end gives start=end=size.
		int start_index = Math.min(Math.max((page - 1) * rp, 0), dsr.size());
		int end_index = Math.max(page * rp, start_index);
		if (end_index > dsr.size()) end_index = dsr.size();
		// subList is a view of the session list; copying it gives the serialized result its own
		// list.
		sr.setRows(new ArrayList<DataSourceResult>(dsr.subList(start_index, end_index)));
		
		ObjectMapper mapper = new ObjectMapper();
		
		return mapper.writeValueAsString(sr);
	}
	
	@POST
    @Path("/refresh")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
    public String doRefresh() throws Exception
    {
    	logger.info("DOING A REFRESH");    
		// Any exception's message replaces SUCCESS as the response, so the client tells success
		// from failure only by the text.
		try
		{
			DataServiceRegistry.intialize();
			return SUCCESS;
		}
		catch(Exception e)
		{
			return e.getMessage();
		}
    }
	
	/**
	 * For a specified data cloud service get its information.
	 * @param serviceName Name of the service
	 */
	@GET
	@Path("/info")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getServiceInfo(@QueryParam("serviceName") String serviceName) throws Exception {
		logger.info("getServiceInfo");
		
		String storedServiceName=null;		
		String loadType=null;
		String lastModifiedDate=null;
		String lastModifiedBy=null;
		String storedRequest=null;		
		String sourceName=null;
		String sourceType=null;
		String source=null;
		
		List<DataSourceBean> dsBeanList=new ArrayList<DataSourceBean>();
		
		Set<String> parameters=new HashSet<String>();

		HttpSession session=request.getSession();

		List<DataSourceResult> dsr = null;
		DataSourceCriteria criteria = new DataSourceCriteria();
		// The operation's key is "id", but it holds the service name.
		criteria.put("id", serviceName);
		DataSourceResultSet wsResult = DataCloud.perform("datacloud.getServiceInfo", criteria);
		
		dsr = wsResult.getRows();
		logger.info(" dsr=" + dsr + " size=" + dsr.size());
		
		// One row per source mapped to the service; until storedServiceName passes
		// PUtil.isNotNullBlank, each row overwrites the four service-level fields, so they come
		// from the first row that supplies one.
		for(DataSourceResult result : dsr) {
			// Save static service data.
			if (!PUtil.isNotNullBlank(storedServiceName)) {				
				storedServiceName=result.getString("SERVICE_NAME");
				loadType=result.getString("LOAD_TYPE");
				lastModifiedDate=result.getString("LAST_MODIFIED_DATE");
				lastModifiedBy=result.getString("LAST_MODIFIED_BY");
			}

			// Update dynamic service data.
			storedRequest=result.getString("REQUEST");
			sourceName=result.getString("SOURCE_NAME");
			sourceType=result.getString("SOURCE_TYPE");
			source=result.getString("SOURCE");
			int keyColumn=result.getInt("KEY_COLUMN");
			
			
			DataSourceBean dsBean=new DataSourceBean(sourceName,sourceType,source,storedRequest,keyColumn);
			
			// When the factory returns null for a source type, that source adds no parameters; the
			// set merges parameters across all sources and drops duplicates.
			DataTransform transformer=DataTransformFactory.createDataTransform(sourceType);
			if(transformer!=null){
				parameters.addAll(transformer.getParameterList(storedRequest));
				
			}
			
			dsBeanList.add(dsBean);
		}
		
		// With no rows, these attributes become null or empty, replacing whatever an earlier
		// service lookup left in the session.
		session.setAttribute("serviceName", storedServiceName);	
		session.setAttribute("loadType", loadType);
		session.setAttribute("lastModifiedDate", lastModifiedDate);
		session.setAttribute("lastModifiedBy", lastModifiedBy);
		session.setAttribute("dsBeanList", dsBeanList);
		session.setAttribute("neededParameters", parameters);
		
	    return new Viewable("/apps/admin/serviceInfo.jsp");
	} 

	/**
	 * Opens the view to create a new data source, passing it
	 * the available data source types.
	 * @throws Exception Exceptions can occur when rendering the data to the UI
	 */
	@GET
	@Path ("/source/new")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getNewDataSorce() throws Exception {
		return new Viewable("/apps/admin/newDataSource", DataSourceTypeEnum.getDataSourceTypes());
	}
	
	/**
	 * Takes a new data source bean and persists it into the data cloud
	 * @param dataSourceBean JSON data that is transformed into a data source bean
	 * that will be persisted to the data cloud
	 * @return message telling whether or not the source was saved
	 * @throws Exception Number of potential exceptions can occur when saving the
	 * data source.
	 */
	@POST
	@Path("/source/new")
	@Produces(MediaType.TEXT_HTML)
	@Consumes(MediaType.APPLICATION_JSON)
	public String saveNewDataSource(DataSourceBean dataSourceBean) throws Exception {
		
		// The session is used only to read SM_USER.
		HttpSession session=request.getSession();
		DataSourceCriteria critiera = new DataSourceCriteria();
		DataSourceResultSet wsResult =null;
		try{
		
			// Thrown inside the try so it, like a failure from validate, comes back as
			// e.toString() text rather than an exception.
			if(dataSourceBean==null) {
				throw new 
				IllegalArgumentException("The parameter can not be null.");
			}
			logger.info(String.format("Request parameter: %s", dataSourceBean.toString()));
			dataSourceBean.validate();
			
			String userId=(String)session.getAttribute("SM_USER");
	
			critiera.put("SOURCE_NAME", dataSourceBean.getSourceName());
	
			// Only the row count of this lookup is used, to choose insert or update below.
			wsResult = DataCloud.perform("datacloud.getDataSource", critiera);
			
			// A fresh criteria is built so the write operation receives every column plus VZID,
			// not just the lookup key.
			critiera= new DataSourceCriteria();
			critiera.put("SOURCE_NAME", dataSourceBean.getSourceName());
			critiera.put("SOURCE_TYPE", dataSourceBean.getSourceType());
			critiera.put("SOURCE", dataSourceBean.getSource());
			critiera.put("REQUEST", dataSourceBean.getRequest());
			critiera.put("KEY_COLUMN", dataSourceBean.getKey_column());	
			critiera.put("VZID", userId);

	
			// No result or zero rows means the name is new and is inserted; otherwise the existing
			// source is updated with the same criteria.
			if(wsResult==null || wsResult.getRowCount() == 0) {
				
				DataCloud.perform("datacloud.insertDataSource", critiera);

			}
			else
			{	
				DataCloud.perform("datacloud.updateDataSource", critiera);
			}

		} catch(Exception e) {
			return e.toString();
		}
		return String.format("The data source %s was successfully saved.", 
				dataSourceBean.getSourceName());
	}
	
	/**
	 * Opens view in order to create a new service from a specified source
	 * @param source The source for which the service should be add
	 * @return view to create a new service
	 */
	@GET
	@Path("/new")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getNewService(@QueryParam("source") String source) throws Exception 
	{
		logger.info("createService");

		DataSourceCriteria critiera = new DataSourceCriteria();
		critiera.put("SOURCE", source);
		
		// When the result has no rows list, the null check below leaves sourceNames empty and the
		// view still renders.
		DataSourceResultSet wsResult = DataCloud.perform("datacloud.getSourceNames", critiera);	
		List<DataSourceResult> dsr = wsResult.getRows();
		List<String> sourceNames=new ArrayList<String>();
		
		if(dsr!=null)
		{
			for(DataSourceResult curResult :dsr)
			{
				sourceNames.add(curResult.getString("SOURCE_NAME"));
			}
		}
		
		return new Viewable("/apps/admin/newService.jsp", sourceNames);
	}
	
	/**
	 * Given a data service admin bean, persists the new bean to the
	 * data cloud.
	 * @param serviceAdminBean Service admin bean to be persisted
	 * @return message telling whether or not the service was saved
	 * @throws Exception Potential exceptions of saving the new service
	 */
	@POST
	@Path("/new")
	@Produces(MediaType.TEXT_HTML)
	@Consumes(MediaType.APPLICATION_JSON)
	public String saveNewService(DataServiceAdminBean serviceAdminBean) throws Exception {
		HttpSession session=request.getSession();
	
		DataSourceCriteria criteria = new DataSourceCriteria();
		DataSourceResultSet wsResult =null;
		// A LinkedHashMap keeps insertion order, so operations run as queued: insert service, or
		// update service then delete its mappings, and finally insert the new mappings.
		LinkedHashMap<String, List<DataSourceCriteria>> services = new LinkedHashMap<String, List<DataSourceCriteria>>();
		List<DataSourceCriteria> curCriteriaList = null;
		
		try{
			if(serviceAdminBean==null) {
				throw new 
				IllegalArgumentException("The parameter can not be null.");
			}
	
			serviceAdminBean.validate();
			String userId=(String)session.getAttribute("SM_USER");

			criteria.put("id", serviceAdminBean.getServiceName());
			wsResult = DataCloud.perform("datacloud.getServiceInfo", criteria);	
						
			criteria= new DataSourceCriteria();
			criteria.put("SERVICE_NAME", serviceAdminBean.getServiceName());
			criteria.put("LOAD_TYPE", serviceAdminBean.getLoadType());
			criteria.put("VZID", userId);
			
			// MODIFY_DATE is added only for a new service; the update path sends SERVICE_NAME,
			// LOAD_TYPE and VZID only.
			if(wsResult==null || wsResult.getRowCount() == 0) {
				criteria.putDateFormatted("MODIFY_DATE",new Date());
				curCriteriaList = new ArrayList<DataSourceCriteria>();
				curCriteriaList.add(criteria);
				services.put("datacloud.insertDataService",curCriteriaList);
			}else {
				curCriteriaList = new ArrayList<DataSourceCriteria>();
				curCriteriaList.add(criteria);
				// Both the update and the mapping delete reuse the same criteria list, so each
				// receives SERVICE_NAME, LOAD_TYPE and VZID.
				services.put("datacloud.updateDataService",curCriteriaList);
				services.put("datacloud.deleteServiceMappings",curCriteriaList);
			}
		
			curCriteriaList = new ArrayList<DataSourceCriteria>();
			// With an empty map list the insert step performs nothing, so an existing service ends
			// with its mappings deleted and none added.
			for(DataServiceAdminMapBean curMap : serviceAdminBean.getMapList()){
				criteria= new DataSourceCriteria();
				// Mapping rows pass the service name wrapped in a one-element Object array, while
				// the service rows above pass it as a plain string.
				Object[] serviceName={serviceAdminBean.getServiceName()};
				criteria.put("SERVICE_NAME", serviceName);
				criteria.put("SOURCE_NAME",curMap.getSourceName());
				criteria.put("SEQUENCE",curMap.getSequenceNumber());
				criteria.put("CONDITION",curMap.getCondition());
				
				curCriteriaList.add(criteria);
			}
			services.put("datacloud.insertDataServiceSourceMap",curCriteriaList);
			
			// The loop stops at the first failing perform; the remaining operations never run and
			// the exception text is returned.
			for(Map.Entry<String, List<DataSourceCriteria>> curService : services.entrySet()){
				for(DataSourceCriteria curCriteria : curService.getValue()){
					DataCloud.perform(curService.getKey(), curCriteria);
				}
			}
		} catch(Exception e) {
			return e.toString();
		}
		return String.format("The service %s was successfully saved.", 
				serviceAdminBean.getServiceName());
	}
	
	@POST
	@Path("/test")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
    public String doTestService(@DefaultValue("1") @FormParam("page") int page, @DefaultValue("15") @FormParam("rp") int rp,
    		@FormParam("sortname") String sortname, @FormParam("sortorder") String sortorder, 
    		@FormParam("query") String query, @FormParam("qtype") String qtype, MultivaluedMap<String, String> arguments) throws Exception {
		
		// Read before the try block, so a missing serviceName fails here instead of producing the
		// text error response.
		String serviceName = arguments.get("serviceName").get(0);

		logger.info("Testing service: " + serviceName);

		DataSourceCriteria criteria = new DataSourceCriteria();				
		SearchResults sr = new SearchResults();
		
		// Removed so it is not sent as a criterion; every other form field, including page and rp,
		// becomes a criteria key with only its first value.
		arguments.remove("serviceName");
		if (arguments != null) {
			for (String curKey : arguments.keySet()) {
				criteria.put(curKey, arguments.get(curKey).get(0));
			}
		}
		DataSourceResultSet wsResult=null;
		ObjectMapper mapper = new ObjectMapper();

		try {
			
			// The posted serviceName is used directly as the DataCloud operation name.
			wsResult = DataCloud.perform(serviceName, criteria);

			List<DataSourceResult> dsr = wsResult.getRows();
			
			sr.setPage(page);
			sr.setTotal(dsr.size());
			if (dsr.size()>0) {
				// Column names come from the first row's keys; an empty result yields no columns.
				// Unlike the search endpoint, all rows are returned without paging.
				for (String key : dsr.get(0).keySet()) {
					sr.addColumn(key);
				}
			}
			sr.setRows(new ArrayList<DataSourceResult>(dsr));
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, String.format("Unexpected exception when testing service: %s - Criteria: %s", serviceName, criteria), e);
			// The error is serialized as a JSON string literal, so the client receives a quoted
			// string instead of a SearchResults object.
			return mapper.writeValueAsString(e.toString());
		}
		
		return mapper.writeValueAsString(sr);
	}
	
	/**
	 * Routine to sort using the sort order index.
	 */
	private void doSort(String sortname, String sortorder, List<DataSourceResult> orders) {
		logger.info("Sortname: " + sortname);
		logger.info("Sortorder:" + sortorder);
		// Collections.sort reorders the caller's list in place using the comparator built from the
		// column name and direction.
		DataSourceResultComparator comparator = new DataSourceResultComparator(sortname, sortorder);
		Collections.sort(orders, comparator);
	}
	
	/**
	 * Helper function to create a tree of data cloud sources and services.
	 * @param dsr List of data source results
	 * @return A map of that represents a tree structure of dcw sources and services
	 */
	private Map<String,List<String>> generateTree(List<DataSourceResult> dsr){
		// Groups SERVICE_NAME values under their SOURCE and skips rows whose SOURCE is null or
		// empty; e.g. rows (A,s1), (A,s2), (B,s3), ("",s4) give {A:[s1,s2], B:[s3]}. Duplicates
		// are kept, and HashMap leaves the order of sources unspecified.
		Map<String,List<String>> sourceTree=new HashMap<String,List<String>>();
		for(DataSourceResult cur : dsr){
			String key=cur.getString("SOURCE");
			if(key!=null && !key.equals("")){
				String leaf=cur.getString("SERVICE_NAME");
				if(sourceTree.containsKey(key)) {
					sourceTree.get(key).add(leaf);
				}
				else
				{
					List<String> branch=new ArrayList<String>();
					branch.add(leaf);
					sourceTree.put(key,branch);
				}
			}
		}
		return sourceTree;
	}
}
