/*
 * Reads one named attribute from the HTTP session of the captured request each time Jersey asks
 * for the value.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.spi.inject.Injectable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionAttributeInjectable implements Injectable<Object> {

    String attributeName;
    HttpServletRequest request;

    public SessionAttributeInjectable(String attributeName, HttpServletRequest requestProxy) {
        this.attributeName = attributeName;
        this.request = requestProxy;
    }

    @Override
    public Object getValue() {
        // Passing true creates a session if there is none, so an absent attribute yields null
        // rather than a missing session.
        HttpSession session = request.getSession(true);
        return session.getAttribute(attributeName);
    }
}
