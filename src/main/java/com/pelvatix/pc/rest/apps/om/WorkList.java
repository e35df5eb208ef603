/*
 * Renders the worklist JSP. The redirect path answers with 303 See Other to an external worklist
 * page that carries the orderId, and GET and HEAD requests point to different hosts and pages.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;

import java.net.URI;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/apps/ordermanager/WorkList")
public class WorkList extends OrderManagerPanel {

  private static final Logger logger = Logger.getLogger(WorkList.class.getName());

  @GET
  @Produces("text/html")
  public Viewable
    doIndex() throws Exception {

    //pcSession is available after calling init();
    init();


    /*
     * Handover to JSP.
     */
    return new Viewable("/apps/om/WorkList.jsp");
  }

  @GET
  @Path("/worklist-redirect")
  @Produces("text/html")
  public Response worklist(@QueryParam("orderId") String orderId) throws Exception {
    logger.info("for worklist redirect..." + orderId);
    // orderId is appended to the query string exactly as received; Response.seeOther sets the
    // Location header with status 303.
    URI location = new URI("http://pcth.example/UPIIVOIPWebTH/jsp/Ivoip/worklist/workListSM.jsp?orderId=" + orderId);
    return Response.seeOther(location).build();
  }

  @HEAD
  @Path("/worklist-redirect")
  @Consumes("application/x-www-form-urlencoded")
  @Produces("text/plain")
  public Response worklistHead(@QueryParam("orderId") String orderId) throws Exception {

      logger.info("for worklist redirect head..." + orderId);
      // HEAD requests to the same path are redirected to a different host and page than GET.
      URI location = new URI("http://pcah.example/UPIIVOIPWebAH/jsp/Ivoip/worklist/workList.jsp?orderId=" + orderId);
      return Response.seeOther(location).build();
  }

}
