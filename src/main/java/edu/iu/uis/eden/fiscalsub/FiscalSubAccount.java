/*
 * Row bean for one sub-account, filled by FiscalSubAccountDAOImpl through BeanPropertyRowMapper.
 * That mapper matches underscored column names to these properties, so CHART_OF_ACCOUNTS_CODE sets
 * chartOfAccountsCode. Renaming a field therefore breaks the mapping unless the column changes
 * with it.
 */
package edu.iu.uis.eden.fiscalsub;

import java.util.LinkedHashMap;

import org.kuali.rice.kns.bo.PersistableBusinessObjectBase;

/**
 * A sub-account of an account, with the organization that owns it and its fiscal officer.
 */
public class FiscalSubAccount extends PersistableBusinessObjectBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Chart, account number and sub-account number together are the lookup key used by
	 * getSubAccount, and results are sorted by them in that order.
	 */
	private String chartOfAccountsCode;
	private String accountNumber;
	private String subAccountNumber;
	/**
	 * Searched case-insensitively anywhere in the text, so "fund" finds "General Fund".
	 */
	private String description;
	private String accountType;
	private String indent;
	/**
	 * Matched together with reportsToOrganizationCode and the chart by
	 * getSubAccountsByReportsToOrg.
	 */
	private String organizationCode;
	private String reportsToOrganizationCode;
	/**
	 * emplId and uuid are exact-match search criteria, each skipped when blank.
	 */
	private String emplId;
	private String uuid;

	public String getChartOfAccountsCode() {
		return chartOfAccountsCode;
	}

	public void setChartOfAccountsCode(String chartOfAccountsCode) {
		this.chartOfAccountsCode = chartOfAccountsCode;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getSubAccountNumber() {
		return subAccountNumber;
	}

	public void setSubAccountNumber(String subAccountNumber) {
		this.subAccountNumber = subAccountNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getIndent() {
		return indent;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getReportsToOrganizationCode() {
		return reportsToOrganizationCode;
	}

	public void setReportsToOrganizationCode(String reportsToOrganizationCode) {
		this.reportsToOrganizationCode = reportsToOrganizationCode;
	}

	public String getEmplId() {
		return emplId;
	}

	public void setEmplId(String emplId) {
		this.emplId = emplId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Only the three key fields appear in the string form; the descriptive fields are left out.
	 */
	@Override
	protected LinkedHashMap toStringMapper() {
		LinkedHashMap mapper = new LinkedHashMap();
		mapper.put("chartOfAccountsCode", chartOfAccountsCode);
		mapper.put("accountNumber", accountNumber);
		mapper.put("subAccountNumber", subAccountNumber);
		return mapper;
	}
}
