/*
 * Keeps one object per HTTP session that holds the logged-in User, and builds it on the first
 * request of that session. The first getPCSession call runs initUser. initUser fills the user from
 * the request, loads roles and preferences, looks up or inserts a user profile, records a logon
 * audit and sets the CC-user flag, mostly through named DataCloud operations. Later calls return
 * the stored object until remove drops it. Most lookup failures are logged rather than thrown, so
 * the session is still created with whatever data was obtained.
 */
package com.pelvatix.pc.rest;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.rest.apps.AgentAuditAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class PCSession {
    
    private static final Logger logger = Logger.getLogger(PCSession.class.getName());
    /**
     * Session attribute name under which the PCSession is stored and removed.
     */
    private static final String key = "PCSession";

    User user;
    /**
     * After removal, the next getPCSession call rebuilds the user and repeats every lookup, insert
     * and audit in initUser.
     */
    public static void remove(HttpServletRequest req){
        req.getSession().removeAttribute(key);
    }
    /**
     * getSession() creates an HTTP session when none exists. When the attribute is missing,
     * initUser runs, every request header is logged with cookie and authorization values masked,
     * and the new object is stored.
     */
    public static PCSession getPCSession(HttpServletRequest req) {
        logger.config("HttpServletRequest - start");
        PCSession s = (PCSession)req.getSession().getAttribute(key);
        if (s == null) {
            s = new PCSession();
            User u = initUser(req);
            logger.log(Level.WARNING,"HttpServletRequest - initializing new pc session for {0}",u);
            Enumeration headerNames = req.getHeaderNames();
            while(headerNames.hasMoreElements()) {
              String headerName = (String)headerNames.nextElement();
              // credential-bearing headers are not written to the log
              boolean sensitive = "cookie".equalsIgnoreCase(headerName) || "authorization".equalsIgnoreCase(headerName);
              String headerValue = sensitive ? "****" : req.getHeader(headerName);
              logger.log(Level.WARNING,"Header Name: {0}    Header Value: {1}",new Object[]{headerName, headerValue});
            }
            
            s.user = u;
            req.getSession().setAttribute(key,s);
        }
        
        logger.config("HttpServletRequest - end");
        
        return s;
    }
    
    public User getUser(){
        return user;
    }
    
    /**
     * Order matters here. init must fill the VzId before roles and preferences are fetched by it.
     * The profile step may set the teamnet id that CheckforCCUser reads before it falls back to
     * its own lookup.
     */
    private static User initUser(HttpServletRequest req){
        User u = new User();
        AgentAuditAction audit = new AgentAuditAction();

        u.init(req);
        u.setRoles(getRoles(u.getVzId()));
        u.setPreferences(UserPreferences.getUserPreferences(u.getVzId()));
        logger.info(u.toString());
        
        getOrCreateUserProfile(u);
        
        try {
          // A failed audit call is printed and ignored, so login goes on.
          audit.agentAudit("AGTLOGON", u.getVzId(), "", "", "PC-GUI", "", "", "-1", "-1", "", "");
        } catch (Exception e) {
          e.printStackTrace();
        }
        
       
        /*
          Method to check and assign logged in user is CC_USER or not
        */
        CheckforCCUser(req,u);
        logger.info(u.toString());
        return u;
    }
    /**
     * Collects PRIV_NAME from each row of getSecPrivList; on an exception it returns the roles
     * gathered so far, possibly none.
     */
    private static List<String> getRoles(String vzid){
        
        DataSourceCriteria criteria = new DataSourceCriteria();            
        criteria.put("vzid", vzid);
        List<String> roles = new ArrayList<String>();
           
            try {
                DataSourceResultSet result = DataCloud.perform("getSecPrivList", criteria);
                Iterator<DataSourceResult> itr = result.iterator();
                while (itr.hasNext()) {
                    roles.add(itr.next().getString("PRIV_NAME"));
                }
                logger.log(Level.INFO,"roles: {0}", roles);
            } catch (Exception ex) {
                logger.severe(ex.toString());
            }
            return roles;
    }    
    /**
     * When the profile exists, takes both ids from its first row; with zero rows, a profile is
     * inserted instead. Any exception is logged and swallowed.
     */
    private static void getOrCreateUserProfile(User user){
        try {
            DataSourceCriteria criteria = new DataSourceCriteria();
            criteria.put("vzid", user.getVzId());
            DataSourceResultSet result = DataCloud.perform("getUserProfileByVzId", criteria);
            if (result.getRowCount() > 0) {
                user.setTeamnetId(result.getRow(0).getString("UPI_TEAMNET_ID"));
                user.setRacfId(result.getRow(0).getString("NETPRO_RACF_ID"));
            } else {
                createUserProfile(user);
            }
        } catch (Exception ex) {
            Logger.getLogger(PCSession.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Fetches the RACF id first so that it goes into the insert. An empty first or last name is
     * sent as a single space, and an update count other than 1 is only logged.
     */
    private static void createUserProfile(User user) throws Exception{
        String racfId = getRacfId(user);
        user.setRacfId(racfId);
        logger.log(Level.INFO,"RACF_ID:{0}", racfId);

        DataSourceCriteria criteria = new DataSourceCriteria();            
        criteria.put("teamnetid",user.getTeamnetId());
        criteria.put("firstname",user.getFirstName().length() == 0?" ":user.getFirstName());
        criteria.put("lastname",user.getLastName().length() == 0?" ":user.getLastName());
        criteria.put("usertype","U");
        criteria.put("netproracfid",user.getRacfId());
        criteria.put("defaultview",null);
        criteria.put("tsoid",null);
        criteria.put("fneuserinitial",null);
        criteria.put("disptransfermsg",null);
        criteria.put("emailaddr",user.getEmailId());
        criteria.put("vzid",user.getVzId());
        
        DataSourceResultSet result = DataCloud.perform("insertUserProfile", criteria);
        if (result.getUpdateCount() == 1) {
            logger.info("Successfully inserted user_profile");
        } else {
            logger.info("Error inserting user_profile");
        }
    }
    /**
     * Sends the current date formatted as yyyyMMdd as the transaction id. A ReturnCode of 500
     * yields null; any other code returns the first RacfIds entry.
     */
    private static String getRacfId(User user) throws Exception{
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        
        DataSourceCriteria criteria = new DataSourceCriteria();            
        criteria.put("teamnetId", user.getTeamnetId());
        criteria.put("clientId", "UPIWeb");
        criteria.put("transactionId", format.format(new Date()));

        DataSourceResultSet result = DataCloud.perform("EmployeeLookup.searchByTeamnetId",criteria);
            
            DataSourceResult mreturn = (DataSourceResult)result.getRow(0).getByPath("Body/searchByTeamnetIdResponse/return"); 
            logger.info(mreturn.toString());
            String status = mreturn.getString("ReturnCode");
            if (status.equals("500")) {
                return null;
            }
            else
            {
                  return mreturn.getListOfString("RacfIds").get(0);
            }          

    }

    /**
     * Sets isCcUser to the string true when the first row's COUNT is above zero. It is false when
     * the count is zero or when the response or its rows are null. If an exception occurs first,
     * the user keeps an empty string.
     */
    private static void CheckforCCUser(HttpServletRequest req,User user){
        DataSourceCriteria criteria = new DataSourceCriteria();            
        String isCcUser = "";
        long cnt = 0;
        String teamnetId = "";
        try {
            if(user.getTeamnetId() != null)
                teamnetId = user.getTeamnetId();
            else
            {
                // A null teamnet id is looked up by VzId and stored on the user; it may be an
                // empty string when nothing is found.
                teamnetId = getTeamnetIdFromVzid(user.getVzId());
                user.setTeamnetId(teamnetId);   
            }
            criteria.put("TEAMNETID", user.getTeamnetId());
            criteria.put("WORKPOOL", "VRMWORKPOOL");
            DataSourceResultSet ws_result = DataCloud.perform("Vrm.isCCUser",criteria);
                if(ws_result != null )
                {
                    if(ws_result.getRows() != null )
                    {
                        cnt = ws_result.getRow(0).getLong("COUNT");

                        if(cnt > 0)
                        isCcUser = "true";
                        else
                        isCcUser = "false";
                    }
                    else
                    {
                        isCcUser = "false";
                        logger.info("Webservice Response is NULL.");
                    }
                }
                else
                {
                    isCcUser = "false";
                    logger.info("Webservice Response is NULL.");
                }
          }
         catch (Exception ex) {
        Logger.getLogger(PCSession.class.getName()).log(Level.SEVERE, null, ex);
              }
             user.setIsCcUser(isCcUser);
             logger.info("The User  value is::"+user.getIsCcUser());
         }        
    
    /**
     * Upper-cases the VzId before querying. Returns an empty string when the result or its first
     * row is null, or when any exception occurs, including one from a null vzId.
     */
    private static String getTeamnetIdFromVzid(String vzId)
    {
        DataSourceCriteria criteria = new DataSourceCriteria();
        String teamnetId = "";
        try {
            criteria.put("vzid", vzId.toUpperCase());
            DataSourceResultSet ws = DataCloud.perform("getTeamnetId",criteria);
            if(ws != null)
            {
               if(ws.getRow(0) != null)            
                  teamnetId = ws.getRow(0).getString("UPI_TEAMNET_ID");
               else
                  logger.info("No Data");   
            }
            else
            {
               logger.info("No Records Found in DB");
            }

            logger.info("TeamnetId is::"+teamnetId);
        } catch (Exception e) {
            logger.log(Level.WARNING,"Getting Exception while calling the Database"+e,e);
        }
        
        return teamnetId;
    
    }
}
