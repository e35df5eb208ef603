/*
 * Holds the identity of the user making a request, read from HTTP headers by init, plus a role
 * list and a preferences map that other code fills in. init takes each value from a primary header
 * and falls back to alternate header names, then to the session, then to UPIProperties. It
 * upper-cases the ids and builds a combined display name. UserPreferences reads the preferences
 * map to choose between insert and update, and writes each saved value back into it. hasRole works
 * only after setRoles has supplied a list.
 */
package com.pelvatix.pc.rest;

import com.pelvatix.pc.util.UPIProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class User {

    private final static Logger logger = Logger.getLogger(User.class.getName());

    // Common attributes ======================================================
    private String vzId;                     // VZID or SM_USER
    private String oneWorldID;
    private String firstName;                // mygivenname or FirstName
    private String lastName;                 // mysn or LastName
    private String phoneNo;                  // myvnet
    private String emailId;                  // mail_address


    public String getIsCcUser() {
		return isCcUser;
	}

	public void setIsCcUser(String isCcUser) {
		this.isCcUser = isCcUser;
	}

    private String completeNameAndVzid;
    private String teamnetId;
    private String racfId;
    private String legacyOrg;
    
    private String eid;
    private String glo;
    private String corpid;
    private String isCcUser;
    
    /**
     * Set to true by init when the Intermediate_Page property is YES or no teamnet id could be
     * found; init never sets it back to false.
     */
    boolean Intermediate_PageOn;

    private List<String> roles;

    // Persistent attributes ==================================================
    private Map<String, String> preferences = new HashMap<String, String>();

    public User() {
    }

    /**
     * Steps run in order because each fallback tests the field the earlier step left. Calling init
     * again overwrites the header-derived fields but leaves roles, preferences and racfId alone.
     */
    public void init(HttpServletRequest req) {
        teamnetId = req.getHeader("myuid");
        // noNull turns a missing name into "", so chk still sees it as missing and the fallbacks
        // run. After init, firstName and lastName are never null.
        firstName = noNull(req.getHeader("mygivenname"));
        lastName = noNull(req.getHeader("mysn"));
        phoneNo = req.getHeader("myvnet");
        garmAppLevel = req.getHeader("GARMAPPLEVEL");
        emailId = req.getHeader("mail_address");
        oneWorldID = req.getHeader("OneWorldID");

        // Fall back to alternate header names
        if(!chk(teamnetId)) {
            teamnetId = req.getHeader("OneWorldID");
        }
        if(!chk(firstName)) {
            firstName = noNull(req.getHeader("givenname"));
        }
        if(!chk(lastName)) {
            lastName = noNull(req.getHeader("sn"));
        }
        if(!chk(phoneNo)) {
            phoneNo = req.getHeader("telephonenumber");
        }
        if(!chk(garmAppLevel)) {
            garmAppLevel = req.getHeader("garmapplevel");
        }
        if(!chk(emailId)) {
            emailId = req.getHeader("emailid");
        }

        vzId = req.getHeader("VZID");
        
        setEid(req.getHeader("EID"));
        setGlo(req.getHeader("GLO"));		
		setCorpid(req.getHeader("corpid"));

        // vzId chain: VZID header, then SM_USER header, then the SM_USER session attribute.
        if(!chk(vzId)) {
            vzId = req.getHeader("SM_USER");
        }
        if(!chk(vzId)) {
            // getSession() with no arguments creates a session if none exists. An attribute that
            // is not a String throws ClassCastException here.
            vzId = (String) req.getSession().getAttribute("SM_USER");
        }       

        // Third source for the names, after the my* and lowercase headers.
        if(!chk(firstName)) {firstName = noNull(req.getHeader("FirstName"));}
        if(!chk(lastName)) {lastName = noNull(req.getHeader("LastName"));}
        
        
        // The fallback copies vzId before it is upper-cased; both fields are upper-cased at the
        // end of init.
        if(teamnetId == null || teamnetId.length()==0) // team net null  
        	teamnetId = vzId;
        
         
        String Intermediate_Page = UPIProperties.getProperty("Intermediate_Page");
        // Forces the intermediate page on when every source of id was empty, e.g. no myuid,
        // OneWorldID, VZID or SM_USER header and no session attribute.
        if(teamnetId == null || teamnetId.length()==0) // team net null 
        	Intermediate_Page = "YES";
        if(Intermediate_Page != null && Intermediate_Page.equalsIgnoreCase("YES"))
        {
        	Intermediate_PageOn = true;
        }
        
        // Unlike chk, this test trims, so a header of only spaces is replaced by the GarmAppLevel
        // property.
        if(garmAppLevel == null || garmAppLevel.trim().length() == 0) {
            garmAppLevel = UPIProperties.getProperty("GarmAppLevel");
        }
        // Upper-casing comes after all fallbacks, so whichever source supplied the id is
        // normalised.
        if(vzId != null) vzId = vzId.toUpperCase();
        if(teamnetId != null) teamnetId = teamnetId.toUpperCase();

        completeName = req.getHeader("cn");
        // Built from the cn header, which has no fallback, and the upper-cased vzId, e.g. "Jane
        // Roe [AB12]". With no cn header this gives "null [AB12]".
        completeNameAndVzid = getCompleteName() + " [" + getVzId() + "]";
        
        setLegacyOrg(req.getHeader("LegacyOrg"));
        // Only an absent header gets the NoOrgFound default; an empty LegacyOrg header stays "".
        if(getLegacyOrg() == null) {
        	setLegacyOrg("NoOrgFound");
        }
    }

    private String completeName;
    

    private String garmAppLevel;  
        
    
    public String getVzId() {
        return vzId;
    }

    public void setVzId(String vzId) {
        this.vzId = vzId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getGarmAppLevel() {
        return garmAppLevel;
    }

    public void setGarmAppLevel(String garmAppLevel) {
        this.garmAppLevel = garmAppLevel;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    
    public String getCompleteNameAndVzid() {
		return completeNameAndVzid;
	}

	public void setCompleteNameAndVzid(String completeNameAndVzid) {
		this.completeNameAndVzid = completeNameAndVzid;
	}

    /**
     * Compares case-insensitively, so "admin" matches "ADMIN". roles must have been set first,
     * because the loop walks the list directly.
     */
    public boolean hasRole(String role) {
    	for(String r : roles) {
            if(r.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public String getOneWorldID() {
    	return oneWorldID;
    }

    public void setOneWorldID(String oneWorldID) {
    	this.oneWorldID = oneWorldID;
    }
    
    public String getTeamnetId() {
		return teamnetId;
	}

	public void setTeamnetId(String teamnetId) {
		this.teamnetId = teamnetId;
	}
	
	 public String getRacfId() {
		return racfId;
	}

	public void setRacfId(String racfId) {
		this.racfId = racfId;
	}

	public Map<String, String> getPreferences() {
        return preferences;
    }

    public void setPreferences(Map<String, String> preferences) {
        this.preferences = preferences;
    }
    
    
    public String getLegacyOrg() {
		return legacyOrg;
	}

	public void setLegacyOrg(String legacyOrg) {
		this.legacyOrg = legacyOrg;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getGlo() {
		return glo;
	}

	public void setGlo(String glo) {
		this.glo = glo;
	}

	public String getCorpid() {
		return corpid;
	}

	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}

	/**
	 * True for any non-empty string, including one that is only whitespace.
	 */
	private boolean chk(String str) {
        if(str != null && str.length() > 0)
            return true;
        return false;
    }

    private String noNull(String arg) {
        if(arg==null) return "";
        return arg;
    }

	/**
	 * UserPreferences logs the whole User through this method, so every field here appears in its
	 * log lines.
	 */
	@Override
	public String toString() {
		return "User ["
				+ "vzId=" + vzId + ", "
				+ "oneWorldID=" + oneWorldID + ", "
				+ "firstName=" + firstName + ", "
				+ "lastName=" + lastName + ", "
				+ "phoneNo=" + phoneNo + ", "
				+ "emailId=" + emailId + ", "
				+ "garmAppLevel=" + garmAppLevel + ", "
				+ "completeName=" + completeName + ", "
				+ "completeNameAndVzid=" + completeNameAndVzid + ", "
				+ "teamnetId=" + teamnetId + ", "
				+ "racfId=" + racfId + ", "
				+ "legacyOrg=" + legacyOrg + ", "
				+ "eid=" + eid + ", "
				+ "glo=" + glo + ", "
				+ "corpid=" + corpid + ", "
				+ "roles=" + roles + ", "
				+ "preferences=" + preferences + "]";
	}

}
