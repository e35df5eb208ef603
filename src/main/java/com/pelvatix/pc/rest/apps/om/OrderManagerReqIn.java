/*
 * Holds the identifiers and attributes that select an order for the order manager panels.
 * getFromReq builds one from HTTP request parameters, and the panels later fill its empty fields
 * from the order lookup. All values are kept as strings; the AsLong accessors convert the order
 * and work ids on demand.
 */
package com.pelvatix.pc.rest.apps.om;

import com.pelvatix.pc.util.PUtil;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class OrderManagerReqIn {
    private static final Logger logger = Logger.getLogger(OrderManagerReqIn.class.getName());

    private String panelId;
    private String orderNum;
    private String orderId;
    private String orderVer;
    private String orderSource;
    private String workOrderType;
    /**
     * Not read from the request; getOrderId fills it from ORDER_TYPE when it is empty.
     */
    private String orderType;
    private String serviceId;
    private String workId;

    /**
     * Bundle-level fields; both order lookups overwrite them from ORDER_BUNDLE_NUMBER,
     * ORDER_BUNDLE_VERSION and SOLUTION_INSTANCE_ID.
     */
    private String serviceOrderNumber;
    private String serviceOrderVersion;
    private String serviceSolutionInstanceId;

    public String getServiceOrderNumber() {
        return serviceOrderNumber;
    }

    public void setServiceOrderNumber(String serviceOrderNumber) {
        this.serviceOrderNumber = serviceOrderNumber;
    }

    public String getServiceOrderVersion() {
        return serviceOrderVersion;
    }

    public void setServiceOrderVersion(String serviceOrderVersion) {
        this.serviceOrderVersion = serviceOrderVersion;
    }

    public String getServiceSolutionInstanceId() {
        return serviceSolutionInstanceId;
    }

    public void setServiceSolutionInstanceId(String serviceSolutionInstanceId) {
        this.serviceSolutionInstanceId = serviceSolutionInstanceId;
    }

    /**
     * Every parameter read here becomes "" rather than null when absent. Order type and panel id
     * are not read from the request and stay null.
     */
    public static OrderManagerReqIn getFromReq(HttpServletRequest req) {
        OrderManagerReqIn o = new OrderManagerReqIn();

        // Logs the raw parameters, so a missing one appears here as null even though it is stored
        // as "".
        logger.info("order id: "  + req.getParameter("orderId"));
        logger.info("ordernumber: " + req.getParameter("orderNum"));
        logger.info("order version" + req.getParameter("orderVer"));

        o.setOrderId(PUtil.nullToEmpty(req.getParameter("orderId")));
        o.setOrderNum(PUtil.nullToEmpty(req.getParameter("orderNum")));
        o.setOrderSource(PUtil.nullToEmpty(req.getParameter("orderSource")));
        o.setOrderVer(PUtil.nullToEmpty(req.getParameter("orderVer")));
        o.setWorkOrderType(PUtil.nullToEmpty(req.getParameter("workOrderType")));
        o.setServiceId(PUtil.nullToEmpty(req.getParameter("serviceId")));
        o.setWorkId(PUtil.nullToEmpty(req.getParameter("workId")));
        o.setServiceOrderNumber(PUtil.nullToEmpty(req.getParameter("serviceOrderNumber")));
        o.setServiceOrderVersion(PUtil.nullToEmpty(req.getParameter("serviceOrderVersion")));
        o.setServiceSolutionInstanceId(PUtil.nullToEmpty(req.getParameter("serviceSolutionInstanceId")));


        return o;
    }


    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns 0 for a null or empty id, and also for text that is not a valid long, such as "12a",
     * after printing the stack trace. "42" gives 42. A caller cannot tell an id of 0 from a
     * missing or unparsable one.
     */
    public long getOrderIdAsLong() {
        if (orderId == null || orderId.length() == 0) {
            return 0;
        }

        long l = 0;
        try {
            l = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return l;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderVer() {
        return orderVer;
    }

    public void setOrderVer(String orderVer) {
        this.orderVer = orderVer;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }


    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getWorkId() {
        return workId;
    }

    /**
     * Converts the same way as getOrderIdAsLong: null, empty or unparsable text yields 0. " 7"
     * with a leading space fails Long.parseLong and so yields 0 as well.
     */
    public long getWorkIdAsLong() {
        if (workId == null ||  workId.length() == 0) {
            return 0;
        }

        long l = 0;
        try {
            l = Long.parseLong(workId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return l;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * This text appears in the panels' not-found messages; it leaves out the service id, order
     * type, panel id and bundle fields.
     */
    @Override
    public String toString() {
        return "OrderManagerReqIn [orderNum=" + orderNum + ", orderId="
                + orderId + ", orderVer=" + orderVer + ", orderSource="
                + orderSource + ", workOrderType=" + workOrderType
                + ", workId=" + workId + "]";
    }
}
