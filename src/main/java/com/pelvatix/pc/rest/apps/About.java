/*
 * Serves GET /about as HTML by passing the /about.jsp view to Jersey for rendering; the injected
 * request is not read.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Path("/about")
public class About {

    @Context HttpServletRequest request;

    @GET
    @Produces("text/html")
    public Viewable doIndex() throws URISyntaxException {
        return new Viewable("/about.jsp");
    }

}
