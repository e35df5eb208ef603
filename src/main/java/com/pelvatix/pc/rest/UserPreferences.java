/*
 * REST resource at /user/preferences for the user injected into each request. GET loads that
 * user's stored preferences through DataCloud and returns the map's toString form. POST /add saves
 * each form field through addUpdatePreference. That method picks InsertPreference or
 * UpdatePreference from the value cached in User.getPreferences(), then records the new value in
 * that cache. getUserPreferences does not fill that cache.
 */
package com.pelvatix.pc.rest;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;

@Path("/user/preferences") 
public class UserPreferences {
    private static final Logger logger = Logger.getLogger(UserPreferences.class.getName());

    @Context private HttpServletRequest request;
    @Context User user;

    @GET
    @Produces("text/plain") 
    public String doGet() throws Exception {
    	logger.config("<no args> - start");

    	String r = "error";

        String vzid = user.getVzId();
        // getUserPreferences never returns null; a lookup failure throws, so the request fails.
        Map<String, String> m = getUserPreferences(vzid);
        if(m != null) {
    		r = m.toString();
        }

    	logger.config("<no args> - end - return value=" + r);
        return r;
    }

    
    @POST                                                         
    @Path("/add")
    @Produces("text/plain")                                       
    public String add(MultivaluedMap<String, String> arguments) throws Exception {
    	logger.config(arguments + " - start");

    	boolean allSaved = true;

        for (Map.Entry<String, List<String>> e : arguments.entrySet()) {
            String name = e.getKey();
            String val = e.getValue().get(0);
        
            boolean saved = addUpdatePreference(user, name, val);
            // A failure does not stop the loop, so every field is still tried. With two fields
            // where one fails, the result is "error" but the other field stays saved.
            allSaved = allSaved && saved;
        }

    	String r = "error";
        if(allSaved) {r = "success";}
        
    	logger.config(arguments + " - end - return value=" + r);
        return r;
    }

    
    /**
     * Never returns null; when the lookup fails, the exception is logged and thrown on as an
     * IllegalStateException.
     */
    public static Map<String, String> getUserPreferences(String vzid) {
    	logger.config(vzid + " - start");
        // Rows are keyed by PROPERTYNAME, so a repeated name keeps the last row's value, and no
        // rows gives an empty map.
        Map<String, String> preferences = new HashMap<String, String>();
        DataSourceCriteria criteria = new DataSourceCriteria();
        criteria.put("vzid", vzid);
        try { 
            DataSourceResultSet result = DataCloud.perform("getUserPreferences", criteria);
            Iterator<DataSourceResult> itr = result.iterator();
            while (itr.hasNext()) { 
                DataSourceResult r = itr.next();
                preferences.put(r.getString("PROPERTYNAME"), r.getString("PROPERTYVALUE"));
            }       
        } catch (Exception ex) {
            logger.warning(vzid + " - exception: " + ex);
            throw new IllegalStateException(ex);
        }
    	logger.config(vzid + " - end - return value=" + preferences);
        return preferences;
    }
    
    
    public static boolean addUpdatePreference(User user, String pname, String pval) {
    	logger.config(user + ", " + pname + ", " + pval + " - start");
        boolean saved = false;
        // A missing cached value, or one PUtil.isValidString rejects, leads to an insert.
        // Otherwise an update runs, whatever the database actually holds.
        String cval = user.getPreferences().get(pname);
        
        DataSourceCriteria criteria = new DataSourceCriteria();
        criteria.put("vzid", user.getVzId());
        criteria.put("propname", pname);
        criteria.put("propvalue", pval);

        try { 
            // Insert when no current value is cached, otherwise update
            if(!PUtil.isValidString(cval)) {
                DataSourceResultSet result = DataCloud.perform("InsertPreference",criteria);
                // saved is true only when the statement reports at least one row changed.
                if(result.getUpdateCount() > 0) {
                    saved = true;
                }
            } else {
                DataSourceResultSet result = DataCloud.perform("UpdatePreference",criteria);
                if(result.getUpdateCount() > 0) {
                    saved = true;
                }
            }
            // The cache is updated whenever the statement returns without throwing, even when zero
            // rows changed. A later call for the same name then takes the update path.
            user.getPreferences().put(pname, pval);
        } catch (Exception e) {
        	logger.severe(user + ", " + pname + ", " + pval + " - exception: " + e);
            // On any exception the cache is left as it was and false is returned.
            saved = false;
        }
        logger.config(user + ", " + pname + ", " + pval + " - end - return value=" + saved);
        return saved;
    }


}
