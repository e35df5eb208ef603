/*
 * Serves a task list widget whose view depends on the requested width and height. The check
 * endpoint answers only with a status code saying whether zoneChange reports a change. The GET
 * renders the first page of tasks, and the POST renders later pages. Both rendering paths resolve
 * the user through Session.getVzId, fetch rows with getTasks, and set the request attribute
 * next_start so the view knows where the following page begins.
 */
package com.pelvatix.pc.rest.widget;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.landing.AppZone;
import com.pelvatix.pc.landing.AppZones;
import com.pelvatix.pc.util.Session;
import com.pelvatix.pc.util.UPIProperties;

import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/widget/tasklist")
public class TaskList {
    private static final Logger logger = Logger.getLogger(TaskList.class.getName());

    private static final AppZones zones = new AppZones();  

    static {
        zones.add(new AppZone(3, "/widgets/tasklist.jsp"));
    }

    @Context
    HttpServletRequest request;
	
    @Context
    HttpServletResponse response;

    @GET
    @Path("/check")
    @Produces({MediaType.TEXT_HTML})
    public Viewable doWidgetHead(@QueryParam("w") int w, 
                                 @QueryParam("h") int h, 
                                 @QueryParam("prevW") int prev_w, 
                                 @QueryParam("prevH") int prev_h) {
        logger.info("doWidgetHead");
        logger.log(Level.INFO, "prev_w={0}", prev_w);
        logger.log(Level.INFO, "prev_h={0}", prev_h);
        logger.log(Level.INFO, "w={0}", w);
        logger.log(Level.INFO, "h={0}", h);

        // Never returns normally: the result is carried by the exception's status, 200 for a zone
        // change and 304 otherwise, so the response has no view body.
        if (zones.zoneChange(w, h, prev_w, prev_h)) {
            throw new WebApplicationException(200);
        } else {
            throw new WebApplicationException(304);
        }
    }
    
    @GET
    @Produces({MediaType.TEXT_HTML})
    public Viewable doWidgetGet(@QueryParam("w") int w, 
                                @QueryParam("h") int h, 
                                @QueryParam("prevW") int prev_w, 
                                @QueryParam("prevH") int prev_h) throws URISyntaxException, 
                                                                        Exception {
                                  
        request.getSession();   
        logger.info("doWidgetGet");
        logger.log(Level.INFO, "prev_w={0}", prev_w);
        logger.log(Level.INFO, "prev_h={0}", prev_h);
        logger.log(Level.INFO, "w={0}", w);
        logger.log(Level.INFO, "h={0}", h);

        int zone = zones.getZone(w, h);
        // redirects to the login page when no user is known
        String vzid = Session.getVzId(request);
        
        // The tasks are fetched before the zone test, so the query runs even when the response
        // ends up as 304.
        List<DataSourceResult> task_list = getTasks(vzid, 1, 25);

        // Rows 1 to 25 were requested above, so the next page starts at 26.
        request.setAttribute("next_start", 26);

        // Zone 0 gets a 304 with no body; any other zone renders the JSP registered for this width
        // and height, with the task rows as its model.
        if (zone == 0) {
            throw new WebApplicationException(304);
        } else {          
            return new Viewable(zones.getZoneUrl(w, h), task_list);            
        } 
    }
    
    @POST
    @Path("/more")
    @Produces({MediaType.TEXT_HTML})
    public Viewable doMore(@FormParam("start") int start) throws Exception {
        logger.log(Level.INFO, "start={0}", start);

      // Requests 25 rows from start through start + 24; for example, start 26 asks for 26 to 50
      // and sets next_start to 51.
      List<DataSourceResult> task_list = getTasks(Session.getVzId(request), start, start + 24);
      
      request.setAttribute("next_start", start + 25);      
      
      return new Viewable("/widgets/tasklist_more.jsp", task_list);      
    }
    
    /**
     * Runs the paging query with USER_ID, _START_ and _END_ as criteria, then adds a TDS_LINK
     * value to each row yielded by the result set before returning the rows.
     */
    private List<DataSourceResult> getTasks(String user_id, int start, int end) throws Exception {
      DataSourceCriteria criteria = new DataSourceCriteria();
      criteria.put("USER_ID", user_id);
      criteria.put("_START_", start);
      criteria.put("_END_", end);
      DataSourceResultSet result = DataCloud.perform("ViewWidget.MyTasks.Paging", criteria);
      
      for(DataSourceResult dsr : result) {
        String lob = dsr.getString("LINE_OF_BUSINESS");
        // Rows whose line of business is OPTIONLESS, in any letter case, get the placeholder '#'
        // instead of a link.
        if(!lob.equalsIgnoreCase("OPTIONLESS")) {
            String tds_link = UPIProperties.getProperty("TDS_LINK");
            // The order parameter joins the fields with '|' and leaves empty slots after TASK_NAME
            // and after ORDER_ID, so type T, task 7, name N, order 9, line of business L and
            // version 2 give ?order=T|7|N|||9||L|2.
            tds_link += "?order=" + dsr.getString("ORDNBR_TYPE") + "|" + dsr.get("TASK_ID") + "|" + dsr.getString("TASK_NAME") + "|||" + dsr.get("ORDER_ID") + "||" + lob + "|" + dsr.getString("ORDER_VERSION");
            
            dsr.put("TDS_LINK", tds_link);
        } else {
            dsr.put("TDS_LINK", "#");
        }
      }
        
      return result.getRows();
    }

}
