/*
 * Offers a test login page and the form post behind it. When the isTomcatDev system property is
 * true, posting a vzid stores it upper-cased as the session's SM_USER and clears SEC_PRIVILEGES
 * and the PCSession entry. Every POST then answers with a redirect to "/".
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.pc.rest.PCSession;

import java.net.URI;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/TestLogin")
public class TestLogin {

    private static final Logger logger = Logger.getLogger(TestLogin.class.getName());
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;

    @GET
    @Produces("text/html")
    public Viewable doIndex() throws Exception {
        return new Viewable("/testlogin.jsp");
    }

    @POST
    @Consumes("application/x-www-form-urlencoded")
    @Produces("text/plain")
    public Response saveId(@FormParam("vzid") String vzid) throws Exception {
        logger.info(vzid);
        // the development stand-in for the sign-in that sets SM_USER upstream: only where isTomcatDev is set
        if (vzid != null && !vzid.equals("") && Boolean.getBoolean("isTomcatDev"))
        {
            logger.info("using SM_USER : " + vzid.toUpperCase());
            // getSession(true) creates a session if the caller has none.
            HttpSession session = request.getSession(true);
            session.setAttribute("SM_USER", vzid.toUpperCase());
            session.removeAttribute("SEC_PRIVILEGES");
            PCSession.remove(request);
        }
        URI location = new URI("/");
        // seeOther builds a 303 response, so the browser follows with a GET to the root.
        return Response.seeOther(location).build();
    }
}
