/*
 * Serves the style guide page: a GET on /styleguide renders the styleguide JSP with no model, and
 * the injected request is not read.
 */
package com.pelvatix.pc.rest.example;

import com.sun.jersey.api.view.Viewable;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/styleguide")
public class StyleGuide {
	@Context HttpServletRequest request;
	
	@GET
	@Produces (MediaType.TEXT_HTML)
	public Viewable doIndex() throws URISyntaxException {
		return new Viewable("/example/styleguide.jsp");
	}
}
