/*
 * Renders an order's circuit and access details as grids for Circuit.jsp. Circuit rows go into a
 * single "CircuitGrid", while each access row gets its own grid whose title and ACCESS_SPEED value
 * use parseSpeedBps. Missing data is reported through the inherited msgList rather than as an
 * error, so the page always renders.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/Circuit")
public class Circuit extends OrderManagerPanel {
	private static final Logger logger = Logger.getLogger(Circuit.class
			.getName());

	@GET
	@Produces("text/html")
	public Viewable doIndex() throws Exception {
		init();

		List<UIAppCssGrid> gridList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("gridList", gridList);

		DataSourceCriteria criteria = new DataSourceCriteria();

		criteria.put("ORDER_ID", omReq.getOrderId());
		criteria.put("ORDER_NUMBER", omReq.getOrderNum());
		criteria.put("ORDER_VERSION", omReq.getOrderVer());

		DataSourceResultSet ws = DataCloud.perform(
				"getOrderDetails.CircuitDetails", criteria);

		List<UIAppCssGrid> circuitList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("circuitList", circuitList);

		if ((ws == null) || (ws.getRowCount() == 0)) {
			logger.info("no rows found in db");
			msgList.add("No Circuit Data for  order");
		} else {
			UIAppCssGrid kv = new UIAppCssGrid();
			kv.setGridId("CircuitGrid");
			kv.setTitle("Circuit");

			kv.setDatatbl(ws);
			circuitList.add(kv);
		}

		DataSourceResultSet accessWs = DataCloud.perform(
				"getOrderDetails.AccessDetails", criteria);
		if (accessWs != null) logger.info(accessWs.getRows().toString());
		if ((accessWs == null) || (accessWs.getRowCount() == 0)) {
			msgList.add("No Access Data for order");
		} else {
			int i = 0;

			// Grid ids are numbered "gridList0", "gridList1" and so on, so each access row has a
			// unique id on the page.
			for (DataSourceResult acc : accessWs.getRows()) {

				UIAppCssGrid kv = new UIAppCssGrid();
				kv.setGridId("gridList" + i);
				// The value is cast to BigDecimal and truncated to a long before formatting; a
				// null speed gives a null string in the title.
				BigDecimal accessSpeed = (BigDecimal) acc.get("ACCESS_SPEED");
				logger.info("accesspeed from coloumn" + accessSpeed);
				String accessSpeedStr = parseSpeedBps(accessSpeed == null ? null : accessSpeed.longValue());
				logger.info("accesspeed after coloumn" + accessSpeedStr);
				String title = "Access Detail : " + acc.get("ACCESS_ID") + ","
						+ acc.get("ACCESS_CIRCUIT") + "," + accessSpeedStr;
				kv.setTitle(title);

				// Each column name is converted to display text with PUtil.convertDBKeyToUITxt,
				// and the raw speed is replaced by the formatted form so both the title and the
				// grid show the same value.
				for (Map.Entry<String, Object> e : acc.entrySet()) {
					String k = e.getKey();
					Object v = e.getValue();
					if (e.getKey().equalsIgnoreCase("ACCESS_SPEED")) {
						v = accessSpeedStr;
					}
					k = PUtil.convertDBKeyToUITxt(k);
					kv.put(k, v);

				}
				gridList.add(kv);
				i++;
			}
		}

		return new Viewable("/apps/om/Circuit.jsp");
	}

	/**
	 * Scales a bits-per-second value to K, M or G using powers of 1000 and keeps up to six
	 * decimals with trailing zeros dropped. For example, 512000 gives "512K", 1500000 gives
	 * "1.5M", 2500000000 gives "2.5G" and 0 gives "0K". Returns null for null input.
	 */
	public static String parseSpeedBps(Long originalSpeed) {
		DecimalFormat df = new DecimalFormat("0.######");
		String unit = "";
		double parsedValue = 0.0D;
		String formattedResponse = null;

		logger.info("originalSpeed" + originalSpeed);
		if ((originalSpeed == null)
				|| (!PUtil.isNotNullBlank(String.valueOf(originalSpeed)))) {
			return formattedResponse;
		}

		logger.info("not " + originalSpeed);

		if (originalSpeed.longValue() >= 1000000000L) {
			logger.info("value in g");
			parsedValue = originalSpeed.doubleValue() / 1.0E+009D;
			unit = "G";
		} else if (originalSpeed.longValue() < 1000000L) {
			parsedValue = originalSpeed.doubleValue() / 1000.0D;
			unit = "K";
		} else if (originalSpeed.longValue() < 1000000000L) {
			logger.info("less than m");
			parsedValue = originalSpeed.doubleValue() / 1000000.0D;
			unit = "M";
			logger.info("value in m");
		}

		formattedResponse = df.format(parsedValue) + unit;
		return formattedResponse;
	}
}
