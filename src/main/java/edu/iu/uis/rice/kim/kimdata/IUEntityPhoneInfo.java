/*
 * Holds a phone type code and a number; equals matches both fields null-safely and returns false
 * for any other type.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class IUEntityPhoneInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;

	protected String phoneTypeCode;
	protected String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneTypeCode() {
		return phoneTypeCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneTypeCode(String phoneTypeCode) {
		this.phoneTypeCode = phoneTypeCode;
	}	    
	
    /**
     * Appends the stored number unchanged to a buffer and returns it, so the result equals
     * phoneNumber, except that a null number yields the text null.
     */
    public String getFormattedPhoneNumberUnmasked() {
   		StringBuffer sb = new StringBuffer( 30 );
   		sb.append( phoneNumber );
   		return sb.toString();
   	}
   	
   	/**
   	 * Returns the raw field, which may be null, unlike the formatted getter.
   	 */
   	public String getPhoneNumberUnmasked() {
        return phoneNumber;
   	}
    
    public boolean equals(Object obj) {
        if (obj instanceof IUEntityPhoneInfo) {
        	IUEntityPhoneInfo iuEntityPhoneInfo = (IUEntityPhoneInfo) obj;        	
        	if ( StringUtils.equals(getPhoneNumber(), iuEntityPhoneInfo.getPhoneNumber()) 
        			&& StringUtils.equals(getPhoneTypeCode(), iuEntityPhoneInfo.getPhoneTypeCode())) {
        		return true;
        	}
        }
        return false;
	}
}
