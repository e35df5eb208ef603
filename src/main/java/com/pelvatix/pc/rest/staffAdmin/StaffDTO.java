/*
 * Carries one staff member's details between layers as a mutable bean. It holds string fields for
 * names, ids, contact data, user type, organization and an inactive period, plus two string lists.
 * It is marked as a JAXB root element and its two lists carry Jackson names, so it can be bound to
 * XML or JSON. Both lists start empty rather than null, and toString prints every field for
 * logging.
 */
package com.pelvatix.pc.rest.staffAdmin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * POJO to transport the user details from one layer to other.
 */
@XmlRootElement
public class StaffDTO {

	private String lastName;
	private String firstName;
	private String vzId;
	private String teamnetId;
	private String racfId;
	private String phone;
	private String vnet;
	private String userType;
	private String vzOrganization;
	private String email;
	/**
	 * Pins the JSON key to usrWgList for both reading and writing; the annotation below does the
	 * same for allWgList.
	 */
	@JsonProperty("usrWgList")
	private List<String> usrWgList = new ArrayList<String>();
	@JsonProperty("allWgList")
	private List<String> allWgList = new ArrayList<String>();
	/**
	 * The inactive period is kept as plain strings, and no date format is checked here.
	 */
	private String inactiveStart;
	private String inactiveEnd;

	/**
	 * The no-argument constructor lets JAXB and Jackson create the object before filling it
	 * through the setters.
	 */
	public StaffDTO() { // Empty Constructor
	}


	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getVzId() {
		return vzId;
	}

	public void setVzId(String vzId) {
		this.vzId = vzId;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVnet() {
		return vnet;
	}

	public void setVnet(String vnet) {
		this.vnet = vnet;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getVzOrganization() {
		return vzOrganization;
	}

	public void setVzOrganization(String vzOrganization) {
		this.vzOrganization = vzOrganization;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the stored list itself, so callers that add to it change this object.
	 */
	public List<String> getUsrWgList() {
		return usrWgList;
	}

	/**
	 * Stores the given reference as is; passing null replaces the empty default, and the getter
	 * then returns null.
	 */
	public void setUsrWgList(List<String> usrWgList) {
		this.usrWgList = usrWgList;
	}

	public List<String> getAllWgList() {
		return allWgList;
	}

	public void setAllWgList(List<String> allWgList) {
		this.allWgList = allWgList;
	}

	public String getInactiveStart() {
		return inactiveStart;
	}

	public void setInactiveStart(String inactiveStart) {
		this.inactiveStart = inactiveStart;
	}

	public String getInactiveEnd() {
		return inactiveEnd;
	}

	public void setInactiveEnd(String inactiveEnd) {
		this.inactiveEnd = inactiveEnd;
	}

	@Override
	public String toString() {
		return "StaffDTO [lastName=" + lastName + ", firstName=" + firstName
				+ ", vzId=" + vzId + ", teamnetId=" + teamnetId + ", racfId="
				+ racfId + ", phone=" + phone + ", vnet=" + vnet
				+ ", userType=" + userType + ", vzOrganization="
				+ vzOrganization + ", email=" + email + ", usrWgList="
				+ usrWgList + ", allWgList=" + allWgList + ", inactiveStart="
				+ inactiveStart + ", inactiveEnd=" + inactiveEnd + "]";
	}	
	
}
