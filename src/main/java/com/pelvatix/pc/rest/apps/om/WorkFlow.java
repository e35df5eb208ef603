/*
 * Renders the workflow JSP after init(), doing no data lookup of its own.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;

import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/WorkFlow")
public class WorkFlow extends OrderManagerPanel {

  private static final Logger logger = Logger.getLogger(WorkFlow.class.getName());

  @GET
  @Produces("text/html")
  public Viewable
    doIndex() throws Exception {

    //pcSession is available after calling init();
    init();


    /*
     * Handover to JSP.
     */
    return new Viewable("/apps/om/WorkFlow.jsp");
  }
}
