/*
 * Contract for reading fiscal sub-accounts: fetch one by its three identifying numbers, list them
 * by reporting organization or search criteria, or return all.
 */
package edu.iu.uis.eden.fiscalsub;

import java.util.Collection;
import java.util.List;

public interface FiscalSubAccountService {

	FiscalSubAccount getSubAccount(String fiscalAccountNumber,
			String accountNumber, String subAccountNumber);

	List getSubAccountsByReportsToOrg(String chartOfAccountsCode,
			String organizationCode, String reportsToOrganizationCode);

	/**
	 * Returns a raw List, so callers must cast each element themselves.
	 */
	List searchForSubAccount(String emplId, String uuid,
			String subAcctNum, String description, String accountType,
			String indent, String chartCode);
	
	Collection findAll();

}
