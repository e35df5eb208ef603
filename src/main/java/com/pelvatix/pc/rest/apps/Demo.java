/*
 * Serves /demo by making sure an HTTP session exists and then returning the demo.jsp view with no
 * model.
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
import javax.ws.rs.core.MediaType;

@Path("/demo")
public class Demo {
	private static final Logger logger = Logger.getLogger(Demo.class.getName());
	
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex()
	{

		// getSession() creates a session when the request has none; its return value is not
		// needed.
		request.getSession();

		return new Viewable("/demo.jsp");
	}

}
