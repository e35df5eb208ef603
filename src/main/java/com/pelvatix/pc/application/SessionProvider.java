/*
 * Jersey provider that injects the HttpSession of the current request wherever a resource declares
 * an HttpSession.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.api.core.HttpContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
public class SessionProvider extends AbstractInjectableProvider<HttpSession> {

    @Context
    HttpServletRequest requestProxy;

    public SessionProvider() {
        super(HttpSession.class);
    }

    @Override
    public HttpSession getValue(HttpContext hc) {
        // getSession() with no argument creates a new session when the request has none.
        return requestProxy.getSession();
    }

}
