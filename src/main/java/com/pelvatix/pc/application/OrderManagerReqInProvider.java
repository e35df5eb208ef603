/*
 * Jersey provider that builds an OrderManagerReqIn from the current servlet request whenever a
 * resource asks for one to be injected.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.api.core.HttpContext;
import com.pelvatix.pc.rest.apps.om.OrderManagerReqIn;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
public class OrderManagerReqInProvider extends AbstractInjectableProvider<OrderManagerReqIn> {

    @Context
    HttpServletRequest requestProxy;

    public OrderManagerReqInProvider() {
        super(OrderManagerReqIn.class);
    }

    @Override
    public OrderManagerReqIn getValue(HttpContext hc) {
        OrderManagerReqIn omReq = OrderManagerReqIn.getFromReq(requestProxy);
        // Stores the object as the "omReq" request attribute, so later code handling the same
        // request can read it without building it again.
        requestProxy.setAttribute("omReq", omReq);
        return omReq;

    }

}
