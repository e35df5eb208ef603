/*
 * Jersey provider that injects the User taken from the current request's PCSession into resources
 * that declare a User.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.api.core.HttpContext;
import com.pelvatix.pc.rest.PCSession;
import com.pelvatix.pc.rest.User;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
public class UserProvider extends AbstractInjectableProvider<User> {

    @Context
    HttpServletRequest requestProxy;

    public UserProvider() {
        super(User.class);
    }

    @Override
    public User getValue(HttpContext hc) {
        // The user comes from the PCSession for this request and is looked up again on each
        // injection.
        return PCSession.getPCSession(requestProxy).getUser();
    }

}
