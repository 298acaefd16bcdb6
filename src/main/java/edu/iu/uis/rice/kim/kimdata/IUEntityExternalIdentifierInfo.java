/*
 * Holds an external identifier as a type code plus an id value; equals matches both fields
 * null-safely and rejects any other type, null included.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class IUEntityExternalIdentifierInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;
	
    protected String externalIdentifierTypeCode;
    /**
     * Stored as given; no encryption or masking happens in this class.
     */
    protected String externalId;
    
    public String getExternalId() {
        return this.externalId;
    }

    public String getExternalIdentifierTypeCode() {
        return this.externalIdentifierTypeCode;
    }

    
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
    public void setExternalIdentifierTypeCode(String externalIdentifierTypeCode) {
        this.externalIdentifierTypeCode = externalIdentifierTypeCode;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof IUEntityExternalIdentifierInfo) {
        	IUEntityExternalIdentifierInfo iuEntityExternalIdentifierInfo = (IUEntityExternalIdentifierInfo) obj;
        	// Both the type code and the id must match, so the same id under a different type code
        	// is not equal.
        	if ( StringUtils.equals( getExternalIdentifierTypeCode(), iuEntityExternalIdentifierInfo.getExternalIdentifierTypeCode()) 
        			&& StringUtils.equals(getExternalId(), iuEntityExternalIdentifierInfo.getExternalId())) {
        		return true;
        	}
        }
        return false;
	}	
}
