/*
 * Serves the view-builder screens: HTML fragments for the page, its column and filter pickers and
 * a preview, plus JSON strings for users, workpools, view lists, view details and the ids of saved
 * or deleted views. Every lookup and write goes through DataCloud.perform with a named service and
 * a DataSourceCriteria map; when a service returns several rows, the last row's value is kept.
 * Saving builds one criteria from the posted ViewDTO (scalar fields, parallel column arrays,
 * parallel teamnet and RACF lists), then writes the view, then its filters, then deletes the
 * previous version. Preview runs that same save first and then queries the first page of matching
 * rows.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.User;
import com.pelvatix.pc.rest.apps.views.ColumnDTO;
import com.pelvatix.pc.rest.apps.views.FilterDTO;
import com.pelvatix.pc.rest.apps.views.PreviewDTO;
import com.pelvatix.pc.rest.apps.views.ViewDTO;
import com.pelvatix.pc.util.PUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.taglibs.standard.functions.Functions;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Resource root for view creation; the request and user are injected per request and are read by
 * the helpers that need the session user or the logged-in identity.
 */
@Path("/apps/pcview/create")
/**
 * Description
 * Root PC View creation service
 */
public class PcViewCreation {
    private static final Logger logger = Logger.getLogger(PcView.class.getName());
    
    /**
     * Read only for its session attribute SM_USER, which stands in for a missing vzid and is
     * always sent when deleting views.
     */
    @Context private HttpServletRequest request;
    /**
     * Supplies the teamnet id used as the view owner and filter owner, and the RACF id paired with
     * each team member on save.
     */
    @Context User user;
    
    /**
     * Owner id under which the template columns and filters are stored; the type-based lookups
     * query as this user instead of the logged-in one.
     */
    private final String DEFAULT_USR="UPIDEFAULT";
    
    /*
     * Amount of rows of view preview.
     **/
    int page_size =  25;
    
    /**
     * With a view id, the page model holds just that id mapped to its name (null if no row, the
     * last row's name if several); a non-numeric id makes Integer.valueOf throw. Without one, it
     * holds the user's full view list.
     */
    @GET
    @Produces(MediaType.TEXT_HTML)
    /**
     * Shows the view creation page, for an existing view when a view id is given
     * @throws Exception 
     */
    public Viewable doCreate(@QueryParam("viewId") String viewId) throws Exception {
        String jspName = "/apps/viewCreate/newViewCreate.jsp";
        if(PUtil.isNotNullBlank(viewId)){
                Map<Integer, String> viewMap = new HashMap<Integer, String>();
                DataSourceCriteria criteria = new DataSourceCriteria();
                criteria.put("view_id", viewId);
                DataSourceResultSet resultColumns = DataCloud.perform("ViewManager.getViewName", criteria);
                String viewName = null;
                for (DataSourceResult curDsr : resultColumns) {
                    viewName = curDsr.getString("VIEW_NAME");
                }
                viewMap.put(Integer.valueOf(viewId), viewName);
                return new Viewable(jspName, viewMap);
        }else{
            return new Viewable(jspName, getViewList(null));
        }
    }
    
    /**
     * Gets columns by the view type
     * @param viewType
     * @return 
     */
    @GET
    @Path("/columnsByType")
    @Produces(MediaType.TEXT_HTML)
    public Viewable getColumnsByType(@QueryParam("viewType") String viewType) {
        // LinkedHashSet keeps the order in which rows arrive and drops repeats, as far as
        // ColumnDTO's equality treats them as equal; the list copy is what the JSP receives.
        Set<ColumnDTO> columns = new LinkedHashSet<ColumnDTO>();
        List<ColumnDTO> result = new ArrayList<ColumnDTO>();
        String serviceName = "getViewColumnsByViewType";
        try {
            DataSourceCriteria criteria = new DataSourceCriteria();
            //Default user owning the columns and filters
            criteria.put("upi_teamnet_id", DEFAULT_USR);
            // A null viewType throws here inside the try, so the widget is rendered with an empty
            // list.
            criteria.put("view_type", viewType.toUpperCase());

            // Only TASK and ORDER add a VIEW_NAME criterion; any other type is sent with just
            // owner and type.
            if(viewType.equalsIgnoreCase("TASK")){
                criteria.put("VIEW_NAME", "RETAILLDTASK");
            }else if(viewType.equalsIgnoreCase("ORDER")){
                criteria.put("VIEW_NAME", "RETAILLDORDER");
            }
            DataSourceResultSet resultColumns = DataCloud.perform(serviceName, criteria); 

            for (DataSourceResult curDsr : resultColumns) {
                String columnId = curDsr.getString("COLUMN_NAME");
                String columnDescription = curDsr.getString("COLUMN_DESCRIPTION");
                int position = curDsr.getInt("POSITION");
                int sortOrder = curDsr.getInt("SORT_ORDER");
                String sortType = curDsr.getString("SORT_TYPE");
                String systemOnly = curDsr.getString("SYSTEM_ONLY");
                // COL_WIDTH is read raw and cast, so the service must return it as a BigDecimal or
                // null.
                BigDecimal colWidth = (BigDecimal)curDsr.get("COL_WIDTH");
                columns.add(new ColumnDTO().inflate(columnId, columnDescription, position, sortOrder, sortType, systemOnly, colWidth));
            }
            // Copied only after every row is read; an exception partway through leaves the result
            // empty rather than partial.
            result.addAll(columns);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception during "+serviceName, e);                    
        }             
        return new Viewable("/apps/viewCreate/columnsWidget.jsp",result);
    }
    
    /**
     * Gets columns by the view id
     * @param viewId
     * @return 
     */
    @GET
    @Path("/columnsByViewId")
    @Produces(MediaType.TEXT_HTML)
    public Viewable getColumnsByViewId(@QueryParam("viewId") String viewId) {
        // Same row-to-ColumnDTO mapping as the type lookup, but keyed on an existing view's id,
        // with no default-owner criterion.
        Set<ColumnDTO> columns = new LinkedHashSet<ColumnDTO>();
        List<ColumnDTO> result = new ArrayList<ColumnDTO>();
        String serviceName = "getViewColumnsByViewId";
        try {
            DataSourceCriteria criteria = new DataSourceCriteria();
            criteria.put("view_id", viewId);
            DataSourceResultSet resultColumns = DataCloud.perform(serviceName, criteria); 

            for (DataSourceResult curDsr : resultColumns) {
                String columnId = curDsr.getString("COLUMN_NAME");
                String columnDescription = curDsr.getString("COLUMN_DESCRIPTION");
                int position = curDsr.getInt("POSITION");
                int sortOrder = curDsr.getInt("SORT_ORDER");
                String sortType = curDsr.getString("SORT_TYPE");
                String systemOnly = curDsr.getString("SYSTEM_ONLY");
                BigDecimal colWidth = (BigDecimal)curDsr.get("COL_WIDTH");
                columns.add(new ColumnDTO().inflate(columnId, columnDescription, position, sortOrder, sortType, systemOnly, colWidth));
            }
            result.addAll(columns);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception during "+serviceName, e);                    
        }             
        return new Viewable("/apps/viewCreate/columnsWidget.jsp",result);
    }  
    
    /**
    * Gets filters for the specified view type
    * @param viewType
    * @return 
    */
    @GET
    @Path("/filtersByType")
    @Produces(MediaType.TEXT_HTML)
    public Viewable getFilterByType(@QueryParam("viewType") String viewType) {
        List<FilterDTO> filtersList = new ArrayList<FilterDTO>();
        String serviceName = "getViewFilters";  
        // A blank or null type skips the lookup, and the checkbox table is rendered with no
        // filters.
        if(PUtil.isNotNullBlank(viewType)){ 
            try {                 
                DataSourceCriteria criteria = new DataSourceCriteria();
                 //Default user owning the columns and filters
                criteria.put("upi_teamnet_id", DEFAULT_USR);
                criteria.put("view_type", viewType.toUpperCase());

                DataSourceResultSet result = DataCloud.perform(serviceName, criteria);     
                for (DataSourceResult curDsr : result) {                   
                    String columnName = curDsr.getString("COLUMN_NAME");
                    String taskSource = curDsr.getString("TASK_SOURCE");
                    // A row whose FILTER_VALUES is null throws here; the catch logs it and the
                    // filters built before that row are still rendered.
                    String filterString = curDsr.getString("FILTER_VALUES").trim();
                    FilterDTO actualDTO = new FilterDTO();                         
                    actualDTO.setTitle(columnName,taskSource);
                    actualDTO.setColumns(filterString);           
                    filtersList.add(actualDTO);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception during "+serviceName, e);                 
            }              
        }          
        return new Viewable("/apps/viewCreate/checkboxesTable.jsp",filtersList);
    }
    
    /**
     * Gets filters for the specified view id
     * @param viewId
     * @return 
     */
    @GET
    @Path("/filtersByViewId")
    @Produces(MediaType.TEXT_HTML)
    public Viewable getFilterByViewId(@QueryParam("viewId") String viewId) {
        List<FilterDTO> filtersList = new ArrayList<FilterDTO>();
        String serviceName = "getViewFiltersByViewId";  
        // As with the type-based lookup, blank ids give an empty table, and each row becomes a
        // FilterDTO titled from its column and task source.
        if(PUtil.isNotNullBlank(viewId)){ 
            try {                 
                DataSourceCriteria criteria = new DataSourceCriteria();
                criteria.put("view_id", viewId);
                DataSourceResultSet result = DataCloud.perform(serviceName, criteria);     
                for (DataSourceResult curDsr : result) {                   
                    String columnName = curDsr.getString("COLUMN_NAME");
                    String taskSource = curDsr.getString("TASK_SOURCE");
                    String filterString = curDsr.getString("FILTER_VALUES").trim();
                    FilterDTO actualDTO = new FilterDTO();                         
                    actualDTO.setTitle(columnName,taskSource);
                    actualDTO.setColumns(filterString);           
                    filtersList.add(actualDTO);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception during "+serviceName, e);                 
            }              
        }          
        return new Viewable("/apps/viewCreate/checkboxesTable.jsp",filtersList);
    }
    
    /**
     * Returns a JSON array of the UPI_TEAMNET_ID values that match; a blank id or any failure
     * returns an empty string, not an empty array.
     */
    @GET
    @Path("/users")
    @Produces(MediaType.TEXT_HTML)
    public String getUserList(@QueryParam("teamnetId") String teamnetId) {
        String result = "";
        
        String serviceName = "getUsers";  
        List<String> users = new ArrayList<String>();
        try {              
            if (PUtil.isNotNullBlank(teamnetId)) {
                DataSourceCriteria criteria = new DataSourceCriteria();
                criteria.put("teamnet_id", teamnetId);
                DataSourceResultSet rsSet = DataCloud.perform(serviceName,criteria);
                for (DataSourceResult curDsr : rsSet) {                   
                       users.add(curDsr.getString("UPI_TEAMNET_ID"));
                }
                result = new ObjectMapper().writeValueAsString(users);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception during "+serviceName, e);                 
        }
        return result;
    }    
    
    @GET
    @Path("/workpools")
    @Produces(MediaType.TEXT_HTML)    
    public String getWorkpoolsList(@QueryParam("workpool") String workpool) {
        String result = "";        
        String serviceName = "getWorkpoolId";  
        List<String> users = new ArrayList<String>();
        try {              
            if (PUtil.isNotNullBlank(workpool)) {
                DataSourceCriteria criteria = new DataSourceCriteria();
                criteria.put("workpool", workpool);
                DataSourceResultSet rsSet = DataCloud.perform(serviceName,criteria);
                for (DataSourceResult curDsr : rsSet) {                   
                       users.add(curDsr.getString("WORKPOOL"));
                }
                result = new ObjectMapper().writeValueAsString(users);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception during "+serviceName, e);                 
        }
        return result;
    }   
    
    @GET
    @Path("/views")
    @Produces(MediaType.TEXT_HTML)
    public String getViewListAsString(@QueryParam("user") String user) {
        String result = "";
        try {            
            result = new ObjectMapper().writeValueAsString(getViewList(user));            
        } catch (Exception e) {            
            logger.log(Level.SEVERE, "Exception getting the view list for the user "+user, e);            
        }
        return result;
    }
    
    @POST
    @Path("/delete")
    @Produces(MediaType.TEXT_HTML)
    public String doDeleteView(@QueryParam("viewId") String viewId) {
        String error = "";
        try {
            BigDecimal id = new BigDecimal(viewId);
            DataCloud.perform("ViewManager.deleteViewById", getDeleteViewServices(id));
            return new ObjectMapper().writeValueAsString(viewId);
        } catch (Exception e) {
            error = "Exception when removing the view "+Functions.escapeXml(viewId);
            logger.log(Level.SEVERE, error, e);
        }
        
        return error;
    }
    
    @POST
    @Produces(MediaType.TEXT_HTML)
    @Consumes(MediaType.APPLICATION_JSON)
    public String saveNewView(ViewDTO viewDTO) throws Exception {
        logger.info("viewDTO = "+viewDTO.toString());
        DataSourceCriteria insertCriteria = new DataSourceCriteria();
        BigDecimal filtersId = new BigDecimal(-1);
        
        try {    
            viewDTO.validate();
            // Looks the name up for the session user; a positive id means the name is taken.
            BigDecimal viewId = getInternalViewId(viewDTO.getName(), null );
            // The duplicate check applies only when creating; an edit (viewId set) may keep its
            // current name.
            if(viewDTO.getViewId() == null && viewId.longValue() > 0){
                return "You already have a view named " + viewDTO.getName(); 
            }
            // Always a fresh id, even when editing; the old view is removed at the end rather than
            // updated in place.
            long newViewId = getViewId();
            insertCriteria.put("view_id", newViewId);
            insertCriteria.put("view_name", viewDTO.getName());
            insertCriteria.put("view_type",viewDTO.getType());
            insertCriteria.put("view_owner", getLoggedUPITeamnetId());
            insertCriteria.put("max_items", 400);
            insertCriteria.put("view_flag", "Y");
            // Taken from its own key service; the same filter id is stored on the view row and on
            // every filter row, which ties the two together.
            filtersId = getViewFilterId();
            insertCriteria.put("filter_id", filtersId);    
            insertCriteria.put("freeze_col", 0);
            insertCriteria.put("adv_filter_state", 0);
            insertCriteria.put("view_order_type_id", getViewOrderTypeId(viewDTO.getType()));
            insertCriteria.put("oa_profilename", "");
            // Both fillers put into and return the same criteria object, so reassigning it only
            // keeps the chain readable.
            insertCriteria = fillColumnsCriteria(insertCriteria, viewDTO);    
            insertCriteria = fillWorkpoolsAndTeamnetIds(insertCriteria, viewDTO);
            logger.info(insertCriteria.toString());
            DataCloud.perform("ViewManager.createUserView", insertCriteria);        
            // Filters are inserted only after the view row exists, one service call per FilterDTO.
            for (DataSourceCriteria filtersCriteria : getFiltersCriteria(viewDTO, filtersId)) {
                DataCloud.perform("ViewManager.createViewFilter", filtersCriteria);
            }
            // Runs after the new view and filters are written; for an edit it removes the old view
            // id. With no id, the criteria holds only the session vzid.
            DataCloud.perform("ViewManager.deleteViewById", getDeleteViewServices(viewDTO.getViewId()));         
            // The response is the new id as JSON, which doPreview stores as the preview id.
            return new ObjectMapper().writeValueAsString(newViewId);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception thrown when saving a new view.", e);
            throw e;
        }
    }
    
    @GET
    @Path("/viewInfo")
    @Produces(MediaType.TEXT_HTML)
    public String getViewInfo(@QueryParam("viewId") String viewId) {
        String result = "";
        DataSourceCriteria criteria = new DataSourceCriteria();
        ViewDTO view = new ViewDTO();
        try {
            // A non-numeric id fails here and the response becomes the escaped error text instead
            // of JSON.
            BigDecimal id = new BigDecimal(viewId);
            criteria.put("view_id", id);
            DataSourceResultSet rsSet = DataCloud.perform("getViewInfoByViewId", criteria);
            for (DataSourceResult curDsr : rsSet) {   
                // View id, type and name come from the first row only; every row then adds one
                // member.
                if(view.getViewId() == null){
                    view.setViewId((BigDecimal)curDsr.get("ID"));
                    view.setType(curDsr.getString("VIEW_TYPE"));
                    view.setName(curDsr.getString("VIEW_NAME"));
                }
                String racf = curDsr.getString("NETPRO_RACF_ID");
                String teamnetId = curDsr.getString("UPI_TEAMNET_ID");
                // Rows saved as workpools carry the literal WORKPOOL in the RACF column (see
                // fillWorkpoolsAndTeamnetIds); every other row is a team member.
                if("WORKPOOL".equals(racf)){
                    view.addWorkpool(teamnetId);
                }else{
                    view.addTeamnetId(teamnetId);
                }      
            }
            result = new ObjectMapper().writeValueAsString(view);
        } catch (Exception e) {
            result = "Exception when getting the view info for id "+Functions.escapeXml(viewId);
            logger.log(Level.SEVERE, result, e);
        }
        
        return result;
    }    
    
    @GET
    @Path("/viewId")
    @Produces(MediaType.TEXT_HTML)    
    public String getViewId(@QueryParam("viewName") String viewName,
                            @QueryParam("vzid") String vzid){
        try{
            return getInternalViewId(viewName, vzid).toString();
        }catch(Exception e){
            return "-1";
        }
    }
    
    @POST
    @Path("/preview")
    @Produces(MediaType.TEXT_HTML)
    @Consumes(MediaType.APPLICATION_JSON)
    public Viewable doPreview(ViewDTO viewDTO) throws Exception {
        PreviewDTO previewDTO = new PreviewDTO();
        previewDTO.setId(saveNewView(viewDTO));        
        DataSourceCriteria criteria = new DataSourceCriteria();
        List<String> users = new ArrayList<String>();
        users.addAll(viewDTO.getTeams());	      
        List<String> workpools = new ArrayList<String>();
        workpools.addAll(viewDTO.getWorkPools());
        // Query rows 1 to page_size (25) for the chosen teams and workpools, with the lob fixed to
        // OPTIONLESS.
        criteria = new DataSourceCriteria();
        criteria.put("user_list", users);
        criteria.put("wpool_list", workpools);
        criteria.put("lob", "OPTIONLESS");
        criteria.put("_START_", 1);
        criteria.put("_END_", page_size);
        DataSourceResultSet result = DataCloud.perform("getPCViewApp", criteria);
        previewDTO.setResult(result.getRows());
        // The name is upper-cased only for display in the preview fragment.
        previewDTO.setViewName(viewDTO.getName().toUpperCase());
        return new Viewable("/apps/viewCreate/previewDiv.jsp",previewDTO);   
    }
    
    /**
     * Returns -1 when no row matches, otherwise the ID of the last row. A blank vzid is replaced
     * by the session's SM_USER, so a call from saveNewView checks the logged-in user's views.
     */
    private BigDecimal getInternalViewId(String viewName, String vzid) throws Exception {
        DataSourceCriteria criteria = new DataSourceCriteria();
        String serviceName = "getViewByVzidName";
        BigDecimal viewId = new BigDecimal(-1);
        if (!PUtil.isNotNullBlank(vzid)) {
            vzid = (String) request.getSession().getAttribute("SM_USER");
        }
        criteria.put("vzid", vzid);
        criteria.put("name", viewName);        
        DataSourceResultSet rsSet = DataCloud.perform(serviceName, criteria);
        for (DataSourceResult curDsr : rsSet) {
            viewId = (BigDecimal) curDsr.get("ID");
        }
        return viewId;
    }
    
    /**
     * Takes the next view key from a service called with no criteria; if no row comes back the id
     * stays -1 and the method throws, so callers never get a negative key.
     */
    private long getViewId() throws Exception {
        long viewId = -1;
        DataSourceResultSet rsSet = DataCloud.perform("getUserViewKey"); 
        for (DataSourceResult curDsr : rsSet) {
            viewId = curDsr.getLong("ID");
        }   
        if(viewId == -1){
            throw new IllegalStateException("Illegal view id key: "+viewId);
        }
        return viewId;
    }

    /**
     * Any negative NEXT_ID, including the -1 left when no row is returned, throws, so
     * getFiltersCriteria's -1 check never sees a value that got past here.
     */
    private BigDecimal getViewFilterId() throws Exception {
        BigDecimal filterId = new BigDecimal(-1);
        DataSourceResultSet rsSet = DataCloud.perform("getViewFilterKey", new DataSourceCriteria());
        for (DataSourceResult curDsr : rsSet) {
            filterId = (BigDecimal) curDsr.get("NEXT_ID");
        }   
        if(filterId.longValue() < 0){
            throw new IllegalStateException("Illegal filter id: "+filterId);
        }
        return filterId;
    }
    
    /**
     * Looks up the task list type id matching the view type
     * @param viewType
     * @return
     * @throws Exception 
     */
    private String getViewOrderTypeId(String viewType) throws Exception {
        // Builds a TASK_LIST_TYPE to id-string map from all task list types on every call;
        // duplicate types keep the last id.
        HashMap<String, String> taskListMap = new HashMap<String, String>();
        DataSourceResultSet rsSet = DataCloud.perform("getTaskListTypes", new DataSourceCriteria()); 
        for (DataSourceResult ds : rsSet) {
            taskListMap.put(ds.getString("TASK_LIST_TYPE"), Long.valueOf(ds.getLong("ID")).toString());
        }
        
        String viewOrderTypeId;
        // Case-insensitive: "order" maps to the LD OPTIONLESS id, "task" to OPTIONLESS TASKS. A
        // type missing from the map yields null, and any other view type throws.
        if("ORDER".equals(viewType.toUpperCase())){
            viewOrderTypeId = taskListMap.get("LD OPTIONLESS");
        }else if("TASK".equals(viewType.toUpperCase())){
            viewOrderTypeId = taskListMap.get("OPTIONLESS TASKS");
        }else{
            throw new IllegalStateException("Invalid view type");
        }
        return viewOrderTypeId;
    }
    
    /**
     * Splits the columns into parallel arrays where index i is the same column in every array;
     * e.g. three columns give seven arrays of length 3, with the first column in slot 0 of each.
     */
    private DataSourceCriteria fillColumnsCriteria(DataSourceCriteria insertCriteria, ViewDTO viewDTO) {
        int columnsSize = viewDTO.getColumns().size();
        String[] columnNames = new String[columnsSize];
        Integer[] positions = new Integer[columnsSize];
        Integer[] sortOrders = new Integer[columnsSize];
        String[] sortTypes = new String[columnsSize];
        String[] systemOnly = new String[columnsSize];        
        String[] columnDescriptions = new String[columnsSize];
        BigDecimal[] columnWidths = new BigDecimal[columnsSize];
        int i = 0;
        for (ColumnDTO curColumn : viewDTO.getColumns()){
            columnNames[i] = curColumn.getColumnId();
            positions[i] = curColumn.getPosition();
            sortOrders[i] = curColumn.getSortOrder();
            sortTypes[i] = curColumn.getSortType();
            systemOnly[i] = curColumn.getSystemOnly();
            columnDescriptions[i] = curColumn.getColumnDescription();
            columnWidths[i] = curColumn.getColWidth();
            i++;
        }
        insertCriteria.put("column_name", columnNames);  
        insertCriteria.put("position", positions);
        insertCriteria.put("sort_order", sortOrders);
        insertCriteria.put("sort_type", sortTypes);
        insertCriteria.put("system_only", systemOnly);
        insertCriteria.put("column_description", columnDescriptions);
        insertCriteria.put("column_width", columnWidths);  
        return insertCriteria;
    }

    /**
     * Builds two equal-length lists where each teamnet entry is paired with a RACF entry at the
     * same index.
     */
    private DataSourceCriteria fillWorkpoolsAndTeamnetIds(DataSourceCriteria insertCriteria, ViewDTO viewDTO) {
        List<String> teamnetList = new ArrayList<String>();
        List<String> racfList = new ArrayList<String>();
        for (String curId : viewDTO.getTeams()){
            // Empty strings are skipped in both loops; e.g. teams ["A", ""] and workpools ["WP1"]
            // give teamnet [A, WP1] and racf [the user's RACF id, WORKPOOL].
            if(curId.length() > 0){
                teamnetList.add(curId);
                racfList.add(user.getRacfId());
            }
        }
        for (String curWorkpool : viewDTO.getWorkPools()){
            if(curWorkpool.length() > 0){
                teamnetList.add(curWorkpool);
                racfList.add("WORKPOOL");
            }
        }
        insertCriteria.put("teamnet_id", teamnetList.toArray());
        insertCriteria.put("netpro_racfid", racfList.toArray());
        return insertCriteria;
    }

    /**
     * Produces one insert criteria per filter, all sharing filtersId and owned by the logged-in
     * user, with the task state fixed to N/A.
     */
    private List<DataSourceCriteria> getFiltersCriteria(ViewDTO viewDTO, BigDecimal filtersId) throws Exception {
        if(filtersId.longValue() == -1){
            throw new IllegalStateException("Illegal filter id: "+-1);
        }
        List<DataSourceCriteria> filtersCriteriaList = new ArrayList<DataSourceCriteria>();
        for (FilterDTO curFilter : viewDTO.getFilters()){
            DataSourceCriteria filtersCriteria = new DataSourceCriteria();
            filtersCriteria.put("FILTER_ID", filtersId);
            filtersCriteria.put("COLUMN_NAME", curFilter.getColumnName());
            filtersCriteria.put("TASK_SOURCE", curFilter.getTaskSource());
            filtersCriteria.put("TASK_STATE", "N/A");            
            filtersCriteria.put("FILTER_VALUES", curFilter.getValues());
            filtersCriteria.put("UPI_TEAMNET_ID", getLoggedUPITeamnetId());
            filtersCriteria.put("FILTER_NAME", curFilter.getFilterName(getLoggedUPITeamnetId(), viewDTO.getName()));
            filtersCriteria.put("VIEW_FLAG", "Y");
            filtersCriteriaList.add(filtersCriteria);
        }
        return filtersCriteriaList;
    }

    /**
     * Declared to throw Exception though it only reads the injected user.
     */
    private String getLoggedUPITeamnetId() throws Exception {
        return user.getTeamnetId();
    }
    
    /**
     * Adds the view id only when it is positive; the session vzid is always added, so the delete
     * is always scoped to the session user.
     */
    private DataSourceCriteria getDeleteViewServices(BigDecimal viewId) throws Exception{   
        DataSourceCriteria criteria = new DataSourceCriteria();
        if(viewId != null && viewId.longValue() > 0){
            criteria.put("view_id", viewId);
        }
        criteria.put("vzid", request.getSession().getAttribute("SM_USER"));
        return criteria;
    }   
    
    /**
     * Maps each view ID to its name for the given teamnet id, or for the logged-in user when the
     * argument is blank. LinkedHashMap keeps the service's row order, and a repeated ID keeps the
     * last name.
     */
    public Map<Integer, String> getViewList(String user) throws Exception{
        String serviceName = "";      
        
        Map<Integer, String> views = new LinkedHashMap<Integer, String>();
        DataSourceCriteria criteria = new DataSourceCriteria();
        if(!PUtil.isNotNullBlank(user)){
            user = getLoggedUPITeamnetId();
        }
        criteria = new DataSourceCriteria();           
        criteria.put("teamnet_id", user); 
        serviceName = "getViewsByUserAndType";
        DataSourceResultSet rsSet = DataCloud.perform(serviceName, criteria);   
        
        for (DataSourceResult curDsr : rsSet) { 
            views.put(curDsr.getInt("ID"), curDsr.getString("VIEW_NAME"));
        }
        return views;
    }
}
