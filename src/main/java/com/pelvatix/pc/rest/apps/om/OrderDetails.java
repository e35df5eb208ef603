/*
 * Builds the order details panel. On GET it looks up one order, by id when one is given and
 * otherwise by number and version, and splits the first result row into three display groups. The
 * groups are held in fields that the JSP reads through the getters; it can reach them because init
 * publishes this resource as a request attribute. A missing order is reported through the shared
 * message list and is not thrown.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.common.datacloud.DataUIGroup;
import com.pelvatix.pc.util.PUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager/OrderDetails")
public class OrderDetails extends OrderManagerPanel {

    private static final Logger logger = Logger.getLogger(OrderDetails.class.getName());

    Map<String, Object> kvmap_pi = new java.util.LinkedHashMap();

    Map<String, Object> kvmap_md = new java.util.LinkedHashMap();

    Map<String, Object> kvmap_cbi = new java.util.LinkedHashMap();


    @GET()
    @Produces(MediaType.TEXT_HTML)
    public Viewable doIndex() throws Exception {

        super.init();

        DataSourceCriteria criteria = new DataSourceCriteria();
        // The order id takes precedence; the number and version pair is used only when the id
        // fails PUtil.isValidString.
        if (PUtil.isValidString(omReq.getOrderId())) {
            criteria.put("ORDER_ID", omReq.getOrderId());
        } else {
            criteria.put("ORDER_NUMBER", omReq.getOrderNum());
            criteria.put("ORDER_VERSION", omReq.getOrderVer());
        }

        DataSourceResultSet ws = DataCloud.perform("getOrderDetails", criteria);
        if (ws != null) logger.info(ws.getRows().toString());
        LinkedHashMap<String, Object> kvmap = new java.util.LinkedHashMap<String, Object>();
        request.setAttribute("kv", kvmap);

        // A null result and an empty one are handled alike, and the three group maps then keep
        // their initial empty values.
        if (ws == null || ws.getRowCount() == 0) {
            msgList.add("Failed to find order data for " + omReq);
        } else {
            kvmap_pi = DataUIGroup.getSubGroup("OrderDetails.PriInfo", ws.getRow(0));
            kvmap_md = DataUIGroup.getSubGroup("OrderDetails.MoreInfo", ws.getRow(0));
            kvmap_cbi = DataUIGroup.getSubGroup("OrderDetails.CBInfo", ws.getRow(0));

            // Only the more-info group's hot cut value is wrapped in red markup; the cast assumes
            // that entry, when present, is a String.
            String hcv = (String) kvmap_md.get("Hot Cut Indicator");
            if (hcv != null) {
                hcv = spanRed(hcv);
                kvmap_md.put("Hot Cut Indicator", hcv);
            }
        }

        LinkedHashMap<String, Object> kvmapBD = new java.util.LinkedHashMap<String, Object>();
        request.setAttribute("kvbd", kvmapBD);

        return new Viewable("/apps/om/OrderDetails.jsp");
    }

    public Map<String, Object> getKvmap_pi() {
        return kvmap_pi;
    }

    public Map<String, Object> getKvmap_md() {
        return kvmap_md;
    }

    public Map<String, Object> getKvmap_cbi() {
        return kvmap_cbi;
    }
}
