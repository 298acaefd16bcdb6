/*
 * Data access contract for reading one account by chart and number.
 */
package edu.iu.uis.eden.account.dao;

import edu.iu.uis.eden.account.Account;

public interface AccountDAO {

	Account findByChartAccount(String finCoaCd, String accountNbr);

}
