/*
 * Serializable holder for one person's data as read from KIM: the emplId and netId, a tax id,
 * lists of names, emails, phones, addresses and affiliations, and a privacy preference. The
 * constructor fills every list and the preference with empty objects, so each getter returns a
 * non-null value until a setter stores null.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KimData implements Serializable {

	/**
	 * Fixed version id that Java serialization compares when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;
	private String emplId;
	private String netId;
	private List<IUEntityNameInfo> names;
	private List<IUEntityEmailInfo> emailAddresses;
	private List<IUEntityPhoneInfo> phoneNumbers;
	private List<IUEntityAddressInfo> addresses;
	private List<IUEntityAffiliationInfo> affiliation;
	private String taxId;	
	private IUEntityPrivacyPreferencesInfo privacyPreference;

	/**
	 * Lists start as empty ArrayLists, so callers can add entries without first setting a list.
	 */
	public KimData()
	{
		names = new ArrayList<IUEntityNameInfo>();
		emailAddresses = new ArrayList<IUEntityEmailInfo>();
		phoneNumbers = new ArrayList<IUEntityPhoneInfo>();
		addresses = new ArrayList<IUEntityAddressInfo>();
		privacyPreference = new IUEntityPrivacyPreferencesInfo();
		affiliation = new ArrayList<IUEntityAffiliationInfo>();
	}
	
	public String getTaxId() {
		return taxId;
	}

	public void setTaxId(String taxId) {
		this.taxId = taxId;
	}

	public String getEmplId() {
		return emplId;
	}

	public void setEmplId(String emplId) {
		this.emplId = emplId;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	/**
	 * Getters return the stored list itself, so a caller that changes it changes this object as
	 * well.
	 */
	public List<IUEntityNameInfo> getNames() {
		return names;
	}

	/**
	 * Setters keep the reference they are given without copying it, and accept null.
	 */
	public void setNames(List<IUEntityNameInfo> names) {
		this.names = names;
	}

	public List<IUEntityEmailInfo> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(List<IUEntityEmailInfo> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public List<IUEntityPhoneInfo> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<IUEntityPhoneInfo> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public List<IUEntityAddressInfo> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<IUEntityAddressInfo> addresses) {
		this.addresses = addresses;
	}

	public List<IUEntityAffiliationInfo> getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(List<IUEntityAffiliationInfo> affiliation) {
		this.affiliation = affiliation;
	}

	public IUEntityPrivacyPreferencesInfo getPrivacyPreference() {
		return privacyPreference;
	}

	public void setPrivacyPreference(IUEntityPrivacyPreferencesInfo privacyPreference) {
		this.privacyPreference = privacyPreference;
	}
	
	
}
