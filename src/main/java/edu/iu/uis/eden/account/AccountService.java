package edu.iu.uis.eden.account;

public interface AccountService {

	/**
	 * Returns null when the chart has no such account.
	 */
	Account findByChartAccount(String finCoaCd, String accountNbr);

}
