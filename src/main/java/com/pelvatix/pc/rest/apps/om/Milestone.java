/*
 * Serves the order manager's milestone panel: on GET it runs the base panel's init to set up the
 * shared per-request message list and resource attributes, then forwards to the milestone JSP.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;

import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager/Milestone")
public class Milestone extends OrderManagerPanel {

    private static final Logger logger = Logger.getLogger(Milestone.class.getName());


    @GET()
    @Produces(MediaType.TEXT_HTML)
    public Viewable doIndex() throws Exception {

        super.init();

        return new Viewable("/apps/om/Milestone.jsp");
    }
}
