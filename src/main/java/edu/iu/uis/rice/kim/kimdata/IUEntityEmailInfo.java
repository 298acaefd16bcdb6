/*
 * Carries an email type code and an address; equals matches both fields null-safely, so two
 * instances with both fields null are equal.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class IUEntityEmailInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;

	protected String emailTypeCode;
	protected String emailAddress;

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getEmailTypeCode() {
		return emailTypeCode;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setEmailTypeCode(String emailTypeCode) {
		this.emailTypeCode = emailTypeCode;
	}
	
	/**
	 * Returns the same field as getEmailAddress; no masking is applied here.
	 */
	public String getEmailAddressUnmasked() {
		return this.emailAddress;
	}
	
	/**
	 * Any object that is not an IUEntityEmailInfo, including null, gives false.
	 */
	public boolean equals(Object obj) {
        if (obj instanceof IUEntityEmailInfo) {
        	IUEntityEmailInfo iuEntityEmailInfo = (IUEntityEmailInfo) obj;
        	if ( StringUtils.equals(getEmailAddress(), iuEntityEmailInfo.getEmailAddress())
        			&& StringUtils.equals(getEmailTypeCode(), iuEntityEmailInfo.getEmailTypeCode() )) {
        		return true;
        	}
        }
        return false;
	}
}
