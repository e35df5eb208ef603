/*
 * Serves a view list widget whose view depends on the requested width and height. The check
 * endpoint reports whether the zone changed through a 200 or 304 status alone. The GET endpoint
 * loads the current user's views and renders them with the JSP registered for the zone. The user
 * comes from Session.getVzId, which redirects away when no user is known, and the single-entry
 * zone table is static and shared across requests.
 */
package com.pelvatix.pc.rest.widget;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.landing.AppZone;
import com.pelvatix.pc.landing.AppZones;
import com.pelvatix.pc.util.Session;

import java.net.URISyntaxException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/widget/viewlist")
public class ViewList {
    private static final Logger logger = Logger.getLogger(ViewList.class.getName());

    private static final AppZones zones = new AppZones();
  

    static {
        zones.add(new AppZone(3, "/widgets/viewlist.jsp"));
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
        logger.info("prev_w=" + prev_w);
        logger.info("prev_h=" + prev_h);
        logger.info("w=" + w);
        logger.info("h=" + h);

        // Always ends by throwing, so the status code is the entire answer.
        if (zones.zoneChange(w, h, prev_w, prev_h))
            throw new WebApplicationException(200);
        else
            throw new WebApplicationException(304);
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
        logger.info("prev_w=" + prev_w);
        logger.info("prev_h=" + prev_h);
        logger.info("w=" + w);
        logger.info("h=" + h);

        int zone = zones.getZone(w, h);
        String vzid = Session.getVzId(request);
        
        DataSourceCriteria criteria = new DataSourceCriteria();
        // This query takes the user id under the key vzid, unlike the USER_ID key used by the task
        // list query.
        criteria.put("vzid", vzid);

        // The query runs before the zone check, so it also runs for a request that ends with 304.
        DataSourceResultSet result = DataCloud.perform("getUsersViewList", criteria);

        // Zone 0 yields 304 with no body; otherwise the rows are passed as the model to the JSP
        // chosen for this width and height.
        if (zone == 0)
            throw new WebApplicationException(304);
        else {          
            return new Viewable(zones.getZoneUrl(w, h), result.getRows());            
        } 
    }
    

}
