/*
 * Renders testdnd.jsp for a GET on /TestDND, passing no model object to the view.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

@Path("/TestDND")
public class TestDND {

    private static final Logger logger = Logger.getLogger(TestLogin.class.getName());
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;

    @GET
    @Produces("text/html")
    public Viewable doIndex() throws Exception {
        return new Viewable("/testdnd.jsp");
    }
}
