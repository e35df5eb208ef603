/*
 * Jersey provider that resolves each @SessionAttribute annotation to a SessionAttributeInjectable
 * holding the annotation's name and the request proxy.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ComponentScope;
import com.sun.jersey.spi.inject.Injectable;
import com.sun.jersey.spi.inject.InjectableProvider;

import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

@Provider
public class SessionParamProvider implements InjectableProvider<SessionAttribute, Type> {

    @Context
    HttpServletRequest requestProxy;

    public ComponentScope getScope() {
        // A per-request scope makes Jersey fetch the value again for each request, so each request
        // sees its own session's attribute.
        return ComponentScope.PerRequest;
    }

    @Override
    public Injectable<Object> getInjectable(
            ComponentContext ic, SessionAttribute a, Type c) {

        // The declared type c is ignored and the raw attribute object is returned.
        return new SessionAttributeInjectable(a.value(), requestProxy);
    }
}
