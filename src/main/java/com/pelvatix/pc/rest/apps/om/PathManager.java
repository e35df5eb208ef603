/*
 * Serves the path manager panel: doIndex only calls the inherited init() and forwards to
 * PathManager.jsp, with no data source lookup of its own.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;

import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/PathManager")
public class PathManager extends OrderManagerPanel 
{
	private static final Logger logger = Logger.getLogger (PathManager.class.getName());
    
    public PathManager()
    {
        super();
    }

    @GET
    @Produces ("text/html")
    public Viewable doIndex() throws Exception
    {
    	init();
    	return new Viewable ("/apps/om/PathManager.jsp");
    }
}
