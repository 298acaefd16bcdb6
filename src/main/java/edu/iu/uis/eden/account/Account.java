/*
 * Row bean for one chart account, filled by the account DAO from query columns matched by name;
 * each field is a plain string.
 */
package edu.iu.uis.eden.account;

import java.util.LinkedHashMap;

import org.kuali.rice.kns.bo.PersistableBusinessObjectBase;

/**
 * An account of a chart, and the organization it belongs to.
 */
public class Account extends PersistableBusinessObjectBase {

	private static final long serialVersionUID = 1L;

	private String finCoaCd;
	private String accountNbr;
	private String orgCd;

	public String getFinCoaCd() {
		return finCoaCd;
	}

	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}

	public String getAccountNbr() {
		return accountNbr;
	}

	public void setAccountNbr(String accountNbr) {
		this.accountNbr = accountNbr;
	}

	public String getOrgCd() {
		return orgCd;
	}

	public void setOrgCd(String orgCd) {
		this.orgCd = orgCd;
	}

	/**
	 * LinkedHashMap keeps insertion order, so the string form always lists chart, account, then
	 * org; add new identifying fields here if they should show.
	 */
	@Override
	protected LinkedHashMap toStringMapper() {
		LinkedHashMap mapper = new LinkedHashMap();
		mapper.put("finCoaCd", finCoaCd);
		mapper.put("accountNbr", accountNbr);
		mapper.put("orgCd", orgCd);
		return mapper;
	}
}
