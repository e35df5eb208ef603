/*
 * Shows an order's contacts as a single "ContactsGrid" on Contacts.jsp, or a message when none are
 * found. The order is looked up by ORDER_ID when that is a valid string, otherwise by order number
 * and version.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/Contacts")
public class Contacts extends OrderManagerPanel {

	private static final Logger logger = Logger
	.getLogger(Location.class.getName());

	@GET
	@Produces("text/html")
	public Viewable doIndex() throws Exception {
		init();

		List<UIAppCssGrid> contactGridList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("contactGridList", contactGridList);

		DataSourceCriteria criteria = new DataSourceCriteria();

		if (PUtil.isValidString(omReq.getOrderId())){
			criteria.put("ORDER_ID", omReq.getOrderId());
		}
		else {
			criteria.put("ORDER_NUMBER", omReq.getOrderNum());
			criteria.put("ORDER_VERSION", omReq.getOrderVer());
		}


		DataSourceResultSet ws = DataCloud.perform(
			"getOrderDetails.contacts", criteria);

		if (ws != null) logger.info(ws.getRows().toString());

		if ((ws == null) || (ws.getRowCount() == 0)) {
			msgList.add("Failed to find contact data for " + omReq);
		} else {
			UIAppCssGrid kv = new UIAppCssGrid();
			kv.setGridId("ContactsGrid");
			kv.setTitle("Contacts");

			kv.setDatatbl(ws);
			contactGridList.add(kv);
		}
		return new Viewable("/apps/om/Contacts.jsp");
	}

}
