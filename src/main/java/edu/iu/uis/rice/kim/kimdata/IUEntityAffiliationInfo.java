/*
 * Holds one affiliation of a person: a type code, a campus code and a list of employment records.
 * Two instances are equal when the type and campus codes match, compared null-safely through
 * StringUtils.equals. The employment list takes no part in equals.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IUEntityAffiliationInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;
	
	protected String affiliationTypeCode;
	protected String campusCode;
	/**
	 * Starts as an empty ArrayList, but the setter stores whatever list it is given, including
	 * null.
	 */
	protected List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfo = new ArrayList<IUEntityEmploymentInformationInfo>();	
	
	public List<IUEntityEmploymentInformationInfo> getIuEntityEmploymentInformationInfo() {
		return iuEntityEmploymentInformationInfo;
	}

	public void setIuEntityEmploymentInformationInfo(List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfo) {
		this.iuEntityEmploymentInformationInfo = iuEntityEmploymentInformationInfo;
	}

	public String getAffiliationTypeCode() {
		return affiliationTypeCode;
	}
	
	public String getCampusCode() {
		return campusCode;
	}
	
	public void setAffiliationTypeCode(String affiliationTypeCode) {
		this.affiliationTypeCode = affiliationTypeCode;
	}
	
	public void setCampusCode(String campusCode) {
		this.campusCode = campusCode;
	}	
	
	@Override
	public boolean equals(Object obj) {
        if (obj instanceof IUEntityAffiliationInfo) {
        	IUEntityAffiliationInfo iuEntityAffiliationInfo = (IUEntityAffiliationInfo) obj;
        	if ( StringUtils.equals(getAffiliationTypeCode(), iuEntityAffiliationInfo.getAffiliationTypeCode())
        			&& StringUtils.equals(getCampusCode(), iuEntityAffiliationInfo.getCampusCode())			// campus may be null
        	)
        	{	
	        	return true;
        	}
        }
        return false;
	}
	
	/**
	 * Compares two lists position by position with IUEntityEmploymentInformationInfo.equals, so
	 * the same records in a different order count as different. Lists of unequal size return false
	 * at once, and two empty lists return true. Both lists must be non-null.
	 */
	private boolean compareEmploymentInformation( List<IUEntityEmploymentInformationInfo> expectedImplInfos, List<IUEntityEmploymentInformationInfo> actualImplInfos){
		Boolean result = false;
		if(expectedImplInfos.size() != actualImplInfos.size()) {
			return false;
		} else {
			for(int i = 0; i < actualImplInfos.size(); i++){
				IUEntityEmploymentInformationInfo expectedImplInfo = expectedImplInfos.get(i);
				IUEntityEmploymentInformationInfo actualImplInfo = actualImplInfos.get(i);

				result = expectedImplInfo.equals(actualImplInfo);

				if (result.equals(false)){
					return false;
				}
			}
		}
		
		return true;
	}
}
