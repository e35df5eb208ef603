/*
 * A template for a resizable widget resource, with a small and a large JSP registered in a static
 * zone table. A HEAD request on /widget answers only with status 200 or 304, depending on
 * zones.zoneChange. A GET on the same path renders the JSP that zones.getZoneUrl picks for the
 * width and height, unless getZone returns 0, and /widget/test renders a fixed page.
 */
package com.pelvatix.pc.rest.widget;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.pc.landing.AppZone;
import com.pelvatix.pc.landing.AppZones;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/app/sample")
public class SampleApp
{
	private final static Logger logger = Logger.getLogger(SampleApp.class.getName());
    private final static AppZones zones = new AppZones();
	
    static
    {
        /**
         * Adjust the following 2 lines, to match your app mini.jsp and regular jsp
         */
        zones.add(new AppZone(2, "/widgets/SampleWidgetMini.jsp"));
        zones.add(new AppZone(7, "/widgets/SampleWidget.jsp"));
    }

    @Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;
	
	/**
	 * HEAD shares the /widget path with the GET below, so JAX-RS routes the two by HTTP method.
	 */
	@Path ("/widget")
	@HEAD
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
		
		if(zones.zoneChange(w, h, prev_w, prev_h))
		{
			// The thrown status is the whole response; no view is ever returned.
			throw new WebApplicationException(200);
		}
		else
		{
			throw new WebApplicationException(304);
		}
	}

	@Path ("/widget")
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doWidgetGet(@QueryParam(value = "w") int w,
	        				    @QueryParam(value = "h") int h,
	        				    @QueryParam(value = "prevW") int prev_w,
	        				    @QueryParam(value = "prevH") int prev_h)
	{
		request.getSession();
		logger.info("doWidgetGet");
		logger.info("prev_w="+prev_w);
		logger.info("prev_h="+prev_h);
		logger.info("w="+w);
		logger.info("h="+h);

		int zone = zones.getZone(w, h); 

        if(zone == 0)
        {
        	throw new WebApplicationException(304);
        }
        else
        {
        	// Looks the page up by width and height directly, not by the zone number computed
        	// above.
        	return new Viewable(zones.getZoneUrl(w, h));
        }
	}
	
	@Path ("/widget/test")
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doWidgetGetTest()
	{
		// Creates a session if none exists; the page does not depend on any size parameters.
		request.getSession();
        return new Viewable("/sample_widget.jsp");
	}
}
