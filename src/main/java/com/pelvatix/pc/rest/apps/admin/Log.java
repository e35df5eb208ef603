package com.pelvatix.pc.rest.apps.admin;

import com.sun.jersey.api.view.Viewable;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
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
 * Log name and level setter and retriever
 * 
 */
@Path("/apps/admin/log")
public class Log {

    private static final Logger logger = Logger.getLogger(Log.class.getName());

    @Context
    HttpServletRequest request;

    /**
     * Relay user to the jsp
     */
    @GET
    @Produces(MediaType.TEXT_HTML)
    public Viewable showList(@QueryParam(value = "filter") String filter) {

        logger.log(Level.FINEST, "Constructing list: filter={0}", filter);

        // Create a sorted list of log names
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        Enumeration<String> names = LogManager.getLogManager().getLoggerNames();
        List<String> names_sorted = Collections.list(names);
        Collections.sort(names_sorted);
        for (String name : names_sorted) {
            // The filter is a case-sensitive substring match; null or empty shows every logger.
            if (filter == null || filter.equals("") || name.indexOf(filter) != -1) {
                // A null level means the logger inherits one. It is shown as "(PARENT)", the same
                // token setLevel accepts to clear a level.
                if (Logger.getLogger(name).getLevel() != null) {
                    logger.log(Level.FINEST, "Adding: = {0} = {1}",
                            new Object[] { name, Logger.getLogger(name).getLevel().toString() });
                    list.put(name, Logger.getLogger(name).getLevel().toString());
                } else {
                    logger.log(Level.FINEST, "Adding: = {0} = PARENT", name);
                    list.put(name, "(PARENT)");
                }
            }
        }

        request.setAttribute("filter", filter);

        return new Viewable("/apps/admin/admin_log.jsp", list);
    }

    /**
     * Set the level of a logger and its handlers. We do this with an ajax call to keep the user on the current page
     */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces("application/json")
    public JSONObject setLevel(@FormParam("key") String key, @FormParam("value") String value) throws JSONException {
        JSONObject ans = new JSONObject();

        logger.log(Level.INFO, "key is {0}", key);
        logger.log(Level.INFO, "value is {0}", value);

        Logger target_log = Logger.getLogger(key);

        // Set the level; "(PARENT)" inherits from the parent logger
        Level lvl = null;
        // Level.parse accepts a level name or an integer and throws IllegalArgumentException
        // otherwise. A missing value throws NullPointerException here.
        if (!value.equals("(PARENT)")) {
            lvl = Level.parse(value);
        }
        target_log.setLevel(lvl);

        // get the handlers
        Handler[] handlers = target_log.getHandlers();

        // Apply the same level to the handlers; back at the parent's level they pass all the logger lets through
        logger.log(Level.SEVERE, "handers count is {0}", handlers.length);
        for (int i = 0; i < handlers.length; i++) {
            // When the level is cleared, the handlers are set to ALL so the logger's inherited
            // level alone does the filtering.
            handlers[i].setLevel(lvl != null ? lvl : Level.ALL);
        }

        ans.put("status", 0);
        return ans;
    }
}
