/*
 * Serves the order-manager remarks panel: a POST adds one remark to the current order through the
 * remarks data source, and one GET and two POST handlers fetch a page of remarks for the same JSP
 * view. Each handler calls init() before it reads request, omReq or msgList. It then fills a
 * DataSourceCriteria with order identifiers, a generated transaction id and GMT timestamp, and for
 * the read handlers a 20-row window, and passes it to DataCloud.perform. The read handlers turn
 * each returned remark into a UIAppCssGrid with a title and a "Remark" entry and publish the list
 * and page counts as request attributes. When a result set comes back, they call setCircuitIdList
 * so the view also gets the order's circuit ids.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;
import com.pelvatix.pc.util.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * EzstatusServices Remarks
 */
@Path("/apps/ordermanager/EzStatusRemarks")
public class EzStatusRemarks extends OrderManagerPanel {

    private final static Logger logger = Logger.getLogger(EzStatusRemarks.class.getName());
    /**
     * Prefixed onto every generated transaction id and also sent on its own as TxnSystemName.
     */
    public static final String SYSTEM_NAME = "PC";
    /** One formatter per thread: a SimpleDateFormat is not safe to share between requests */
    public static final ThreadLocal<SimpleDateFormat> TX_HEADER_FRMT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // The pattern has day, month, two-digit year, seconds and milliseconds but no hours or
            // minutes, so a call at second 9, millisecond 123 ends the id in "09123" and the whole
            // id reads "PC" plus eleven digits.
            return new SimpleDateFormat("ddMMyyssSSS");
        }
    };
    


    /**
     * Method to add remarks
     */
    @POST
    @Path(value = "/add")
    @Produces(MediaType.TEXT_PLAIN)
    public String addRemark(@FormParam("remark") String remark, @FormParam("orderId") String orderNum, @FormParam("circuitId") String circuitId, @FormParam("internal") String internal, @FormParam("remarkType") String remarkType, @FormParam("level") String level) throws Exception {
        // Runs before anything below reads request or omReq.
        init();
        // Plain-text result: "success" only when the service hands back a non-empty RemarkId,
        // "invalid input data" when remark or order number is blank, "exception error: " plus the
        // message if anything throws, and otherwise it stays "err".
        String rstr = "err";
        try {

            // Each value absent from the form body is read again as a request parameter of the
            // same name and passed through PUtil.nullToEmpty before the blank checks below.
            if (remark == null) {
                remark = PUtil.nullToEmpty(request.getParameter("remark"));
            }

            if (orderNum == null) {
                orderNum = PUtil.nullToEmpty(omReq.getOrderNum()); // picks potentially from session attr
            }

            if (circuitId == null) {
                circuitId = PUtil.nullToEmpty(request.getParameter("circuitId"));
            }

            if (internal == null) {
                internal = PUtil.nullToEmpty(request.getParameter("internal"));
            }

            if (remarkType == null) {
                remarkType = PUtil.nullToEmpty(request.getParameter("remarkType"));
            }

            if (level == null) {
                level = PUtil.nullToEmpty(request.getParameter("level"));
            }

            Calendar cal = Calendar.getInstance();
            // Transaction id is SYSTEM_NAME followed by the per-thread formatter's output for the
            // current time.
            final String txnId = SYSTEM_NAME + TX_HEADER_FRMT.get().format(cal.getTime());
            // One timestamp is taken and reused for both TxnTimeStamp and DateEntered, so the two
            // fields carry the same instant.
            final String timestamp = getCalendarDate();

            // Order-level keys come from omReq, except WorkOrderId, which uses the resolved order
            // number.
            DataSourceCriteria criteria = new DataSourceCriteria();
            criteria.put("WorkOrderId", orderNum);
            criteria.put("ServiceOrderId", omReq.getServiceOrderNumber());
            criteria.put("ServiceOrderVersion", omReq.getServiceOrderVersion());
            criteria.put("ServiceInstanceId", omReq.getServiceSolutionInstanceId());
            criteria.put("TxnId", txnId);
            criteria.put("TxnTimeStamp", timestamp);
            criteria.put("TxnSystemName", SYSTEM_NAME);

            criteria.put("wsse:Username", "<username>");
            criteria.put("wsse:Password", "<password>");

                // The user id from Session is sent as UserId, with "VZID" as its UserIdType.
                String vzid = Session.getVzId(request);
                logger.info("vzid" + vzid + "circuitId"
                        + circuitId + "internal" + internal + "remarkType" + remarkType
                        + "lvel" + level + "remark" + remark + "");

                criteria.put("UserId",vzid);
                criteria.put("UserIdType", "VZID");

                criteria.put("CircuitId", circuitId);
                criteria.put("Text", remark);
                criteria.put("DateEntered", timestamp);
                criteria.put("Type", remarkType);
                criteria.put("Level", level);
                criteria.put("IsInternal", internal);
                criteria.put("SOAPAction", "http://remarks-service.example/remarks/v1_1/AddRemarks");

                logger.info("remark " + remark + "orderNum " + orderNum);

                // The remote call is made only when both remark text and order number are
                // non-blank; otherwise nothing is sent.
                if (PUtil.isNotNullBlank(remark) && PUtil.isNotNullBlank(orderNum)) {
                    DataSourceResultSet addRemarksWs = DataCloud.perform("EzStatusRemarks.AddRemarks", criteria);
                    logger.info("remarks response---" + addRemarksWs.getRows().toString() + "size--" + addRemarksWs.getRowCount());

                    if (addRemarksWs != null) {
                        if (addRemarksWs.getRows().size() > 0) {
                            // The new remark's id is read from the first row at
                            // Body/AddRemarkResponse/RemarkId; an empty result set or a missing id
                            // leaves the result as "err".
                            String remarkId = (String) addRemarksWs.getRow(0).getByPath("Body/AddRemarkResponse/RemarkId");

                            if (remarkId != null && remarkId.length() > 0) {
                                rstr = "success";
                            }
                        }
                    }
                } else {
                    rstr = "invalid input data";
                }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one from DataCloud.perform, is reported to the caller as text
            // rather than thrown.
            rstr = "exception error: " + e.getMessage();
        }
        return rstr;
    }

    /**
     * Method to search remarks
     */
    @POST
    @Path(value = "/search")
    @Produces(MediaType.TEXT_HTML)
    public Viewable search(@FormParam("workOrderId") String workOrderId, @FormParam("circuitId") String circuitId, @FormParam("serviceOrderId") String serviceOrderId, @FormParam("serviceInstanceId") String serviceInstanceId, @FormParam("isInternal") String isInternal, @FormParam("remarkType") String remarkType, @FormParam("remarkLevel") String remarkLevel, @DefaultValue("1") @FormParam("page") String page) {
        try {
            init();

            if (workOrderId == null) {
                workOrderId = PUtil.nullToEmpty(request.getParameter("workOrderId"));
            }
            if (circuitId == null) {
                circuitId = PUtil.nullToEmpty(request.getParameter("circuitId"));
            }

            if (serviceOrderId == null) {
                serviceOrderId = PUtil.nullToEmpty(request.getParameter("serviceOrderId"));
            }

            if (serviceInstanceId == null) {
                serviceInstanceId = PUtil.nullToEmpty(request.getParameter("serviceInstanceId"));
            }

            if (isInternal == null) {
                isInternal = PUtil.nullToEmpty(request.getParameter("isInternal"));
            }

            if (remarkType == null) {
                remarkType = PUtil.nullToEmpty(request.getParameter("remarkType"));
            }
            // One grid per returned remark, exposed to the view as "newRemarkList".
            List<UIAppCssGrid> remarksList = new ArrayList<UIAppCssGrid>();

            DataSourceCriteria criteria = new DataSourceCriteria();
            final String timestamp = getCalendarDate();
            logger.info("work order id  " + workOrderId);
            // falls back to the current order when no work order id was given
            if (PUtil.isNotNullBlank(workOrderId)) {
                criteria.put("WorkOrderId", workOrderId);
            } else {
                criteria.put("WorkOrderId", omReq.getOrderNum());
            }

            criteria.put("ServiceOrderId", serviceOrderId);
            criteria.put("ServiceInstanceId", serviceInstanceId);
            criteria.put("CircuitId", circuitId);
            criteria.put("IsInternal", isInternal);
            criteria.put("Level", remarkLevel);
            // The remark type goes under the key "item" here, while addRemark sends it as "Type".
            criteria.put("item", remarkType);
            // The same criteria object is stored, so the transaction and paging keys added below
            // are also present when the view reads it.
            request.setAttribute("searchCriteria", criteria);

            Calendar cal = Calendar.getInstance();
            final String txnId = SYSTEM_NAME + TX_HEADER_FRMT.get().format(cal.getTime());

            criteria.put("TxnId", txnId);
            criteria.put("TxnTimeStamp", timestamp);
            criteria.put("TxnSystemName", SYSTEM_NAME);
            // Each page spans 20 rows: page 1 asks for rows 1 to 20 and page 3 for rows 41 to 60.
            // A page value that does not parse as an integer throws here and ends in "Search
            // Failed".
            criteria.put("FromRow", (Integer.parseInt(page) * 20) - 19);
            criteria.put("ToRow", Integer.parseInt(page) * 20);
            criteria.put("wsse:Username", "<username>");
            criteria.put("wsse:Password", "<password>");
            criteria.put("SOAPAction", "http://remarks-service.example/remarks/v1_1/GetRemarks");

            DataSourceResultSet remarksWs = DataCloud.perform("EzStatusRemarks.GetRemarks", criteria);
            logger.info("remarks response---" + remarksWs.getRows().toString() + "size--" + remarksWs.getRowCount());

            if (remarksWs != null) {
                String totalRows = "0";
                // TotalRows is taken from the entries under Body/GetRemarkResponse; if there are
                // several, the last one wins, and it stays "0" when none is present.
                List<DataSourceResult> innerList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse");
                if (innerList != null && innerList.size() > 0) {
                    for (DataSourceResult outerDr : innerList) {
                        totalRows = outerDr.getString("TotalRows");
                    }
                }
                logger.info("totalRows :: " + totalRows);
                List<DataSourceResult> remarkTypeList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse/Remarks/RemarkList");
                logger.info("List Size :");

                if (remarkTypeList != null && remarkTypeList.size() > 0) {
                    logger.info("List Size : " + remarkTypeList.size());
                    int i = 0;
                    for (DataSourceResult innerDr : remarkTypeList) {
                        logger.info("remarkTypeList----" + remarkTypeList.size());
                        UIAppCssGrid kv = new UIAppCssGrid();
                        // The attribute holds the list object itself, so it is set only when at
                        // least one remark came back, and it shows every grid added afterwards.
                        request.setAttribute("newRemarkList", remarksList);

                        String dateEntered = null;
                        dateEntered = innerDr.getString("DateEntered");
                        logger.info("order number" + innerDr.getString("WorkOrderId") + ":::Date=" + dateEntered);

                        // Grid ids run "Grid0", "Grid1" and so on, in response order.
                        kv.setGridId("Grid" + i);
                        logger.info("grid id" + kv.getGridId());
                        // For Type T, RemarkBy U and CircuitId C, the title reads "Posted for: T
                        // By U,C".
                        String title = "Posted for: " + innerDr.getString("Type") + " By " + innerDr.getString("RemarkBy") + "," + innerDr.getString("CircuitId");
                        kv.setTitle(title);
                        kv.put("Remark", innerDr.getString("Text"));
                        remarksList.add(kv);

                        logger.info(title + "---" + remarksList.size());
                        int recordsPerPage = 20;
                        int noOfRecords = Integer.parseInt(totalRows);
                        // Page count is the total rounded up to whole pages of 20, so 45 remarks
                        // give 3 pages. It is recomputed on every iteration with the same value.
                        int noOfPages = (int) Math.ceil(noOfRecords * 1.0 / recordsPerPage);
                        request.setAttribute("noOfPages", noOfPages);
                        request.setAttribute("currentPage", page);
                        i++;

                    }
                }
                // Runs only when a result set was returned.
                setCircuitIdList();
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric page or TotalRows, adds "Search Failed" and
            // the view is still rendered.
            msgList.add("Search Failed");
        }
        return new Viewable("/apps/om/EzStatusRemarks.jsp");
    }

    /**
     * Current time as a GMT timestamp in the remarks service's date format.
     */
    private String getCalendarDate() {
        // Stays empty if formatting throws, so callers then send an empty timestamp.
        String s = "";
        // Literal 'T' and 'Z' around the fields give an ISO-8601 style string; the GMT zone set
        // below makes the trailing Z describe the value correctly.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();

        TimeZone tz = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(tz);

        try {
            s = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Looks up the current order's circuit rows by ORDER_NUMBER and ORDER_VERSION and publishes
     * every CIRCUIT column value as the "circuitList" request attribute.
     */
    private void setCircuitIdList() {
        List<String> circuitList = new ArrayList<String>();
        DataSourceCriteria cirCriteria = new DataSourceCriteria();
        cirCriteria.put("ORDER_NUMBER", omReq.getOrderNum());
        cirCriteria.put("ORDER_VERSION", omReq.getOrderVer());
        try {
            DataSourceResultSet ws = DataCloud.perform("getOrderDetails.CircuitDetails", cirCriteria);
            // Set before the empty check, so the view gets an empty list when no rows come back;
            // if perform throws first, the attribute is never set.
            request.setAttribute("circuitList", circuitList);
            if (ws == null || ws.getRowCount() == 0) {
                logger.info("no rows found in db");
                return;
            }
            for (DataSourceResult cir : ws.getRows()) {
                for (Map.Entry<String, Object> e : cir.entrySet()) {
                    String k = e.getKey();
                    // Key match is exact and case-sensitive, and the value is cast to String.
                    if ("CIRCUIT".equals(k)) {
                        circuitList.add((String) e.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Method to return the first page of remarks 
     */
    @GET
    @Produces(MediaType.TEXT_HTML)
    public Viewable doIndex() throws Exception {
        init();
        logger.info("In INDEX*******");


        List<UIAppCssGrid> remarksList = new ArrayList<UIAppCssGrid>();
        int recordsPerPage = 20;
        int page = 1;
        // Page defaults to 1; a non-numeric "page" parameter throws out of the method.
        if (request.getParameter("page") != null) {
            page = Integer.parseInt(request.getParameter("page"));
            logger.info("in page of do index");
        }

        DataSourceCriteria criteria = new DataSourceCriteria();
        logger.info("I am in Index::Order Number=" + omReq.getOrderNum() + "::Order Id =" + omReq.getOrderId());
        Calendar cal = Calendar.getInstance();
        final String txnId = SYSTEM_NAME + TX_HEADER_FRMT.get().format(cal.getTime());
        final String timestamp = getCalendarDate();

        criteria.put("WorkOrderId", omReq.getOrderNum());
        criteria.put("TxnId", txnId);
        criteria.put("TxnTimeStamp", timestamp);
        criteria.put("TxnSystemName", SYSTEM_NAME);
        // Row window is (page - 1) * 20 + 1 to page * 20, the same span search and pagination
        // compute, so page 2 asks for rows 21 to 40.
        criteria.put("FromRow", (page - 1) * recordsPerPage + 1);
        criteria.put("ToRow", page * recordsPerPage);
        criteria.put("wsse:Username", "<username>");
        criteria.put("wsse:Password", "<password>");
        criteria.put("SOAPAction", "http://remarks-service.example/remarks/v1_1/GetRemarks");

        DataSourceResultSet remarksWs = DataCloud.perform("EzStatusRemarks.GetRemarks", criteria);
        logger.info("remarks response---" + remarksWs.getRows().toString() + "size--" + remarksWs.getRowCount());

        String totalRows = "0";

        if (remarksWs != null) {
            List<DataSourceResult> innerList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse");
            if (innerList != null && innerList.size() > 0) {
                for (DataSourceResult outerDr : innerList) {
                    totalRows = outerDr.getString("TotalRows");
                }
            }
            logger.info("totalRows :: " + totalRows);
            int noOfRecords = Integer.parseInt(totalRows);
            // When the service reports zero remarks, the list is skipped, "No Remarks found" is
            // added to the messages, and "remarksList" is not set.
            if (noOfRecords > 0) {
                List<DataSourceResult> remarkTypeList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse/Remarks/RemarkList");
                logger.info("List Size :");

                if (remarkTypeList != null && remarkTypeList.size() > 0) {
                    logger.info("List Size : " + remarkTypeList.size());
                    int i = 0;
                    for (DataSourceResult innerDr : remarkTypeList) {
                        logger.info("remarkTypeList----" + remarkTypeList.size());
                        UIAppCssGrid kv = new UIAppCssGrid();
                        // As in search, the list is published by reference inside the loop, under
                        // "remarksList" here.
                        request.setAttribute("remarksList", remarksList);
                        String dateEntered = null;
                        dateEntered = innerDr.getString("DateEntered");
                        logger.info("order number" + innerDr.getString("WorkOrderId") + ":::Date=" + dateEntered);

                        // Grid ids here run "remarksListAD0", "remarksListAD1" and so on.
                        kv.setGridId("remarksListAD" + i);
                        String title = "Posted for: " + innerDr.getString("Type") + " By " + innerDr.getString("RemarkBy") + "," + innerDr.getString("CircuitId");
                        kv.setTitle(title);
                        kv.put("Remark", innerDr.getString("Text"));

                        remarksList.add(kv);
                        logger.info(title + "---" + remarksList.size());

                        int noOfPages = (int) Math.ceil(noOfRecords * 1.0 / recordsPerPage);
                        request.setAttribute("noOfPages", noOfPages);
                        // Current page is stored as an int here, while search and pagination store
                        // the raw String.
                        request.setAttribute("currentPage", page);

                        i++;

                    }
                }

            } else {
                msgList.add("No Remarks found");
            }

            // Circuit ids are published whether or not any remarks were found.
            setCircuitIdList();
        }
        return new Viewable("/apps/om/EzStatusRemarks.jsp");
    }


    /**
     * Method to support pagination
     */
    @POST
    @Path(value = "/page")
    @Produces(MediaType.TEXT_HTML)
    public Viewable pagination(@DefaultValue("1") @FormParam("page") String page, @FormParam("orderNum") String orderNum) throws Exception {
        init();
        logger.info("page coming" + page);
        // @DefaultValue supplies "1" when the form field is absent; only an empty string falls
        // back to the request parameter.
        if (page != null && "".equals(page)) {
            page = PUtil.nullToEmpty(request.getParameter("page"));
        }
        logger.info("page coming" + page);
        logger.info("In INDEX*******" + orderNum);
        List<UIAppCssGrid> remarksList = new ArrayList<UIAppCssGrid>();
        DataSourceCriteria criteria = new DataSourceCriteria();

        logger.info("I am in page::Order Number=" + omReq.getOrderNum() + "::Order Id =" + omReq.getOrderId());
        Calendar cal = Calendar.getInstance();
        final String txnId = SYSTEM_NAME + TX_HEADER_FRMT.get().format(cal.getTime());
        final String timestamp = getCalendarDate();

        criteria.put("WorkOrderId", omReq.getOrderNum());
        criteria.put("TxnId", txnId);
        criteria.put("TxnTimeStamp", timestamp);
        criteria.put("TxnSystemName", SYSTEM_NAME);
        // Same 20-row window as search: page 2 gives rows 21 to 40, and a non-numeric page throws
        // out of the method.
        criteria.put("FromRow", (Integer.parseInt(page) * 20) - 19);
        criteria.put("ToRow", Integer.parseInt(page) * 20);

        criteria.put("wsse:Username", "<username>");
        criteria.put("wsse:Password", "<password>");
        criteria.put("SOAPAction", "http://remarks-service.example/remarks/v1_1/GetRemarks");


        DataSourceResultSet remarksWs = DataCloud.perform("EzStatusRemarks.GetRemarks", criteria);
        logger.info("remarks response---" + remarksWs.getRows().toString() + "size--" + remarksWs.getRowCount());

        if (remarksWs != null) {
            String totalRows = "0";
            List<DataSourceResult> innerList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse");
            if (innerList != null && innerList.size() > 0) {
                for (DataSourceResult outerDr : innerList) {
                    totalRows = outerDr.getString("TotalRows");

                }
            }
            logger.info("totalRows :: " + totalRows);
            List<DataSourceResult> remarkTypeList = remarksWs.getRow(0).getListByPath("Body/GetRemarkResponse/Remarks/RemarkList");
            logger.info("List Size :");

            if (remarkTypeList != null && remarkTypeList.size() > 0) {
                logger.info("List Size : " + remarkTypeList.size());
                int i = 0;
                for (DataSourceResult innerDr : remarkTypeList) {
                    logger.info("remarkTypeList----" + remarkTypeList.size());
                    UIAppCssGrid kv = new UIAppCssGrid();
                    request.setAttribute("remarksList", remarksList);

                    String dateEntered = null;
                    dateEntered = innerDr.getString("DateEntered");
                    logger.info("order number" + innerDr.getString("WorkOrderId") + ":::Date=" + dateEntered);

                    // Grid ids here run "remarksList0", "remarksList1" and so on.
                    kv.setGridId("remarksList" + i);

                    String title = "Posted for: " + innerDr.getString("Type") + " By " + innerDr.getString("RemarkBy") + "," + innerDr.getString("CircuitId");
                    kv.setTitle(title);
                    kv.put("Remark", innerDr.getString("Text"));

                    remarksList.add(kv);

                    logger.info(title + "---" + remarksList.size());
                    int recordsPerPage = 20;
                    int noOfRecords = Integer.parseInt(totalRows);
                    int noOfPages = (int) Math.ceil(noOfRecords * 1.0 / recordsPerPage);
                    request.setAttribute("noOfPages", noOfPages);
                    request.setAttribute("currentPage", page);

                    i++;
                }
            }

            setCircuitIdList();
        }
        return new Viewable("/apps/om/EzStatusRemarks.jsp");
    }

}
