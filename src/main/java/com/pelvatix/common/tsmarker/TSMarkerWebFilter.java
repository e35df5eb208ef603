/*
 * Servlet filter that records one marker line per request. For any request other than css, js, png
 * or gif, it starts a TSMarker with the URI and appends the forwarded address, two header values
 * and this host's name. It then runs the rest of the chain and flushes the line to the marker file
 * set up in init; destroy closes that file.
 */
package com.pelvatix.common.tsmarker;

import java.io.IOException;
import java.net.InetAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class TSMarkerWebFilter implements Filter {

	static final char c = ',';
	static String serverName = "";
	
	static {
		try {
		    // Resolved once when the class loads; on failure serverName stays empty.
		    InetAddress ia = InetAddress.getLocalHost();
		    serverName = ia.getCanonicalHostName();
		} catch (Exception e) {}
	}
	
	
	public void destroy() {
		TSMarker.Close();
	}

	
	public void doFilter(ServletRequest servletRequest, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = ((HttpServletRequest) servletRequest);
		String uri = req.getRequestURI();
		log(uri);
		// Static assets pass through with no marker.
		if ((uri.endsWith(".css"))|| (uri.endsWith(".js"))||
				(uri.endsWith(".png")) || (uri.endsWith(".gif")))
		{
			chain.doFilter(req, resp);
		} else {
		 String uid = req.getHeader("OneWorldID");
		 String vzid = req.getHeader("VZID");
		 String xip = req.getHeader("X-Forwarded-For");
		 
		 StringBuilder sb = TSMarker.initMarker(uri);
		 
		 // The field order matches what ProcessFile splits on commas; a missing header is appended
		 // as the text null.
		 sb.append(xip).append(',').append(uid).append(',').append(vzid).append(',').append(serverName).append(TSMarker.dlim);
		 chain.doFilter(req, resp);
		 // Runs after the chain returns, so marks made downstream on this thread fall between the
		 // header and the end marker.
		 TSMarker.flushMarker("");
		}
	}
	
	private void log(String str) {
		System.out.println(str);
	}
	
	public void init(FilterConfig arg) throws ServletException {
		String cn = arg.getServletContext().getServletContextName();
		// With no apphomedir property and a context named app, files start with
		// /apps/logs/tm/tm_app.
		String appHomeDir = System.getProperty("apphomedir", "/apps/");
		String fn= appHomeDir+  "logs/tm/tm_"+cn;
		log ("TSMarkerWebFilter fn = " +fn );
		TSMarker.init(fn);	
	}

}
