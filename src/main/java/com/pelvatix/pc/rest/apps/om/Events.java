/*
 * Shows an order's notes and events. doIndex asks the GetOrderNotesRemarks service for the current
 * order's notes and reads the status from the nested reply. Only when the status code is "0" and
 * notes exist does processEvents flatten them into the resultSet table, which getResultSet
 * exposes. Any other outcome adds one message to msgList. Events.jsp is returned in every case.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.util.ArrayList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager/Events")
public class Events extends OrderManagerPanel {
	
	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception {
		init();
		DataSourceCriteria criteria = new DataSourceCriteria();
		criteria.put("remark", "Note");
		criteria.put("orderId", omReq.getOrderId());
		criteria.put("orderNumber", omReq.getOrderNum());
		criteria.put("lob", 15);
		DataSourceResultSet ws = DataCloud.perform("GetOrderNotesRemarks", criteria);
		// The reply is read from the first row of the result, where it is nested under
		// GetOrderNotesRemarksRsp.
		DataSourceResult dsr=(DataSourceResult) ws.getRow(0).get("GetOrderNotesRemarksRsp");
		String StatusCode=dsr.getString("StatusCode");
		String StatusDesc=dsr.getString("StatusDesc");
		orderNotes=dsr.getList("OrderNotes");
		
		// The checks run in order: a status other than "0" reports code and description, then a
		// missing or empty note list is reported, and only otherwise are rows built.
		if (!"0".equals(StatusCode)) {		
			msgList.add("Response status is invalid, sc="+StatusCode+", sd="+StatusDesc);		
		}else if(orderNotes==null||orderNotes.size()==0){
			msgList.add("No Notes/Events found");
		}else {
			processEvents();
		}
		
		return new Viewable("/apps/om/Events.jsp");
	}


	private void processEvents()
	{
		Remarks rem=new Remarks();
		resultSet.addColumn("ModifiedBy","User Name");
		resultSet.addColumn("TaskName","Task Name");
		resultSet.addColumn("SourceSystem","Source System");
		resultSet.addColumn("DestinationSystem","Destination System");
		resultSet.addColumn("Time","Time");
		resultSet.addColumn("NotesRemarksText","Notes");
		// One output row is made per system note, with TaskName taken from its parent order note.
		// For example, two order notes holding three and one system notes give four rows.
		for(DataSourceResult or:orderNotes) {
			ArrayList<DataSourceResult> eList =or.getList("SystemNotes");
			// A note without a SystemNotes list adds no rows.
			if (eList == null) continue;
			for (DataSourceResult sn:eList) {
				DataSourceResult r = new DataSourceResult();
				r.put("ModifiedBy", sn.getByPath("ModifiedBy"));
				r.put("TaskName", or.get("TaskName"));
				r.put("SourceSystem", sn.get("SourceSystem"));
				r.put("DestinationSystem", sn.get("DestinationSystem"));
				r.put("Time", rem.getFmtDate(sn.getString("Time")));
				r.put("NotesRemarksText", sn.get("NotesRemarksText"));
				resultSet.addRow(r);
			}
		}
	}

	public DataSourceResultSet getResultSet() {
		return resultSet;
	}

	private DataSourceResultSet resultSet=new DataSourceResultSet();
	private ArrayList<DataSourceResult> orderNotes=null;

}
