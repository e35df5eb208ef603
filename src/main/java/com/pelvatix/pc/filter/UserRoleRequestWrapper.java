/*
 * Gives the wrapped request the given user id as its remote user and principal, and the given role
 * list for role checks. When the id or the list is null, it uses the wrapped request's own answer
 * instead.
 */
package com.pelvatix.pc.filter;

import java.security.Principal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Passes on the logged in user as the request's principal, with the user's roles.
 */
public class UserRoleRequestWrapper extends HttpServletRequestWrapper {

    private final String vzid;
    private final List<String> roles;

    public UserRoleRequestWrapper(String vzid, List<String> roles, HttpServletRequest request) {
        super(request);
        this.vzid = vzid;
        this.roles = roles;
    }

    @Override
    public boolean isUserInRole(String role) {
        // A null list uses the wrapped request's roles, but an empty list grants no role at all.
        if (roles == null) {
            return super.isUserInRole(role);
        }
        for (String r : roles) {
            // Role names match without regard to case, so "admin" matches "ADMIN".
            if (r.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRemoteUser() {
        return vzid == null ? super.getRemoteUser() : vzid;
    }

    @Override
    public Principal getUserPrincipal() {
        if (vzid == null) {
            return super.getUserPrincipal();
        }
        // Builds a new principal on each call, whose name is the id.
        return new Principal() {
            @Override
            public String getName() {
                return vzid;
            }
        };
    }
}
