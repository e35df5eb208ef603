/*
 * Builds the user's home page from their placed apps and saves layout changes. The GET handler
 * folds the per-property rows of each app into one row per ID. It joins public properties into an
 * ARGS string and copies a few display settings onto named fields. It also attaches the favorites
 * list to the app with APP_ID 1 and adds a backend status for users flagged as CC users. The POST
 * handler writes a new position and size for one app of the session user.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.PCSession;
import com.pelvatix.pc.util.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/")
@RolesAllowed("PC APP")
public class Home
{
	private static final Logger logger = Logger.getLogger(Home.class.getName());

	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context protected PCSession pcSession; 
	

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception
	{
		
		//retrieve the VzId from the session
		String vzid = Session.getVzId(request);
		
		// The perform command accepts a string identifier that selects the query to be run 
		//the second parameter is a container class that holds query parameters. 
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("vzid", vzid);
		// Rows are grouped by ID below, each row adding one property to its app.
		DataSourceResultSet result = DataCloud.perform("getApplication&PropertyListByVzid", criteria);
		String key = new String();
		String favKey = null;
		HashMap<String,DataSourceResult> map = new HashMap<String,DataSourceResult>();
	
		Iterator<DataSourceResult> itr = result.iterator();
		while (itr.hasNext()){
			DataSourceResult ds = itr.next();
			key= ds.get("ID").toString();
			String name = ds.getString("NAME");
			String type = ds.getString("TYPE");
			String value = ds.getString("VALUE");
			
			if(ds.get("APP_ID").toString().equals("1"))
				favKey=key;

			// The first row for an ID becomes the app entry, and later rows with that ID only add
			// their property to it.
			if (!map.containsKey(key))
				map.put(key,ds);
			
			DataSourceResult map_ds = map.get(key);

			// Public properties are joined as name:value pairs separated by commas, so rows p1=a
			// and p2=b give ARGS "p1:a,p2:b".
			if (type != null && type.startsWith("public/")){
				if (name != null) {
					String args = map_ds.getString("ARGS");
					if (args == null) {
						args = name + ":" + value;
					} else {
						args = args + "," + name + ":" + value;
					}
					map_ds.put("ARGS", args);
				}
			}
			else{
				if (name != null){
					if (name.equalsIgnoreCase("sizes")) {
						map_ds.put("SIZES",value);
					}
					if (name.equalsIgnoreCase("refresh")) {
						map_ds.put("REFRESH",value);
					}
					if (name.equalsIgnoreCase("external")) {
						map_ds.put("EXTERNAL",value);
					}
					if (name.equalsIgnoreCase("noresize")) {
						map_ds.put("NORESIZE",value);
					}
					// A method property with the value post points the tile at this context's
					// /external/screen/{ID} path instead of the stored APP_URL.
					if (name.equalsIgnoreCase("method") && value.equalsIgnoreCase("post")) {
						map_ds.put("APP_URL",request.getContextPath() + "/external/screen/" + ds.getInt("ID") );
					}
				}
			}
		}
		
		// favKey is the ID of the last row whose APP_ID is 1, and that app's properties, the
		// favorite entries, are attached as FAVORITES.
		if(favKey != null){
			//retrieve all the favorites
			DataSourceCriteria criteria_fav = new DataSourceCriteria();
			criteria_fav.put("id", favKey);
			DataSourceResultSet result_fav = DataCloud.perform("getApplicationProperties", criteria_fav);
			map.get(favKey).put("FAVORITES", result_fav.getRows());
		}
		
		// The result set now holds one row per app, in HashMap order.
		result.setRows(map.values());

		//Check for the CC users
		String status="";
		logger.info("The User session value is::"+pcSession.getUser().getIsCcUser());
		String isCcUser = pcSession.getUser().getIsCcUser();


		// Only users whose flag is "true" get a status lookup; for everyone else initialStatus
		// stays empty.
		if(isCcUser != null && "true".equalsIgnoreCase(isCcUser))
		{
			//Call the WebService to get the Status
			status=getStatus(vzid);
		}

		request.setAttribute("isCcUser", isCcUser);
		request.setAttribute("initialStatus", status);

		
		// These three headers together tell HTTP 1.1 clients, HTTP 1.0 clients and proxies not to
		// reuse a cached copy.
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate"); // HTTP 1.1.
	    response.setHeader("Pragma", "no-cache"); // HTTP 1.0.
	    response.setDateHeader("Expires", 0); // Proxies.
		return new Viewable("/home.jsp", result.getRows());
	}
	
	/**
	 * Saves a moved or resized tile, passing the session vzid with the id. It answers SUCCESS when
	 * the update does not throw.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_PLAIN)
	public String updateApp(@FormParam("id") int id,@FormParam("x") int x,
			                @FormParam("y") int y,  @FormParam("width") int width, 
			                @FormParam("height") int height) throws Exception{
		
	
		DataSourceCriteria criteria = new DataSourceCriteria();	
		criteria.put("id", id);
		criteria.put("x", x);
		criteria.put("y", y);
		criteria.put("width",width );
		criteria.put("height", height);
		criteria.put("vzid", Session.getVzId(request));
		DataCloud.perform("updateApplicationId",criteria);
		
		return "SUCCESS";
	}
	

/**
 * Fetches the agent's current disposition using the lower-cased user id. It returns the value with
 * its first letter upper case and the rest lower case, or an empty string when no data comes back
 * or any exception is thrown.
 */
private String getStatus(String vzid){

	DataSourceCriteria criteria = new DataSourceCriteria();
	String status="";
	criteria.put("agentId", vzid.toLowerCase());
	try{
	//Call the backend service	
	 DataSourceResultSet ws_result = DataCloud.perform("Vrm.getStatus", criteria);
	 if(ws_result!=null)
	 {
		if(ws_result.getRow(0) !=null){
			DataSourceResult mreturn =  (DataSourceResult)ws_result.getRow(0).
			getByPath("Body/getCurrentDispositionResponse/return");

			if(mreturn!=null)
			{
				status  = mreturn.getListOfString("JavaLangstring").get(0);
			}

			if(!"".equalsIgnoreCase(status))
			{
				// The first character is taken before lower-casing, and then the first occurrence
				// of the lower-cased letter is replaced; "READY" becomes "Ready".
				char firstChar =status.charAt(0);
				status=status.toLowerCase();
				firstChar=Character.toUpperCase(firstChar);
				status=status.replaceFirst(Character.toString(status.charAt(0)), Character.toString(firstChar));
			}
			logger.info("value from backend after replacing"+status);
		}
		else
		{
			status ="";
			logger.info("No CC data came from backend");
		}
	 }
	 else
	 {
		status ="";
		logger.info("CC data response is null");
	 }
	}
	catch(Exception e)
	{
		status="";
		logger.log(Level.WARNING,"Exception while calling cc data getStatus"+e,e);
	}
	return status;
}

}
