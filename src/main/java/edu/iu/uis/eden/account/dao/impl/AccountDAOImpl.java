/*
 * Looks up one account by chart code and account number. Each call builds a new JdbcTemplate over
 * the workflow data source, and BeanPropertyRowMapper maps columns to Account properties by name.
 */
package edu.iu.uis.eden.account.dao.impl;

import edu.iu.uis.eden.account.Account;
import edu.iu.uis.eden.account.dao.AccountDAO;

import java.util.List;

import org.kuali.rice.kew.service.KEWServiceLocator;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Accounts from the FIS accounts table, read with bound parameters through the workflow data
 * source.
 */
public class AccountDAOImpl implements AccountDAO {

	public Account findByChartAccount(String finCoaCd, String accountNbr) {
		List accounts = new JdbcTemplate(KEWServiceLocator.getDataSource()).query(
				"select * from FIS_ACCOUNT_T where FIN_COA_CD = ? and ACCOUNT_NBR = ?", new Object[] { finCoaCd, accountNbr },
				new BeanPropertyRowMapper(Account.class));
		// If several rows match, only the first is returned; no match gives null.
		return accounts.isEmpty() ? null : (Account) accounts.get(0);
	}
}
