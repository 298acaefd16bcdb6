/*
 * Pairs one employment record with the affiliation id it belongs to, so each added or removed
 * employment entry carries its affiliation; for an affiliation with no stored match that id is a
 * freshly drawn sequence number.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityEmploymentInformationInfo;

public class EmploymentInfoDiffListInstance {

	private String affiliationId;
	private IUEntityEmploymentInformationInfo iuEntityEmploymentInfo;

	public String getAffiliationId() {
    	return affiliationId;
    }
	public void setAffiliationId(String affiliationId) {
    	this.affiliationId = affiliationId;
    }
	public IUEntityEmploymentInformationInfo getIuEntityEmploymentInfo() {
    	return iuEntityEmploymentInfo;
    }
	public void setIuEntityEmploymentInfo(IUEntityEmploymentInformationInfo iuEntityEmploymentInfo) {
    	this.iuEntityEmploymentInfo = iuEntityEmploymentInfo;
    }
}
