/*
 * Data-access contract for fiscal sub-accounts, with the same methods, parameter order and raw
 * return types as FiscalSubAccountService.
 */
package edu.iu.uis.eden.fiscalsub.dao;

import edu.iu.uis.eden.fiscalsub.FiscalSubAccount;

import java.util.Collection;
import java.util.List;

public interface FiscalSubAccountDAO {

	FiscalSubAccount getSubAccount(String fiscalAccountNumber,
			String accountNumber, String subAccountNumber);

	List getSubAccountsByReportsToOrg(String chartOfAccountsCode,
			String organizationCode, String reportsToOrganizationCode);

	/**
	 * The seven search criteria appear in the same order as in the service's searchForSubAccount,
	 * so a service can pass its arguments straight through.
	 */
	List searchForSubAccount(String emplId,
			String uuid, String subAcctNum, String description,
			String accountType, String indent, String chartCode);
	
	Collection findAll();

}
