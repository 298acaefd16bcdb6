/*
 * Holds a person's name parts under a name type code. The Unmasked getters return the raw fields,
 * and getFormattedNameUnmasked builds a display form. equals compares the type code and all four
 * name parts null-safely.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class IUEntityNameInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;
	
	protected String nameTypeCode;
	protected String firstName;
	protected String middleName;
	protected String lastName;	
	protected String suffix;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getNameTypeCode() {
		return nameTypeCode;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}	
	
	public void setNameTypeCode(String nameTypeCode) {
		this.nameTypeCode = nameTypeCode;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}	
	
    public String getFirstNameUnmasked() {
        return firstName;
    }  
    
    /**
     * Builds last, first and an optional middle name: lastName Smith, firstName Ann and middleName
     * Lee give "Smith, Ann Lee", and with no middle name the result is "Smith, Ann". A null first
     * or last name appears as the text null, and suffix is never included.
     */
    public String getFormattedNameUnmasked() {
   		return lastName + ", " + firstName + (middleName == null ? "" : " " + middleName);
   	}
   	
   	public String getLastNameUnmasked() {
        return lastName;
   	}
    
    public String getMiddleNameUnmasked() {
        return middleName;
   	}
    
   	public String getSuffixUnmasked() {
        return suffix;
   	}
    
    public boolean equals(Object obj) {
        if (obj instanceof IUEntityNameInfo) {
        	IUEntityNameInfo iuEntityNameInfo = (IUEntityNameInfo) obj;
        	// Reads this object's type code from the field directly and the other object's through
        	// its getter; both give the same value here.
        	if ( StringUtils.equals(nameTypeCode, iuEntityNameInfo.getNameTypeCode()) 
        			&& StringUtils.equals(getFirstName(), iuEntityNameInfo.getFirstName())
        			&& StringUtils.equals(getMiddleName(), iuEntityNameInfo.getMiddleName())
        			&& StringUtils.equals(getLastName(), iuEntityNameInfo.getLastName())
        			&& StringUtils.equals(getSuffix(), iuEntityNameInfo.getSuffix())) {
        		return true;
        	}
        }
        return false;
	}
}
