package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.User;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Renders a page that opens an external application. The user's ids are substituted into the
 * application's URL and into its post string.
 */
@Path("/external/screen/{appId}")
@RolesAllowed("PC APP")
public class ExternalLinks {

	private static final Logger logger = Logger
			.getLogger(ExternalLinks.class.getName());

	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;
	
	@Context
	User user;

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex(@PathParam("appId") String appId) throws Exception {

		logger.log(Level.INFO, "appId={0}", appId);

		// The perform command accepts a string identifier that selects the
		// query to be run
		// the second parameter is a container class that holds query
		// parameters.
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("id", appId);
		DataSourceResultSet application_rs = DataCloud.perform(
				"getApplicationById", criteria);
		
		// Only the first row is used, and its APP_URL gets the same placeholder substitution as
		// the post string.
		application_rs.getRow(0).put("APP_URL", fixPostString(application_rs.getRow(0).getString("APP_URL")));

		// we check the properties to see if there is a post_string to add as a
		// post string
		DataSourceResultSet property_rs = DataCloud.perform(
				"getApplicationProperties", criteria);
		String postString = "";
		for (DataSourceResult item : property_rs) {
			logger.info(item.toString());
			// If several post_string properties exist, the last one read wins.
			if (item.getString("NAME").equalsIgnoreCase("post_string")) {
				postString = item.getString("VALUE");
			}
		}
		
		// lets do some substitutions
		postString = fixPostString(postString);
		
		
				
		request.setAttribute("postString", postString);
		logger.info(postString);
		// we also want to convert this into a map so it is easy to work with in
		// the jsp
		request.setAttribute("postParams", HttpUtils.parseQueryString(postString));

		return new Viewable("/externalLink.jsp", application_rs.getRow(0));
	}
	
	/**
	 * Placeholders are matched case-sensitively. <UID>, <TEAMNETID> and <SMID> all become the
	 * teamnet id, and <RACFID> becomes the racf id.
	 */
	private String fixPostString(String postString) {
		postString = postString.replaceAll("<UID>", user.getTeamnetId());
		postString = postString.replaceAll("<TEAMNETID>", user.getTeamnetId());
		postString = postString.replaceAll("<SMID>", user.getTeamnetId());
		postString = postString.replaceAll("<RACFID>", user.getRacfId());
		return postString;
		
	}

}
