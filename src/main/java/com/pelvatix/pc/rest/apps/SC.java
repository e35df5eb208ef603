/*
 * String constants for agent logon and logoff, task close, task and order transfer to a user, and
 * start-work codes.
 */
package com.pelvatix.pc.rest.apps;

public class SC {
    public static final String AGENT_LOGIN = "AGTLOGON";
    public static final String AGENT_LOGOUT = "AGTLOGOFF";  
    public static final String CC_AGENT_TRANSFER_CLOSE= "TASKCLOSE";
    public static final String CC_AGENT_TRANSFER_TASK= "TASKXFUSR";
    public static final String CC_AGENT_TRANSFER_ORDER= "ORDXFUSR";
    public static final String START_WORK= "STARTWORK";
}
