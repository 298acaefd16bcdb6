/*
 * Sub-account service over a DAO that setDao must supply before any call. Results and nulls come
 * back exactly as the DAO gives them.
 */
package edu.iu.uis.eden.fiscalsub;

import edu.iu.uis.eden.fiscalsub.dao.FiscalSubAccountDAO;

import java.util.Collection;
import java.util.List;

/**
 * Every method passes straight through to the injected FiscalSubAccountDAO.
 */
public class FiscalSubAccountServiceImpl implements FiscalSubAccountService {

	private FiscalSubAccountDAO dao;

	/**
	 * fiscalAccountNumber is passed as the DAO's first argument, which it matches against the
	 * chart code.
	 */
	public FiscalSubAccount getSubAccount(String fiscalAccountNumber, String accountNumber, String subAccountNumber) {
		return dao.getSubAccount(fiscalAccountNumber, accountNumber, subAccountNumber);
	}

	public List getSubAccountsByReportsToOrg(String chartOfAccountsCode, String organizationCode, String reportsToOrganizationCode) {
		return dao.getSubAccountsByReportsToOrg(chartOfAccountsCode, organizationCode, reportsToOrganizationCode);
	}

	/**
	 * Blank criteria are ignored by the DAO, so all blanks return every sub-account.
	 */
	public List searchForSubAccount(String emplId, String uuid, String subAcctNum, String description, String accountType,
			String indent, String chartCode) {
		return dao.searchForSubAccount(emplId, uuid, subAcctNum, description, accountType, indent, chartCode);
	}

	public Collection findAll() {
		return dao.findAll();
	}

	public FiscalSubAccountDAO getDao() {
		return dao;
	}

	public void setDao(FiscalSubAccountDAO dao) {
		this.dao = dao;
	}
}
