/*
 * Renders a widget for one of the user's saved views at two sizes. A size check answers only with
 * status 200 or 304 from zones.zoneChange. The main GET picks a zone from the width and height:
 * zone 0 gives 304, zone 1 renders a count of the view's orders, and any other zone renders the
 * order rows. Both renderers follow the same chain of DataCloud calls: find the view by session
 * vzid and name, load its members, split them into users and workpools, then query orders for
 * those two lists.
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

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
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

/**
 * PcView widget shows a user's saved view: the order count in the small zone
 * and the order list in the large zone.
 */
@Path("/widget/pcview")
public class PcView {

	private static final Logger logger= Logger.getLogger (PcView.class.getName());
	/**
	 * The zone table is shared by every request and is filled once, in the static block, when the
	 * class loads.
	 */
	private final static AppZones zones = new AppZones();
	
	static
    {
        zones.add(new AppZone(2, "/widgets/pcviewmini.jsp"));
        zones.add(new AppZone(6, "/widgets/pcview.jsp"));
    }
	
	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;
	
	@GET
	@Path("/check")
	@Produces(MediaType.TEXT_HTML)
	public Viewable doWidgetHead(@QueryParam(value = "w") int w,
									@QueryParam(value = "h") int h,
									@QueryParam(value = "prevW") int prev_w,
									@QueryParam(value = "prevH") int prev_h) 
	{
		logger.info("doWidgetHead");
		logger.info("prev_w="+prev_w);
		logger.info("prev_h="+prev_h);
		logger.info("w="+w);
		logger.info("h="+h);
		
		// The method never returns a view; the status of the thrown exception is the answer, 200
		// when zoneChange is true and 304 otherwise.
		if(zones.zoneChange(w, h, prev_w, prev_h))
		{	
			throw new WebApplicationException(200);
		}
		else
		{
			throw new WebApplicationException(304);
		}
	}

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doWidgetGet(@QueryParam(value = "w") int w,
								@QueryParam(value = "h") int h,
								@QueryParam(value = "prevW") int prev_w,
								@QueryParam(value = "prevH") int prev_h,
								@QueryParam(value = "View Name") String view_name
								) throws URISyntaxException, Exception
	{
		// Creates a session if there is none, before the zone handlers read the vzid from it.
		request.getSession();
		
		logger.info("prev_w=" + prev_w);
		logger.info("prev_h=" + prev_h);
		logger.info("w=" + w);
		logger.info("h=" + h);
		logger.info("view_name=" + view_name);
		
		int zone = zones.getZone(w, h); 

        if(zone == 0)
        {	
        	throw new WebApplicationException(304);
        }
        else if(zone == 1)
        {
	        return doZoneOne(view_name);
        }
        else
        {
            // Every zone other than 0 and 1 ends here.
            return doZoneTwo(view_name);
        }
	}
	
	private Viewable doZoneOne(String view_name) throws URISyntaxException, Exception
	{
		HashMap<String, String> resultMap = new HashMap<String, String>();
		// The pipes around the value show leading or trailing blanks in the log.
		logger.log(Level.FINE, "view_name: |{0}|", view_name);
		resultMap.put("view_name", view_name);
		
        try
        {
        	String vzid =  Session.getVzId(request);
        	
        	int view_id = 0;
        	
        	DataSourceCriteria criteria = new DataSourceCriteria();
        	criteria.put("vzid", vzid);
        	criteria.put("name", view_name);
    			
            DataSourceResultSet result = DataCloud.perform("getViewByVzidName", criteria);
            // Only the first matching view is used. An IndexOutOfBoundsException while reading
            // rows is caught below and turns the model into an error name with a count of 0; other
            // exceptions propagate.
            view_id = result.getRow(0).getInt("ID");
            resultMap.put("view_type", result.getRow(0).getString("VIEW_TYPE"));

            logger.info("view_id="+view_id);
            
            criteria = new DataSourceCriteria();
            criteria.put("id", view_id);
            
            result = DataCloud.perform("getViewUsersById", criteria);
            Iterator<DataSourceResult> itr = result.iterator();
            
            List<String> users = new ArrayList<String>();
			List<String> workpools = new ArrayList<String>();
			
            while (itr.hasNext())
            {
                DataSourceResult record = itr.next();
                String netpro_racf_id = record.getString("NETPRO_RACF_ID");
                logger.info(netpro_racf_id);
                // Members whose NETPRO_RACF_ID is exactly "WORKPOOL" are workpools, and all
                // others, including a null id, are users; rows (WORKPOOL, WP1) and (X, U1) give
                // workpools [WP1] and users [U1].
                if(netpro_racf_id != null && netpro_racf_id.equals("WORKPOOL"))
                	workpools.add(record.getString("UPI_TEAMNET_ID"));
                else
                	users.add(record.getString("UPI_TEAMNET_ID"));
            }
            
            criteria = new DataSourceCriteria();
            criteria.put("user_list", users);
            criteria.put("wpool_list", workpools);
            result = DataCloud.perform("getPCViewCount", criteria);
            
            // The count is read from the column named COUNT(*) and stored as text; a result with
            // no rows gives "0".
            if(result.getRowCount() > 0)
            	resultMap.put("total_count", result.getRow(0).getInt("COUNT(*)") + "");
            else
            	resultMap.put("total_count", "0");
        }
        catch(IndexOutOfBoundsException ioobe)
        {
        	resultMap.put("view_name", "Error loading view: " + view_name);
        	resultMap.put("total_count", "0");
        }

        // The zone 1 page is rendered on success and on the caught error alike.
        return new Viewable(zones.getZoneUrl(1), resultMap);
	}
	
    private Viewable doZoneTwo(String view_name) throws URISyntaxException, Exception
    {
    	// Read before the try, so a failure here is not turned into an empty page.
    	String vzid =  Session.getVzId(request);

		try{
			int view_id = 0;
			String view_type = "";
			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("vzid", vzid);
			criteria.put("name", view_name);
			
	        DataSourceResultSet result = DataCloud.perform("getViewByVzidName", criteria);
	        view_id = result.getRow(0).getInt("ID");
	        view_type = result.getRow(0).getString("VIEW_TYPE");
	
	        logger.info("view_id="+view_id);
	        
	        criteria = new DataSourceCriteria();
	        criteria.put("id", view_id);
	        
	        result = DataCloud.perform("getViewUsersById", criteria);
	        Iterator<DataSourceResult> itr =result.iterator();
	        List<String> users = new ArrayList<String>();
			List<String> workpools = new ArrayList<String>();
	        while (itr.hasNext())
	        {
	            DataSourceResult record = itr.next();
	            String netpro_racf_id = record.getString("NETPRO_RACF_ID");
	            if(netpro_racf_id != null && netpro_racf_id.equals("WORKPOOL"))
	            	workpools.add(record.getString("UPI_TEAMNET_ID"));
	            else
	            	users.add(record.getString("UPI_TEAMNET_ID"));	
	        }
	        
	        criteria = new DataSourceCriteria();
	        criteria.put("user_list", users);
	        criteria.put("wpool_list", workpools);
	        // Apart from the query name, this fixed lob criterion is the only input that differs
	        // from the count query.
	        criteria.put("lob", "OPTIONLESS");
	        result = DataCloud.perform("getPCView", criteria);
	        // Name and type travel as request attributes because the model itself is the list of
	        // order rows.
	        request.setAttribute("view_name", view_name);
	        request.setAttribute("view_type", view_type);
	        
	    	return new Viewable(zones.getZoneUrl(2), result.getRows());
		} catch(IndexOutOfBoundsException ioobe)
        {
			// On the caught error the page gets an empty list, and the two request attributes may
			// be missing.
			return new Viewable(zones.getZoneUrl(2), new ArrayList<DataSourceResult>());
        }
	}
}
