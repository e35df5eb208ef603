/*
 * Wraps the HTTP session of a request, creating the session when it is absent on every call, and
 * resolves the current user id.
 */
package com.pelvatix.pc.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class Session {

    private static final Logger logger = Logger.getLogger(Session.class.getName());

    /**
     * Looks at the session attribute SM_USER first, then at the SM_USER request header; a header
     * value is cached upper-cased in the session, so header ab12 stores and returns AB12. With
     * neither present, it throws a 303 See Other to /TestLogin.
     */
    public static String getVzId(HttpServletRequest request) throws URISyntaxException {
        HttpSession session = request.getSession(true);
        String vzid = (String)session.getAttribute("SM_USER");
        
        if (vzid == null) {
            vzid = request.getHeader("SM_USER");
        
            if (vzid == null) {
                URI location = new URI("/TestLogin");
                throw new WebApplicationException(Response.seeOther(location).build());
            }
            
            session.setAttribute("SM_USER", vzid.toUpperCase());
        }
        
        return vzid.toUpperCase();
    }
    
    public static void put(HttpServletRequest request, String name, Object value) {
        HttpSession session = request.getSession(true);
        session.setAttribute(name, value);
    }
    
    public static Object get(HttpServletRequest request, String name) {
        HttpSession session = request.getSession(true);
        return session.getAttribute(name);
    }
    
    public static String getString(HttpServletRequest request, String name) {
        HttpSession session = request.getSession(true);
        // The attribute must be present, since toString is called on it directly.
        return session.getAttribute(name).toString();
    }
    
    public static boolean contains(HttpServletRequest request, String name) {
        HttpSession session = request.getSession(true);
        if(session.getAttribute(name)!=null) return true;
        return false;
    }
   
}
