/*
 * Account lookup service; findByChartAccount throws a NullPointerException if called before setDao
 * has supplied the DAO.
 */
package edu.iu.uis.eden.account;

import edu.iu.uis.eden.account.dao.AccountDAO;

/**
 * Passes straight through to the injected AccountDAO.
 */
public class AccountServiceImpl implements AccountService {

	private AccountDAO dao;

	public Account findByChartAccount(String finCoaCd, String accountNbr) {
		return dao.findByChartAccount(finCoaCd, accountNbr);
	}

	public AccountDAO getDao() {
		return dao;
	}

	public void setDao(AccountDAO dao) {
		this.dao = dao;
	}
}
