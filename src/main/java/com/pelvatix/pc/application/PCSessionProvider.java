/*
 * Jersey provider that injects the PCSession tied to the current servlet request into resources
 * that declare a PCSession parameter or field.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.api.core.HttpContext;
import com.pelvatix.pc.rest.PCSession;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
public class PCSessionProvider extends AbstractInjectableProvider<PCSession> {

    @Context
    HttpServletRequest requestProxy;

    public PCSessionProvider() {
        super(PCSession.class);
    }

    @Override
    public PCSession getValue(HttpContext hc) {
        // Jersey injects a proxy for requestProxy, so it resolves to the request being handled.
        return PCSession.getPCSession(requestProxy);
    }
}
