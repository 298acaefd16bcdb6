/*
 * Carries one employment record: record id, status, type and primary department codes, base salary
 * and a primary flag. equals compares every field except employmentRecordId, so two records that
 * differ only by id are equal.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IUEntityEmploymentInformationInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;
	
	protected String employmentRecordId;
	protected String employeeStatusCode;
	protected String employeeTypeCode;
	protected String primaryDepartmentCode;
	/**
	 * Defaults to 0.0 rather than null. The setter accepts null, and equals compares through
	 * ObjectUtils.equals, so two null salaries match but null never matches 0.0.
	 */
	protected Double baseSalaryAmount = 0.0d;	
	/**
	 * A new record counts as primary until setPrimary(false) is called.
	 */
	protected boolean primary = true;
	private static final Logger Log = Logger.getLogger(IUEntityEmploymentInformationInfo.class);

	public Double getBaseSalaryAmount() {
		return baseSalaryAmount;
	}

	public String getEmployeeStatusCode() {
		return employeeStatusCode;
	}

	public String getEmployeeTypeCode() {
		return employeeTypeCode;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setBaseSalaryAmount(Double baseSalaryAmount) {
		this.baseSalaryAmount = baseSalaryAmount;
	}

	public void setEmployeeStatusCode(String employeeStatusCode) {
		this.employeeStatusCode = employeeStatusCode;
	}

	public void setEmployeeTypeCode(String employeeTypeCode) {
		this.employeeTypeCode = employeeTypeCode;
	}
	
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getPrimaryDepartmentCode() {
		return primaryDepartmentCode;
	}

	public void setPrimaryDepartmentCode(String primaryDepartmentCode) {
		this.primaryDepartmentCode = primaryDepartmentCode;
	}

	public String getEmploymentRecordId() {
		return employmentRecordId;
	}

	public void setEmploymentRecordId(String employmentRecordId) {
		this.employmentRecordId = employmentRecordId;
	}

	public boolean equals(Object obj) {
        if (obj instanceof IUEntityEmploymentInformationInfo) {
        	IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = (IUEntityEmploymentInformationInfo) obj;
			// Status, type and department codes use null-safe StringUtils.equals. Salary is
			// compared by value through ObjectUtils.equals, so 50000.0 equals 50000.0 even when
			// held in separate Double objects.
			if ( StringUtils.equals(getEmployeeStatusCode(), iuEntityEmploymentInformationInfo.getEmployeeStatusCode())
					&& StringUtils.equals(getEmployeeTypeCode(), iuEntityEmploymentInformationInfo.getEmployeeTypeCode())
					&& StringUtils.equals(getPrimaryDepartmentCode(), iuEntityEmploymentInformationInfo.getPrimaryDepartmentCode())
					&& ObjectUtils.equals(getBaseSalaryAmount(), iuEntityEmploymentInformationInfo.getBaseSalaryAmount())
					&& isPrimary() == iuEntityEmploymentInformationInfo.isPrimary()
	        	) {
				return true;
        	}
        }
        return false;		
	}		
	
}
