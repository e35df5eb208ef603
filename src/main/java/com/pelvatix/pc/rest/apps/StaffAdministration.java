/*
 * Serves the staff administration page and two JSON lookups used with it. The GET root loads every
 * workgroup name from the getWorkgroupNames query into a StaffDTO and renders
 * StaffAdministration.jsp with that StaffDTO as the model. The /autocomplete endpoint turns a
 * search string into a JSON array of matching staff records. The /userWorkgroups endpoint returns
 * one JSON StaffDTO listing the workgroups a teamnetId belongs to and those available to it. Both
 * lookups answer bad input or any exception with a plain message as the body instead of an HTTP
 * error, so a lookup's body is either JSON or message text.
 */
package com.pelvatix.pc.rest.apps;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.staffAdmin.StaffDTO;
import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import org.codehaus.jackson.map.ObjectMapper;

@Path("/staffAdministration")
public class StaffAdministration {

	private static final Logger logger = Logger.getLogger(StaffAdministration.class.getName());

	/**
	 * Unlike the lookups below, a failing query propagates out of this method.
	 */
	@GET
	@Produces("text/html")
	public Viewable doAdmin() throws Exception {

		String jspName = "/StaffAdministration.jsp";
		DataSourceResultSet resultColumns = DataCloud.perform("getWorkgroupNames");
		StaffDTO staffDTO = new StaffDTO();
		for (DataSourceResult curDsr : resultColumns) {			
			// Each row adds its ORGANIZATIONNAME to allWgList, in the order the query returns the
			// rows.
			staffDTO.getAllWgList().add(curDsr.getString("ORGANIZATIONNAME"));
		}			
		return new Viewable(jspName, staffDTO);
	}
	
	
	@GET
	@Path("/autocomplete")
	@Produces("text/html")
	public String getUserInfo(@QueryParam("search") String searchString) {
		String result = ""; 
		try{
			if(!PUtil.isNotNullBlank(searchString)){
				result = "Invalid empty search string";
				return result;
			}
			// One to three characters are rejected, e.g. "smi" gets this message while "smit" runs
			// the query.
			if (searchString.length() < 4) {
				result = "Too short search string.";
				return result;
			}
						
			List<StaffDTO> staffList = new ArrayList<StaffDTO>();
			DataSourceCriteria criteria = new DataSourceCriteria();		
			// The search is upper-cased before it goes in as usrid, so "smit" is sent as "SMIT".
			criteria.put("usrid", searchString.toUpperCase());
			DataSourceResultSet resultColumns = DataCloud.perform("StaffAdmin.getAutocomplete",criteria);
			for (DataSourceResult curDsr : resultColumns) {
				StaffDTO staffDTO = new StaffDTO();
				String isd = curDsr.getDateNoTime("INACTIVESTARTDATE");
				String ied = curDsr.getDateNoTime("INACTIVEENDDATE");
				staffDTO.setLastName(curDsr.getString("LASTNAME"));
				staffDTO.setFirstName(curDsr.getString("FIRSTNAME"));
				staffDTO.setEmail(curDsr.getString("EMAIL"));
				staffDTO.setRacfId(curDsr.getString("RACFID"));
				staffDTO.setVzId(curDsr.getString("VZID"));
				// Keeps only the text before the first space, and null or blank values pass
				// through unchanged.
				staffDTO.setInactiveStart(PUtil.isNotNullBlank(isd) ? isd.split(" ")[0] : isd);
				staffDTO.setInactiveEnd(PUtil.isNotNullBlank(ied) ? ied.split(" ")[0] : ied);
				staffDTO.setUserType(curDsr.getString("USERTYPE"));
				staffDTO.setTeamnetId(curDsr.getString("ONEWORLDID"));				
				staffList.add(staffDTO);
			}			
			// With no matching rows this serializes to "[]".
			result = new ObjectMapper().writeValueAsString(staffList);
		}catch (Exception e){
			result = e.getMessage(); 
			logger.log(Level.SEVERE, result, e);
		}
		
		return result;
	}
	
	
	@GET
	@Path("/userWorkgroups")
	@Produces("text/html")
	public String getUserWorkgroups(@QueryParam("teamnetId") String teamnetId) {
		
		String result = "";
		try{
			if(!PUtil.isNotNullBlank(teamnetId)){
				result = "Invalid empty teamnetId";
				return result;
			}
			
			StaffDTO staffDTO = new StaffDTO();
			DataSourceCriteria criteria = new DataSourceCriteria();
			// The same criteria keys both queries, with teamnetId as given and not upper-cased.
			criteria.put("teamnetid", teamnetId);
			DataSourceResultSet resultColumns = DataCloud.perform("StaffAdmin.getUserWorkgroups",criteria);
			for (DataSourceResult curDsr : resultColumns) {				
				staffDTO.getUsrWgList().add(curDsr.getString("ORGANIZATIONNAME"));
			}
			
			resultColumns = DataCloud.perform("StaffAdmin.getAvailableWorkgroups", criteria);				
			for (DataSourceResult curDsr : resultColumns) {			
				staffDTO.getAllWgList().add(curDsr.getString("ORGANIZATIONNAME"));
			}
		   result = new ObjectMapper().writeValueAsString(staffDTO);
		}catch (Exception e){
			result = e.getMessage(); 
			logger.log(Level.SEVERE, result, e);
		}
		
		return result;
	}	
}
