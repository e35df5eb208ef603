/*
 * Serves the application catalogue under /applications for users in the PC APP role. The index
 * groups every catalogue app by group name and marks which apps the current user already has and
 * which are in the user's favorites. The POST handlers add, delete, favorite and unfavorite apps
 * for that user. Each handler reads the user id from the session first and passes it into the
 * named DataCloud queries. Adding an app copies the base app row as a user row of TYPE U, places
 * it in the first free cell of a grid built from the user's existing apps, then stores its
 * properties against the generated key. The favorites list is itself a user app with APP_ID 1, and
 * each of its property names is an upper-cased app name.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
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
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/applications")
@RolesAllowed("PC APP")
public class Applications {

	private static final Logger logger = Logger.getLogger(Applications.class
			.getName());

	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;

	
	
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception {  
		
		String vzid = Session.getVzId(request);
		
		List<String> favoritesAppsNames = new ArrayList<String>();
		// favoriteApplicationExist returns 0 when the user has no favorites app, so
		// favoritesAppsNames stays empty and no app is marked APP_IN_FAV.
		long favId = favoriteApplicationExist(vzid);
		if (favId != 0) {
			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("id", favId);
			// Each property row of the favorites app is one favorite, and its NAME holds the
			// upper-cased app name written by addFavorites.
			DataSourceResultSet result = DataCloud.perform(
					"getApplicationProperties", criteria);

			Iterator<DataSourceResult> itr = result.iterator();
			while (itr.hasNext()) {
				DataSourceResult dsr = itr.next();
				String name = dsr.getString("NAME");
				String value = dsr.getString("VALUE");
				String type = dsr.getString("TYPE");
				favoritesAppsNames.add(name);
			}

		}
		

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("vzid", vzid);
		
		// Rows sharing an APP_ID are treated as one app plus its properties, as the loop below
		// shows.
		DataSourceResultSet total_app_list = DataCloud.
			perform("getApplication&PropertyList", criteria);

		HashMap<Integer, DataSourceResult> appMap = new HashMap<Integer, DataSourceResult>();
		
		for (DataSourceResult res : total_app_list) {
			int app_id = res.getInt("APP_ID");
			List<DataSourceResult> properties;
			// The first row for an APP_ID becomes the parent and, through a clone, also its own
			// first property; later rows are appended. For rows A1 and A2 with APP_ID 7, the map
			// holds A1 with _PROPERTIES_ [clone of A1, A2].
			if (!appMap.containsKey(app_id)) {
				// The app id is not in our hash so we save this one as the parent app
				appMap.put(app_id, res);

				// copy the clone
				properties = new ArrayList<DataSourceResult>();
				// The clone is taken before _PROPERTIES_ is put, so the property entry does not
				// carry the list itself.
				properties.add((DataSourceResult) res.clone());
				res.put("_PROPERTIES_", properties);
			} else {
				// this is a dup app i.e. one of the properties of the parent app
				properties = (List<DataSourceResult>) appMap.get(app_id).get("_PROPERTIES_");
				properties.add(res);

			}
		}

		ArrayList<DataSourceResult> total_list = new ArrayList<DataSourceResult>(
				appMap.values());
		
		logger.info(total_list.toString());
		
		// This reuses the criteria holding only vzid; an APP_ID found in this result sets HAS_APP
		// to true below.
		DataSourceResultSet user_app_list = DataCloud.perform(
				"getApplication&PropertyListByVzid", criteria);
		
		HashMap<Integer, DataSourceResult> appIdsMap = new HashMap<Integer, DataSourceResult>();
		for (DataSourceResult res : user_app_list) {
				appIdsMap.put(res.getInt("APP_ID"), res);
		}

		// LinkedHashMap keeps groups in the order their first app is met, so the view receives
		// them in that order.
		LinkedHashMap<String, List<DataSourceResult>> group_hash = new LinkedHashMap<String, List<DataSourceResult>>();
		for (DataSourceResult res : total_list) {
			logger.log(Level.INFO, "external: {0}", getProperty(res, "EXTERNAL"));
			// An absent property yields an empty string, which leaves the flag unset; only a
			// case-insensitive "true" sets it.
			if (getProperty(res, "EXTERNAL").equalsIgnoreCase("true")) {
				res.put("EXTERNAL", "true");
			}
			if (getProperty(res, "single_instance").equalsIgnoreCase("true")) {
				res.put("SINGLE_INSTANCE", "true");
			}
			
			
			if (appIdsMap.containsKey(res.getInt("APP_ID"))) {
				res.put("HAS_APP", true);
			} else {
				res.put("HAS_APP", false);
			}

			String group = res.getString("GROUP_NAME");

			List<DataSourceResult> glist = group_hash.get(group);
			if (glist == null) {
				glist = new ArrayList<DataSourceResult>();
				group_hash.put(group, glist);
			}
			// This is upper-cased to match the favorite property names, which addFavorites stores
			// upper-cased.
			String appName = res.getString("APPNAME").toUpperCase();
			if (favoritesAppsNames.contains(appName)) {
				res.put("APP_IN_FAV", true);
			} else {
				res.put("APP_IN_FAV", false);
			}
			glist.add(res);
		}

		// The view gets each group name mapped to its apps, each app carrying HAS_APP, APP_IN_FAV
		// and, when set, EXTERNAL and SINGLE_INSTANCE.
		return new Viewable("/applications.jsp", group_hash);
	}

	/**
	 * Finds a property by name, ignoring case, in the _PROPERTIES_ list attached by doIndex, and
	 * returns the first match's VALUE or an empty string. It must be called only on parent rows,
	 * because only they carry that list.
	 */
	private String getProperty(DataSourceResult res, String name) {
		logger.log(Level.INFO, "looking for {0}", name);
		List<DataSourceResult> properties = (List<DataSourceResult>) res
				.get("_PROPERTIES_");
		for (DataSourceResult item : properties) {
			logger.log(Level.INFO, "looking at {0}", item.getString("NAME"));
			if (item.getString("NAME", "").equalsIgnoreCase(name)) {
				logger.log(Level.INFO, "returning {0}", item.getString("VALUE"));
				return item.getString("VALUE");
			}
		}
		return "";
	}

	/**
	 * Deletes the app's properties first and then the app row, both with the same id and session
	 * user criteria. It answers SUCCESS whenever neither query throws.
	 */
	@POST
	@Path("/delete")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_PLAIN)
	public String deleteApp(@FormParam("id") int id) throws Exception {

		String vzid = Session.getVzId(request);

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", id);
		criteria.put("vzid", vzid);
		DataCloud.perform("deleteApplicationProperty", criteria);
		DataCloud.perform("deleteApplicationById", criteria);

		return "SUCCESS";
	}
	
	/**
	 * Looks up the user's favorites app, the one with APP_ID 1, and returns its ID, or 0 when
	 * there is none. Callers treat 0 as absent. When several rows match, the first row's ID is
	 * used.
	 */
	private long favoriteApplicationExist(String vzid) throws Exception{
		
		
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("app_id", 1);
		criteria.put("vzid", vzid);
		
		
		DataSourceResultSet result = DataCloud.perform("getApplicationByAppIdAndVzid", criteria);
		if(result.getRowCount() == 0){
			return 0;		
		} else {
			return result.getRows().get(0).getInt("ID");			
		}

	}
	

	/**
	 * The name, value and type form fields arrive as parallel lists, and entry i of each describes
	 * one property.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_PLAIN)
	public String insertApp(@FormParam("id") int id,
			@FormParam("name") List<String> names, @FormParam("value") List<String> values,
			@FormParam("type") List<String> types) throws Exception {

		String vzid = Session.getVzId(request);
		
		doRealInsert(id, names, values, types, vzid);

		return "SUCCESS";
	}

	private boolean doRealInsert(int id, List<String> names,
			List<String> values, List<String> types, String vzid)
			throws Exception {
		long key = -1;
		// first add the base application
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", id);
		DataSourceResultSet base_app_rs = DataCloud.perform(
				"getApplicationById", criteria);

		if (base_app_rs.getRowCount() == 1) {
			DataSourceCriteria insert_criteria = new DataSourceCriteria();
			// Copying row 0 brings WIDTH and HEIGHT, which findAEmptyHole reads to size the
			// placement. TYPE is then overridden to U and VZID is set to the session user.
			insert_criteria.copyFrom(base_app_rs, 0);
			insert_criteria.put("TYPE", "U");
			insert_criteria.put("VZID", vzid);

			// This must run before the insert so that X and Y are in the criteria. When no spot
			// fits, it adds nothing, and any copied values stay.
			findAEmptyHole(insert_criteria, vzid);

			DataSourceResultSet result = DataCloud.perform("insertApplication",
					insert_criteria);

			// getDSKey gives the key of the new row, and that key becomes the id of every property
			// row below.
			key = result.getDSKey();
		}

		// second add the app properties
		logger.log(Level.INFO, "generated key: {0}", key);
		// values and types are read with the same i as names, so both must hold at least
		// names.size() entries.
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			String value = values.get(i);
			String type = types.get(i);
			
			DataSourceCriteria insert_criteria = new DataSourceCriteria();
			insert_criteria.put("id", key);
			insert_criteria.put("name", name);
			// Missing or empty values are stored as the text "null".
			if (value == null || value.equals("")) {
				value = "null";
			}
			insert_criteria.put("value", value);
			insert_criteria.put("type", type);

			DataCloud.perform("insertApplicationProperty", insert_criteria);
		}
		return true;
	}
	
	/** makes a matrix representing the current layout and finds an empty place to add a new item */
	private void findAEmptyHole(DataSourceCriteria criteria, String vzid) throws Exception {
		// grid[x][y] is true where an existing app covers that cell, in a 30 by 30 layout.
		boolean[][] grid = new boolean[30][30];
		
		int peg_width = criteria.getInt("WIDTH");
		int peg_height = criteria.getInt("HEIGHT");
		
		// put existing pegs on the grid array
		DataSourceCriteria app_criteria = new DataSourceCriteria();
		app_criteria.put("vzid", vzid);
		DataSourceResultSet app_rs = DataCloud.perform("getApplicationListByVzid", app_criteria);
		
		Iterator<DataSourceResult> itr = app_rs.iterator();
		while (itr.hasNext()) {
			DataSourceResult dsr = itr.next();
			int x = dsr.getInt("X");
			int y = dsr.getInt("Y");
			int width = dsr.getInt("WIDTH");
			int height = dsr.getInt("HEIGHT");
			
			// Marks the width by height cells from each app's X, Y corner. An app at X 2, Y 0 with
			// WIDTH 3 and HEIGHT 1 fills grid[2..4][0].
			for (int i=y; i<y+height; i++) {
				for (int j=x; j<x+width; j++) {
					grid[j][i] = true;
				}
			}
		}
		
		// loop through the grid and find a place to put the app
		for (int y=0; y<30; y++) {
			// Scans row by row over columns 0 to 9 only, so the result is the top-most, then
			// left-most start where the peg fits. For example, with cells 0 to 2 of row 0 taken
			// and a 3 by 1 peg, x 3 is tried first and fits if cells 3 to 5 are clear.
			for (int x=0; x<10; x++) {
				if (grid[x][y] == false) {
					// is it wide enough
					if (doesPegFit(grid, x, y, peg_width, peg_height)) {
						// yes, store it in an "x" &"y" fields and return
						criteria.put("X", x);
						// X and Y go into the caller's criteria, so the insert that follows writes
						// the position.
						criteria.put("Y", y);
						return;
					}
				}
			}
		}
		
	}
	
	/**
	 * Checks every cell of the width by height block whose top-left corner is targetX, targetY,
	 * and returns false at the first occupied cell.
	 */
	private boolean doesPegFit(boolean[][] grid, int targetX, int targetY, int width, int height) {
		for (int y=targetY; y<targetY+height; y++) {
			for (int x=targetX; x<targetX+width; x++) {
				if (grid[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	
	/**
	 * Loads the app's properties. When any type starts with public, it returns the add dialog with
	 * those rows; otherwise it inserts the app at once.
	 */
	@POST
	@Path("/dialog")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public Viewable getDialog(@FormParam("id") int id) throws Exception {

		String vzid = Session.getVzId(request);
		
		List<DataSourceResult> viewList = new ArrayList<DataSourceResult>();	
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		List<String> types = new ArrayList<String>();

		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", id);
		DataSourceResultSet result = DataCloud.perform(
				"getApplicationProperties", criteria);

		boolean hasPublic = false;

		Iterator<DataSourceResult> itr = result.iterator();
		while (itr.hasNext()) {
			DataSourceResult dsr = itr.next();
			String name = dsr.getString("NAME");
			String value = dsr.getString("VALUE");
			String type = dsr.getString("TYPE");

			if (type.startsWith("public")) {
				hasPublic = true;
			}
			
			// A public/view property needs the user's view list, which the dialog gets through the
			// viewList request attribute. A later public/view row replaces the list fetched for an
			// earlier one.
			if ( type.equalsIgnoreCase("public/view") ) {
				DataSourceCriteria viewListCriteria = new DataSourceCriteria();
				viewListCriteria.put("vzid", vzid );
				DataSourceResultSet viewListResult = DataCloud.perform("getUsersViewList", viewListCriteria);
				viewList = viewListResult.getRows();
			}
			
			
			names.add(name);
			types.add(type);
			values.add(value);
		}

		//since there is no public we will insert the app now
		if (!hasPublic || names.isEmpty()) {
			// With no public property, the app is added with its stored values, and a 304 status
			// ends the request instead of returning a view.
			doRealInsert(id, names, values, types, vzid);
			
			//end this here
	        throw new WebApplicationException(304);
		}
		
		
		request.setAttribute("viewList", viewList);
		return new Viewable("/application_add_dialog.jsp", result.getRows());
	}

	
	/**
	 * Creates the favorites app on first use: a 3 by 1 user row with APP_ID 1, placed by
	 * findAEmptyHole. It then adds the chosen app as a private/string property named with the
	 * upper-cased app name and valued with the app name.
	 */
	@POST
	@Path("/addFav")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public String addFavorites(@FormParam("id") long id) throws Exception{

		String vzid = Session.getVzId(request);
		
		long favId = favoriteApplicationExist(vzid);
		if (favId == 0) {
			// It does not exist so we create it then
			DataSourceCriteria insert_criteria = new DataSourceCriteria();

			insert_criteria.put("APP_ID", 1);
			insert_criteria.put("NAME", "My Favorites");
			insert_criteria.put("TYPE", "U");
			insert_criteria.put("VZID", vzid);
			insert_criteria.put("WIDTH", 3);
			insert_criteria.put("HEIGHT", 1);

			findAEmptyHole(insert_criteria, vzid);

			DataSourceResultSet result = DataCloud.perform("insertApplication",
					insert_criteria);
			favId = result.getDSKey();

		}
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", id);
		DataSourceResultSet base_app_rs = DataCloud.perform(
				"getApplicationById", criteria);
		
		Iterator<DataSourceResult> itr = base_app_rs.iterator();
		
		String appName = null;
		
		// If several rows come back, the last row's NAME is used.
		while (itr.hasNext()) {
			DataSourceResult ds = itr.next();
			appName = ds.getString("NAME");
		}
		
		
		DataSourceCriteria insert_criteria = new DataSourceCriteria();
		insert_criteria.put("id", favId);
		insert_criteria.put("type", "private/string");
		insert_criteria.put("name", appName.toUpperCase());
		insert_criteria.put("value", appName);

		DataCloud.perform("insertApplicationProperty",
				insert_criteria);
			
		
		return "success";
	}
	
	/**
	 * Deletes the favorites property named by the upper-cased app name. When the user has no
	 * favorites app, favId is 0 and that id is what the delete receives.
	 */
	@POST
	@Path("/removeFav")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_HTML)
	public String removeFavorites(@FormParam("id") long id) throws Exception{
		
		String vzid = Session.getVzId(request);
		long favId = favoriteApplicationExist(vzid);
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", id);
		DataSourceResultSet base_app_rs = DataCloud.perform(
				"getApplicationById", criteria);
		Iterator<DataSourceResult> itr = base_app_rs.iterator();
		String appName = null;
		
		while (itr.hasNext()) {
			DataSourceResult ds = itr.next();
			appName = ds.getString("NAME").toUpperCase();
		}
		
		DataSourceCriteria deleteCriteria = new DataSourceCriteria();
		deleteCriteria.put("id", favId);
		deleteCriteria.put("name", appName );
		deleteCriteria.put("vzid", vzid);
		DataCloud.perform("deleteApplicationProperty",deleteCriteria);
		
		return "success";
	}
	
}
