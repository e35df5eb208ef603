package com.pelvatix.pc.rest.apps.admin;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.pc.util.UPIProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * UPI Properties retriever and setter Servlet class.
 * 
 */
@Path("/apps/admin/property")
public class Property {

	private static final Logger logger = Logger.getLogger(Property.class.getName());

	@Context 
	HttpServletRequest request;
	
	
	/**
	 * Relay user to the jsp
	 */
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable showList(@QueryParam(value="filter") String filter) {

		logger.log(Level.FINEST, "Constructing list: filter={0}", filter);
		
        // Create a list of properties
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        // Keys are sorted before filtering, and LinkedHashMap keeps that alphabetical order for
        // the page.
        ArrayList<String> names = UPIProperties.getKeys();
        Collections.sort(names);
        for (String name : names) {
        	// The filter is a case-sensitive substring match; null or empty shows every property.
        	if (filter == null || filter.equals("") || name.indexOf(filter) != -1) {
                list.put(name, UPIProperties.getProperty(name));
        	}
        }
        
        request.setAttribute("filter", filter);
        
        return new Viewable("/apps/admin/admin_property.jsp", list);
	}

	/**
	 * Set the properties value. We do this with an ajax call to keep the user on the current page
	 */
	@POST
	@Path("/set")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/json")
	public JSONObject setKey(@FormParam("key") String key, @FormParam("value") String value) throws JSONException {
		JSONObject ans = new JSONObject();
		
		logger.log(Level.INFO, "key is {0}", key);
		logger.log(Level.INFO, "value is {0}", value);
		
		// setKey and addKey make the same call; they differ only in the path they are posted to.
		UPIProperties.setProperty(key, value);

		ans.put("status", 0);
		return ans;
	}
	
	/**
	 * Add a new property. We do this with an ajax call to keep the user on the current page
	 */
	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/json")
	public JSONObject addKey(@FormParam("key") String key, @FormParam("value") String value) throws JSONException {
		JSONObject ans = new JSONObject();
		
		logger.log(Level.INFO, "key is {0}", key);
		logger.log(Level.INFO, "value is {0}", value);
		
		UPIProperties.setProperty(key, value);

		ans.put("status", 0);
		return ans;
	}
	
	/**
	 * Delete a property. We do this with an ajax call to keep the user on the current page
	 */
	@POST
	@Path("/delete")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("application/json")
	public JSONObject addKey(@FormParam("key") String key) throws JSONException {
		JSONObject ans = new JSONObject();
		
		logger.log(Level.INFO, "key is {0}", key);
		
		UPIProperties.deleteProperty(key);

		ans.put("status", 0);
		return ans;
	}

	/**
	 * Reload the properties
	 */
	@POST
	@Path("/reload")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces("text/plain")
	public String reloadProperties() throws JSONException {
		// Always answers "SUCCESS" when reload returns without throwing.
		UPIProperties.reload();
		return "SUCCESS";
	}
}
