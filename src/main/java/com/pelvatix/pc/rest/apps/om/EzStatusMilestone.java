/*
 * Shows the EzStatus milestones of the current order. doIndex takes the order id from omReq when
 * it is a valid string, or else looks it up from order number and version. It queries the
 * milestones with that id and hands the whole result set to one grid in EzsttausDetailsList for
 * EzstatusMilestone.jsp. With no rows a message is added to msgList instead.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager/EzStatusMilestone")
public class EzStatusMilestone extends OrderManagerPanel {
	private static final Logger logger = Logger.getLogger(EzStatusMilestone.class.getName());

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception 
	{

		init();
		logger.info("In INDEX*******");
		DataSourceCriteria criteria=new DataSourceCriteria();

		if(PUtil.isValidString(omReq.getOrderId())) {
			criteria.put("ORDER_ID", omReq.getOrderId());
		}else{
			// look up the order id from the order number and version
			criteria.put("ORDER_NUMBER", omReq.getOrderNum());
			criteria.put("ORDER_VERSION", omReq.getOrderVer());
			
			DataSourceResultSet ws=null;
			ws=DataCloud.perform("getOrderDetails.orderId", criteria);
			logger.info(ws.getRows().toString());
			// Only the first match is used; with no match the milestone query finds no rows.
			DataSourceResult r = ws.getRowCount() == 0 ? null : ws.getRow(0);
			String oid = r == null ? null : r.get("ORDER_ID").toString();
			criteria.put("ORDER_ID", oid);
		}
		// In the lookup branch the criteria still hold ORDER_NUMBER and ORDER_VERSION next to
		// ORDER_ID, so the milestone query receives all three.
		DataSourceResultSet EzStatusresult=DataCloud.perform("getOrderDetails.EzstatusMilestone", criteria);
		if (EzStatusresult != null) logger.info(EzStatusresult.getRows().toString());
		
		List<UIAppCssGrid> EzsttausDetailsList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("EzsttausDetailsList", EzsttausDetailsList);
		
		if(EzStatusresult!=null&&EzStatusresult.getRowCount()!=0){
			
			UIAppCssGrid kv = new UIAppCssGrid();
	    	kv.setGridId("EzstatusDetailsGrid");
			kv.setTitle("Ezstatus Milestone");
            // The result set is used unchanged as the grid's table, with no renaming of columns as
            // the other panels do.
            kv.setDatatbl(EzStatusresult);				
			
	        EzsttausDetailsList.add(kv);
		}else {
			msgList.add("No Ezstatus Milestone data for order");
		}
		return new Viewable("/apps/om/EzstatusMilestone.jsp");

	}

}
