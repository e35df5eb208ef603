/*
 * Base for the order manager panel resources. JAX-RS injects the fields marked @Context: the
 * servlet request, the response, the parsed request object and the session. Each handler must call
 * init first, because init creates the message list and publishes it, along with the resource
 * itself, as request attributes for the JSP.
 */
package com.pelvatix.pc.rest.apps.om;

import com.pelvatix.pc.rest.PCSession;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;

public class OrderManagerPanel {


    @Context
    HttpServletRequest request;

    @Context
    HttpServletResponse response;

    @Context
    OrderManagerReqIn omReq;

    List<String> msgList;

    @Context
    protected PCSession pcSession;

    protected void init() {
        msgList = new ArrayList<String>();
        request.setAttribute("msgList", msgList);
        request.setAttribute("resource", this);
    }

    public OrderManagerReqIn getOmReq() {
        return omReq;
    }

    public void setOmReq(OrderManagerReqIn omReq) {
        this.omReq = omReq;
    }


    public List<String> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
    }

    public String spanRed(String val) {
        return new StringBuilder("<span class='txtRed'>").append(val).append("</span>").toString();
    }
}
