/*
 * Builds the order's location panel: it queries the order's sites through a DataCloud query chosen
 * by work order type, and turns each site row into a UIAppCssGrid whose entries are the row's
 * columns under UI-text keys. For each site, a second query fetches location designator rows,
 * which are attached as a child grid when present. The grid list is published as "locMapList"
 * before it is filled, so the view sees every grid added afterwards and an empty list when no
 * sites are found.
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
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Order Location Information
 */
@Path("/apps/ordermanager/Location")
public class Location extends OrderManagerPanel {

  private final static Logger logger = Logger.getLogger(Location.class.getName());

  /**
   * MethodType        : GET
   */
  @SuppressWarnings("unchecked")
  @GET
  @Produces(MediaType.TEXT_HTML)
  public Viewable doIndex() throws Exception {
    init();
    List<UIAppCssGrid> locMapList = new ArrayList<UIAppCssGrid>();
    request.setAttribute("locMapList", locMapList);
    DataSourceCriteria criteria = new DataSourceCriteria();

    // With a valid order id, E-Line orders are keyed by ORDER_NUMBER and all others by ORDER_ID;
    // without one, ORDER_NUMBER and ORDER_VERSION are used.
    if (PUtil.isValidString(omReq.getOrderId())) {
      if ("Ethernet Switched E-Line".equalsIgnoreCase(omReq.getWorkOrderType())) {
        logger.info("order number " + omReq.getOrderNum());
        criteria.put("ORDER_NUMBER", omReq.getOrderNum());
      } else {
        logger.info("order id" + omReq.getOrderId());
        criteria.put("ORDER_ID", omReq.getOrderId());
      }
    } else {
      logger.info("order number " + omReq.getOrderNum());
      criteria.put("ORDER_NUMBER", omReq.getOrderNum());
      criteria.put("ORDER_VERSION", omReq.getOrderVer());
    }

    DataSourceResultSet ws = null;
    // The same work order type test picks between the E-Line and general location queries.
    if ("Ethernet Switched E-Line".equalsIgnoreCase(omReq.getWorkOrderType())) {
      ws = DataCloud.perform("getElineOrderDetails.Locations", criteria);
    } else {
      ws = DataCloud.perform("getOrderDetails.locations", criteria);
    }

    // No rows: a message naming omReq is added and the view renders with an empty list.
    if (ws == null || ws.getRowCount() == 0) {
      msgList.add("Failed to find location data for " + omReq);
      return new Viewable("/apps/om/Location.jsp");
    }

    int i = 0;
    for (DataSourceResult r : ws.getRows()) {
      UIAppCssGrid kv = new UIAppCssGrid();
      DataSourceResultSet innerws = null;
      // A fresh criteria for each site, so the order-level keys from the outer query are not
      // carried into the designator lookup.
      criteria = new DataSourceCriteria();
      kv.setGridId("LocationGrid" + i);

      String title = "Location " + r.get("SITE") + ", " + r.get("SITE_TYPE") + ", "
          + r.get("CITY") + ", " + r.get("COUNTRY_CODE");

      kv.setTitle(title);

      for (Map.Entry<String, Object> e : r.entrySet()) {
        String k = e.getKey();
        Object v = e.getValue();
        k = PUtil.convertDBKeyToUITxt(k);
        kv.put(k, v);
      }

      criteria.put("ORDER_NUMBER", omReq.getOrderNum());
      criteria.put("ORDER_VERSION", omReq.getOrderVer());
      // ORDER_SITE_ID, and SITE below, must be non-null here, since toString() is called on them.
      criteria.put("SITE_ID", r.get("ORDER_SITE_ID").toString());
      innerws = DataCloud.perform("getOrderDetails.locationDesignator", criteria);
      if (innerws != null && innerws.getRowCount() > 0)
        getLocationDesignatorHeadersAndValues(locMapList, innerws, kv, r.get("SITE").toString(),
            r.get("ORDER_SITE_ID").toString());

      locMapList.add(kv);
      i++;
    }

    return new Viewable("/apps/om/Location.jsp");
  }

  /**
   * Attaches the site's location designator rows to the location grid as a child grid.
   */
  @SuppressWarnings("unchecked")
  private void getLocationDesignatorHeadersAndValues(List<UIAppCssGrid> locMapList,
      DataSourceResultSet innerws, UIAppCssGrid kv, String title, String gridId) {
    // The designator grid takes the site's ORDER_SITE_ID as its grid id and the raw result set as
    // its table, and a one-element list holding it becomes kv's child grid list.
    List<UIAppCssGrid> gridList;
    gridList = new ArrayList<UIAppCssGrid>();
    UIAppCssGrid designatorGrid = new UIAppCssGrid();
    designatorGrid.setGridId(gridId);
    designatorGrid.setTitle("Location Designator for Site " + title);
    designatorGrid.setDatatbl(innerws);
    gridList.add(designatorGrid);
    kv.setChildGridList(gridList);
  }

}
