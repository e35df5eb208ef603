/*
 * Holds one status-listener request as a plain bean with a getter and setter per field. Each
 * String field starts as an empty string, userrole starts null, and the two long ids start at 0.
 * Unset String fields therefore reach TaskService as "" rather than null, unless a setter was
 * given null. The controller sets a subset of the fields, and TaskService copies some of them into
 * data-source criteria.
 */
package com.pelvatix.pc.rest.apps.tds;

/**
 * Status listener request data for a task.
 * 
 */

public class TdsStatusListnerObject {

	
	/**
	 * Sent as SystemName; the controller always sets "UPI".
	 */
	private String systemName = "";
	/**
	 * Sent as Item. Resume and reschedule fill it from the task_id parameter, while completion
	 * leaves the empty default.
	 */
	private String item = "";
	/**
	 * Sent as SystemFunction: "Complete" for completion, or the task name followed by "Resume"
	 * otherwise.
	 */
	private String systemFunction = "";
	/**
	 * Sent as ResponseCode1: "0003" on completion and "0000" on resume and reschedule.
	 */
	private String responseCode1 = "";
	private String responseMessage = "";
	/**
	 * Sent under the taskName criteria key as is for flag "C", and with "Resume" appended for any
	 * other flag.
	 */
	private String activ = "";
	/**
	 * Sent as OrdNbr, taken from the order parameter as given, so a missing parameter makes it
	 * null.
	 */
	private String ordNbr = "";
	/**
	 * Set to a single space on completion; TaskService does not put it in the criteria.
	 */
	private String custSite = "";
	/**
	 * Sent as RacfUserId, with null replaced by a single space; the controller never sets it, so
	 * the empty default is sent.
	 */
	private String racfUserId = "";
	private String agentAction = "";
	private String agentId = "";
	private String applicationName = "";
	/**
	 * The two long ids default to 0 and are not set by the controller.
	 */
	private long orderId ;
	private long taskId ;
	/**
	 * Sent under the Activ criteria key, the reverse of activ, which goes under taskName.
	 */
	private String taskName = "";
	/**
	 * Null by default, unlike the String fields. getUserrole returns the stored array itself, so a
	 * caller that changes it changes this object.
	 */
	private String [] userrole = null;
	/**
	 * Read only for flag "C", where the controller sets "COMP"; other flags send an empty MsgId
	 * whatever this holds.
	 */
	private String msgId = "";
	private String ordType = "";
	private String suppOrd = "";
	private String eventTime = "";
	/**
	 * Read only for reschedule, where it carries the resch_date parameter unchanged.
	 */
	private String stdSchedActiv = "";
	private String responseCode2 = "";
	private String genericSequence = "";
	private String icsc = "";
	private String locnOther = "";
	private String msgParms = "";
	private String suppToCancel = "";
	private String cntlEnd = "";
	private String expdtOrd = "";
	private String postWorkReq = "";
	private String changeOrderType = "";
	private String lastTry = "";
	private String dupCntrlFlag = "";

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getSystemFunction() {
		return systemFunction;
	}

	public void setSystemFunction(String systemFunction) {
		this.systemFunction = systemFunction;
	}

	public String getResponseCode1() {
		return responseCode1;
	}

	public void setResponseCode1(String responseCode1) {
		this.responseCode1 = responseCode1;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getActiv() {
		return activ;
	}

	public void setActiv(String activ) {
		this.activ = activ;
	}

	public String getOrdNbr() {
		return ordNbr;
	}

	public void setOrdNbr(String ordNbr) {
		this.ordNbr = ordNbr;
	}

	public String getCustSite() {
		return custSite;
	}

	public void setCustSite(String custSite) {
		this.custSite = custSite;
	}

	public String getRacfUserId() {
		return racfUserId;
	}

	public void setRacfUserId(String racfUserId) {
		this.racfUserId = racfUserId;
	}

	public String getAgentAction() {
		return agentAction;
	}

	public void setAgentAction(String agentAction) {
		this.agentAction = agentAction;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String[] getUserrole() {
		return userrole;
	}

	public void setUserrole(String[] userrole) {
		this.userrole = userrole;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getOrdType() {
		return ordType;
	}

	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}

	public String getSuppOrd() {
		return suppOrd;
	}

	public void setSuppOrd(String suppOrd) {
		this.suppOrd = suppOrd;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getStdSchedActiv() {
		return stdSchedActiv;
	}

	public void setStdSchedActiv(String stdSchedActiv) {
		this.stdSchedActiv = stdSchedActiv;
	}

	public String getResponseCode2() {
		return responseCode2;
	}

	public void setResponseCode2(String responseCode2) {
		this.responseCode2 = responseCode2;
	}

	public String getGenericSequence() {
		return genericSequence;
	}

	public void setGenericSequence(String genericSequence) {
		this.genericSequence = genericSequence;
	}

	public String getIcsc() {
		return icsc;
	}

	public void setIcsc(String icsc) {
		this.icsc = icsc;
	}

	public String getLocnOther() {
		return locnOther;
	}

	public void setLocnOther(String locnOther) {
		this.locnOther = locnOther;
	}

	public String getMsgParms() {
		return msgParms;
	}

	public void setMsgParms(String msgParms) {
		this.msgParms = msgParms;
	}

	public String getSuppToCancel() {
		return suppToCancel;
	}

	public void setSuppToCancel(String suppToCancel) {
		this.suppToCancel = suppToCancel;
	}

	public String getCntlEnd() {
		return cntlEnd;
	}

	public void setCntlEnd(String cntlEnd) {
		this.cntlEnd = cntlEnd;
	}

	public String getExpdtOrd() {
		return expdtOrd;
	}

	public void setExpdtOrd(String expdtOrd) {
		this.expdtOrd = expdtOrd;
	}

	public String getPostWorkReq() {
		return postWorkReq;
	}

	public void setPostWorkReq(String postWorkReq) {
		this.postWorkReq = postWorkReq;
	}

	public String getChangeOrderType() {
		return changeOrderType;
	}

	public void setChangeOrderType(String changeOrderType) {
		this.changeOrderType = changeOrderType;
	}

	public String getLastTry() {
		return lastTry;
	}

	public void setLastTry(String lastTry) {
		this.lastTry = lastTry;
	}

	public String getDupCntrlFlag() {
		return dupCntrlFlag;
	}

	public void setDupCntrlFlag(String dupCntrlFlag) {
		this.dupCntrlFlag = dupCntrlFlag;
	}
	
}
