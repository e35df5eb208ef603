/*
 * Renders one change-management grid per order version of the current order. It first runs an
 * order search by order number, takes ORDER_VERSION from each returned row, then queries
 * change-management details for each number and version pair, adding a titled grid when rows exist
 * or a message to the inherited msgList when none do. init() must run first because it prepares
 * the inherited request, omReq and msgList used throughout.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/ChangeManagement")
public class ChangeManagement extends OrderManagerPanel {

	private static final Logger logger = Logger
			.getLogger(ChangeManagement.class.getName());

	@GET
	@Produces("text/html")
	public Viewable doIndex() throws Exception {
		init();

		List<DataSourceResult> dsr = null;
		DataSourceCriteria crt = new DataSourceCriteria();
		crt.put("orderNum", omReq.getOrderNum());
		DataSourceResultSet ws_result = DataCloud.perform(
				"OptionlessOrderSearchFull", crt);
		dsr = ws_result.getRows();
		logger.info(" dsr=" + dsr + " size=" + dsr.size());

		ArrayList<DataSourceResult> al = new ArrayList<DataSourceResult>(dsr);
		ArrayList ovAr = new ArrayList();
		// One entry per search row, with "" when ORDER_VERSION is null; repeated versions are not
		// merged, so each one is queried and displayed again.
		for (DataSourceResult d : al) {

			if (d.get("ORDER_VERSION") != null) {
				ovAr.add(d.get("ORDER_VERSION").toString());
			} else {
				ovAr.add("");
			}

		}

		List<UIAppCssGrid> ChangeManagementDetailsList = new ArrayList<UIAppCssGrid>();

		UIAppCssGrid kv = null;
		logger.info("In INDEX*******");
		for (int i = 0; i < ovAr.size(); i++) {
			System.out.println("Order Version Contains of " + i + "::"
					+ ovAr.get(i));

			DataSourceCriteria versionCriteria = new DataSourceCriteria();
			versionCriteria.put("ORDER_NUMBER", omReq.getOrderNum());
			versionCriteria.put("ORDER_VERSION", ovAr.get(i));

			DataSourceResultSet ChangeManagementresult = DataCloud.perform(
					"getOrderDetails.ChangeManagementDetails", versionCriteria);
			// The same list object is stored on every pass, so grids added in later iterations
			// still reach the JSP.
			request.setAttribute("ChangeManagementDetailsList",
					ChangeManagementDetailsList);
			if ((ChangeManagementresult != null)
					&& (ChangeManagementresult.getRowCount() != 0)) {
				kv = new UIAppCssGrid();
				kv.setGridId("ChangeManagementDetailsList");
				String title = "Change Management for Order Number:"
						+ omReq.getOrderNum() + "And Order Version:"
						+ ovAr.get(i);
				kv.setTitle(title);
				kv.setDatatbl(ChangeManagementresult);
				ChangeManagementDetailsList.add(kv);

			} else {
				msgList.add("No Change Management Details Found for Order Number:"
						+ omReq.getOrderNum()
						+ " And Order Version:"
						+ ovAr.get(i));
			}

		}
		return new Viewable("/apps/om/ChangeManagementDetails.jsp");
	}
}
