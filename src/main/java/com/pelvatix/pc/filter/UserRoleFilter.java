package com.pelvatix.pc.filter;

import com.pelvatix.pc.rest.PCSession;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Requires a user for every path outside /jsp/ and /interface/ and redirects to /TestLogin
 * otherwise. Passes the user and roles on in a wrapped request.
 */
public class UserRoleFilter implements Filter {

    private static final Logger logger = Logger.getLogger(UserRoleFilter.class.getName());

    
    /**
     * Default constructor
     */
    public UserRoleFilter()
    {
    }
    
    /**
     * @param cfg
     * @throws ServletException
     */
    public void init(FilterConfig cfg) throws ServletException {
    	logger.severe("UserRoleFilter: init");
  
    }

    /**
     * @param req
     * @param response
     * @param next
     * @throws IOException
     * @throws ServletException
     */
    public void doFilter(ServletRequest req, ServletResponse response,
            FilterChain next) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String referer = request.getHeader("Referer");

        // An empty referer lets the indexOf test below run without a null check.
        if (referer == null) referer = "";
        
        HttpSession session = request.getSession();

        // The session value takes precedence; the SM_USER header is only read when the session
        // holds none.
        String vzid = (String) session.getAttribute("SM_USER");
        if (vzid == null) {
            vzid = request.getHeader("SM_USER");
        }

        List<String> roles = null;

        boolean redirectToLogin = false;
        String servletPath = request.getServletPath();
        
        // if we don't have a user and the requested path is not under /jsp/ or /interface/
        // then redirect to the TestLogin servlet.
        if(vzid == null && !servletPath.startsWith("/jsp/") && !servletPath.startsWith("/interface/")){
        	
        	// /TestLogin itself is let through below; redirecting it would send the browser back
        	// to the same path endlessly.
        	if(servletPath.equals("/") && referer.indexOf("/TestLogin") != -1){
        		// root requested right after the login servlet without a user
        		redirectToLogin = true;
        	}
        	else if(servletPath.equals("/TestLogin")){
        		// request to the login servlet. do nothing
        	}
        	else{
        		redirectToLogin = true;
        	}
        }
        
        
        if (redirectToLogin) {
            // send the user to the TestLogin servlet
        	httpResponse.sendRedirect(request.getContextPath() + "/TestLogin");
        } else {
        	// Roles are only looked up for a known user; requests under /jsp/ and /interface/
        	// without a user go on with null user and roles.
        	if (vzid != null) {
        		PCSession pcsession = PCSession.getPCSession(request);
        		roles = pcsession.getUser().getRoles();
        	}
            /*
             * here we pass on the logged in user and their roles in a wrapped request.
             */
            next.doFilter(new UserRoleRequestWrapper(vzid, roles, request), response);
        }


    }

    
    /**
     * Destroys and cleans this filter
     */
    public void destroy() {
    }    
}
