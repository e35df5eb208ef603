/*
 * Assembles the main order manager page. A GET first fills missing request fields from the order
 * lookup, then builds the panel list, adding type-specific panels according to the work order
 * type. It reorders the panels by the user's saved preference and records which panels open on
 * load and which versions of the order exist. Results reach the JSP as request attributes and
 * through getOpenOnLoad, which the page can read because init registers this resource on the
 * request. The lookup helpers report a missing order in the shared message list and log exceptions
 * instead of propagating them.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager")
public class OrderManager extends OrderManagerPanel {

    private static final Logger logger = Logger.getLogger(OrderManager.class.getName());

    /**
     * Comma-separated, double-quoted panel ids such as "OrderDetails", "Remarks"; built by
     * setOpenOnLoad and null until doIndex reaches that call.
     */
    private String openOnLoad = null;

    @GET()
    @Produces(MediaType.TEXT_HTML)
    public Viewable doIndex() throws Exception {
        logger.config("<no args> - start");

        super.init();

        logger.info("omReq.getOrderId() = " + omReq.getOrderId());
        // Must run before the work order type is read: when the request carried no type,
        // getOrderId fills it from the looked-up row, so the panel choice below depends on this
        // call.
        getOrderId();    //get order ID and update non-existant fields in omReq

        String workOrderType = omReq.getWorkOrderType();
        logger.info("work order type " + workOrderType);

        // The order of the adds below is the default display order that reOrderPanels starts from.
        List<UIAppPanel> panels = new java.util.ArrayList();
        panels.add(new UIAppPanel("Order Details"));

        panels.add(new UIAppPanel("Location"));
        panels.add(new UIAppPanel("Contacts"));
        panels.add(new UIAppPanel("Order Specs"));
        panels.add(new UIAppPanel("Circuit"));


        // Access adds CTE and CPE adds CPE, so at most one of the two is added; any other type,
        // including an empty one, adds neither.
        if ("Access".equals(workOrderType)) {
            panels.add (new UIAppPanel("CTE"));
        }
        else if ("CPE".equals(workOrderType)) {
            panels.add(new UIAppPanel("CPE"));
        }

        panels.add(new UIAppPanel("Change Management"));

        // This check is separate from the one above, so a Transport order gets PVC but no CTE or
        // CPE panel.
        if ("Transport".equals(workOrderType)) {
            panels.add(new UIAppPanel("PVC"));
        }

        panels.add(new UIAppPanel("Events"));

        panels.add(new UIAppPanel("Remarks"));
        panels.add(new UIAppPanel("Related Orders"));
        panels.add(new UIAppPanel("Ownership"));
        panels.add(new UIAppPanel("Path Manager"));


        panels.add(new UIAppPanel("EzStatus Milestone"));
        panels.add(new UIAppPanel("Milestone"));
        panels.add(new UIAppPanel("EzStatus Remarks"));
        request.setAttribute("panels", reOrderPanels(panels));

        setOpenOnLoad();

            // The version reflects any value getOrderId filled in when the request had none;
            // getOrderId never changes the order id.
            request.setAttribute("currentOrderVer", omReq.getOrderVer() );
            request.setAttribute("orderId",omReq.getOrderId());

        // Uses the order number and version, which getOrderId may have filled in, so it must come
        // after that call.
        getAllOrderVersions();

        Viewable returnViewable = new Viewable("/apps/om/OrderManager.jsp");
        logger.config("<no args> - end - return value=" + returnViewable);

        return returnViewable;
    }

    /**
     * Queries the order's versions by number and version and exposes a map from version string to
     * order id as the versions request attribute. When there are no rows it adds a message and
     * sets no attribute. Any exception, including a failed cast on a row value, is only logged.
     */
    private void getAllOrderVersions() {
        DataSourceCriteria criteria = new DataSourceCriteria();
        criteria.put("ORDER_NUMBER", omReq.getOrderNum());
        criteria.put("ORDER_VERSION", omReq.getOrderVer());

        DataSourceResultSet ws = null;
        try {
            ws = DataCloud.perform("getOrderDetails.orderVersions", criteria);
            if (ws == null || ws.getRowCount() == 0) {
                msgList.add("Failed to find order data for " + omReq);
                return;
            }
            logger.info(ws.getRows().toString());

            Map<String, String> versionList = new HashMap<String,String>();

            for (DataSourceResult r : ws.getRows()) {
                // A HashMap keeps no version order, and a repeated version keeps the id of the
                // last row. A null ORDER_ID becomes the text "null" through String.valueOf.
                versionList.put((String)r.get("ORDER_VERSION"),String.valueOf((BigDecimal) r.get("ORDER_ID")));
            }
            logger.info("versionlsit" + versionList);


            request.setAttribute("versions", versionList);

        } catch (Exception e) {
            logger.warning("failure in ordermanager" + e);
        }
    }

    /**
     * Reads the omPanelOpenOnLoad preference and falls back to OrderDetails, then turns it into a
     * quoted list: " Remarks ,Circuit" becomes "Remarks", "Circuit". Entries are trimmed but empty
     * ones are kept, so "a,,b" yields an empty quoted entry between the two.
     */
    private void setOpenOnLoad() {
        String str = (String) pcSession.getUser().getPreferences().get("omPanelOpenOnLoad");
        if (PUtil.isValidString(str)) {
        } else {
            str = "OrderDetails";
        }

        String[] idlst = str.split(",");
        StringBuilder sb = new StringBuilder();
        for (String s : idlst) {
            s = s.trim();
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append("\"").append(s).append("\"");
        }

        openOnLoad = sb.toString();
    }

    /**
     * Moves the panels named in the omPanelOrder preference to the front in that order and appends
     * the rest in their original order. For the preference "Remarks, Circuit" and panels A,
     * Circuit, Remarks, the result is Remarks, Circuit, A. Ids that match no panel are ignored. An
     * id listed twice is placed once, because its first match removes it from the map. Without a
     * valid preference the list is returned unchanged.
     */
    private List<UIAppPanel> reOrderPanels(List<UIAppPanel> panels) {   //{"OrderDetails", "Remarks", "Circuit", "Location"}
        logger.config(panels + " - start");
        String str = (String) pcSession.getUser().getPreferences().get("omPanelOrder");


        if ( PUtil.isValidString(str) ) {
            // A LinkedHashMap preserves the original order for the panels appended after the
            // preferred ones.
            LinkedHashMap<String, UIAppPanel> hm = new LinkedHashMap();
            for (UIAppPanel p : panels) {
                hm.put(p.getNameId(), p);
            }

            List<UIAppPanel> nlst = new ArrayList();
            String[] idlst = str.split(",");
            for (String id : idlst) {
                id = id.trim();
                UIAppPanel p = hm.get(id);
                if (p != null) {
                    nlst.add(p);
                    hm.remove(id);
                }
            }

            for (java.util.Map.Entry<String, UIAppPanel> entry : hm.entrySet()) {
                nlst.add(entry.getValue());
            }

            panels = nlst;
        }

        logger.config(panels + " - end - return value=" + panels);

        return panels;
    }

    /**
     * Looks the order up by id, else by number and version (the latest version when none is
     * given), else by work id, and fills only those request fields that are empty. Bundle number,
     * bundle version and solution instance id are always overwritten. Returns the id as found, or
     * "" when there is no row or the lookup fails. Failures are logged, not thrown.
     */
    public String getOrderId() {
        logger.config("<no args> - start");

        String oid = "";

        DataSourceCriteria criteria = new DataSourceCriteria();

        criteria.put("ORDER_ID", omReq.getOrderId());
        criteria.put("ORDER_NUMBER", omReq.getOrderNum());
        criteria.put("ORDER_VERSION", omReq.getOrderVer());
        criteria.put("WORK_ID", omReq.getWorkId());

        DataSourceResultSet ws = null;
        try {
            ws = DataCloud.perform("getOrderDetails.orderId", criteria);
            // With no rows the method still returns "", and doIndex carries on with the request
            // fields as given.
            if (ws == null || ws.getRowCount() == 0) {
                msgList.add("Failed to find order data for " + omReq);
            } else {
                logger.info(ws.getRows().toString());
                DataSourceResult r = ws.getRow(0);
                // The id is read before any field is set, so a row without ORDER_ID throws a
                // NullPointerException. The catch below logs it, and the method returns "" with
                // the request fields untouched.
                oid = r.get("ORDER_ID").toString();
                if (!PUtil.isValidString(omReq.getOrderSource())) {
                    omReq.setOrderSource(r.getString("ORDER_SOURCE", ""));
                }
                if (!PUtil.isValidString(omReq.getOrderType())) {
                    omReq.setOrderType(r.getString("ORDER_TYPE", ""));
                }
                if (!PUtil.isValidString(omReq.getServiceId())) {
                    omReq.setServiceId(r.getString("SERVICE_ID", ""));
                }

                if (!PUtil.isValidString(omReq.getWorkOrderType())) {
                    omReq.setWorkOrderType(r.getString("WORK_ORDER_TYPE", ""));
                }

                if (!PUtil.isValidString(omReq.getWorkId())) {
                    omReq.setWorkId(r.getString("WORK_ID", ""));
                }

                if (!PUtil.isValidString(omReq.getOrderNum())) {
                    omReq.setOrderNum(r.getString("ORDER_NUMBER",""));
                }

                if (!PUtil.isValidString(omReq.getOrderVer())) {
                    omReq.setOrderVer(r.getString("ORDER_VERSION",""));
                }

                omReq.setServiceOrderNumber(r.getString("ORDER_BUNDLE_NUMBER", ""));
                omReq.setServiceOrderVersion(r.getString("ORDER_BUNDLE_VERSION", ""));
                omReq.setServiceSolutionInstanceId(r.getString("SOLUTION_INSTANCE_ID", ""));

            }
        } catch (Exception e) {
            logger.severe("getOrderId " + e);
        }

        logger.config("<no args> - end - return value=" + oid);

        return oid;
    }

    /**
     * Looks an order up by id alone and copies the row into the given request object. Unlike
     * getOrderId, it replaces existing values wherever the row has a non-null string. The bundle
     * fields and solution instance id are always overwritten, with "" when absent. The passed
     * object is modified and also returned. A missing row is reported in msgList, which init
     * creates, and exceptions are logged.
     */
    public OrderManagerReqIn getOrderInfo(String orderId, OrderManagerReqIn omReq) {
        DataSourceCriteria criteria = new DataSourceCriteria();
        criteria.put("ORDER_ID", orderId);


        DataSourceResultSet ws = null;
        try {
            ws = DataCloud.perform("getOrderDetails.orderId", criteria);
            if (ws == null || ws.getRowCount() == 0) {
                msgList.add("Failed to find order data for " + omReq);
            } else {
                logger.info(ws.getRows().toString());
                DataSourceResult r = ws.getRow(0);
                if (r.getString("ORDER_SOURCE") != null) {
                    omReq.setOrderSource(r.getString("ORDER_SOURCE", ""));
                }
                if (r.getString("ORDER_TYPE") != null) {
                    omReq.setOrderType(r.getString("ORDER_TYPE", ""));
                }
                if (r.getString("SERVICE_ID") != null) {
                    omReq.setServiceId(r.getString("SERVICE_ID", ""));
                }
                if (r.getString("WORK_ORDER_TYPE") != null) {
                    omReq.setWorkOrderType(r.getString("WORK_ORDER_TYPE", ""));
                }
                if (r.getString("WORK_ID") != null) {
                    omReq.setWorkId(r.getString("WORK_ID", ""));
                }
                if (r.getString("ORDER_NUMBER") != null) {
                    omReq.setOrderNum(r.getString("ORDER_NUMBER",""));
                }
                if (r.getString("ORDER_VERSION") != null) {
                    omReq.setOrderVer(r.getString("ORDER_VERSION",""));
                }
                omReq.setServiceOrderNumber(r.getString("ORDER_BUNDLE_NUMBER",""));
                omReq.setServiceOrderVersion(r.getString("ORDER_BUNDLE_VERSION",""));
                omReq.setServiceSolutionInstanceId(r.getString("SOLUTION_INSTANCE_ID", ""));

            }
        } catch (Exception e) {
            logger.severe("getOrderId " + e);
        }

        return omReq;
    }

    /**
     * Read by the JSP through the resource attribute; null before doIndex has called
     * setOpenOnLoad.
     */
    public String getOpenOnLoad() {
        return openOnLoad;
    }
}
