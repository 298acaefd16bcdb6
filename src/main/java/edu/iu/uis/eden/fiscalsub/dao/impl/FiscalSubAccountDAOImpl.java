/*
 * Reads sub-accounts from the FIS sub-account table. Each public method builds a clause and
 * argument list, then passes both to query, which appends the fixed ordering and maps rows to
 * FiscalSubAccount. The argument list must always match the "?" placeholders in order and number.
 */
package edu.iu.uis.eden.fiscalsub.dao.impl;

import edu.iu.uis.eden.fiscalsub.FiscalSubAccount;
import edu.iu.uis.eden.fiscalsub.dao.FiscalSubAccountDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sub-accounts from the FIS sub-account table, read with bound parameters through the workflow
 * data source. The fiscal account number is the sub-account's chart.
 */
public class FiscalSubAccountDAOImpl implements FiscalSubAccountDAO {

	/**
	 * "1 = 1" lets every criterion, even the first, be appended as " and ..." without tracking
	 * whether a where clause has started.
	 */
	private static final String QUERY = "select * from FIS_SUB_ACCOUNT_T where 1 = 1";
	/**
	 * query appends this after the criteria, so callers must not add an order by of their own.
	 */
	private static final String ORDER = " order by CHART_OF_ACCOUNTS_CODE, ACCOUNT_NUMBER, SUB_ACCOUNT_NUMBER";

	/**
	 * A new JdbcTemplate is built on each call over the workflow data source.
	 */
	private List query(String sql, List<Object> args) {
		return new JdbcTemplate(KEWServiceLocator.getDataSource()).query(sql + ORDER, args.toArray(),
				new BeanPropertyRowMapper(FiscalSubAccount.class));
	}

	/**
	 * Adds "and COLUMN = ?" for a non-blank value.
	 */
	private void narrow(StringBuilder sql, List<Object> args, String column, String value) {
		if (StringUtils.isNotBlank(value)) {
			sql.append(" and ").append(column).append(" = ?");
			args.add(value);
		}
	}

	public FiscalSubAccount getSubAccount(String fiscalAccountNumber, String accountNumber, String subAccountNumber) {
		List<Object> args = new ArrayList<Object>();
		args.add(fiscalAccountNumber);
		args.add(accountNumber);
		args.add(subAccountNumber);
		// All three values are bound even if null; in SQL "= NULL" never matches, so a null part
		// returns null.
		List subAccounts = query(QUERY + " and CHART_OF_ACCOUNTS_CODE = ? and ACCOUNT_NUMBER = ? and SUB_ACCOUNT_NUMBER = ?", args);
		// The first row in key order is the match.
		return subAccounts.isEmpty() ? null : (FiscalSubAccount) subAccounts.get(0);
	}

	/**
	 * Unlike searchForSubAccount, blanks are not skipped here, so all three codes are needed to
	 * get rows.
	 */
	public List getSubAccountsByReportsToOrg(String chartOfAccountsCode, String organizationCode, String reportsToOrganizationCode) {
		List<Object> args = new ArrayList<Object>();
		args.add(chartOfAccountsCode);
		args.add(organizationCode);
		args.add(reportsToOrganizationCode);
		return query(QUERY + " and CHART_OF_ACCOUNTS_CODE = ? and ORGANIZATION_CODE = ? and REPORTS_TO_ORGANIZATION_CODE = ?", args);
	}

	/**
	 * Narrows only by the non-blank criteria; the description is matched anywhere, without regard
	 * to case.
	 */
	public List searchForSubAccount(String emplId, String uuid, String subAcctNum, String description, String accountType,
			String indent, String chartCode) {
		// With emplId "123" and description "fund", this gives "... where 1 = 1 and EMPL_ID = ?
		// and upper(DESCRIPTION) like ? order by ..." with args ["123", "%FUND%"].
		StringBuilder sql = new StringBuilder(QUERY);
		List<Object> args = new ArrayList<Object>();
		narrow(sql, args, "EMPL_ID", emplId);
		narrow(sql, args, "UUID", uuid);
		narrow(sql, args, "SUB_ACCOUNT_NUMBER", subAcctNum);
		if (StringUtils.isNotBlank(description)) {
			sql.append(" and upper(DESCRIPTION) like ?");
			args.add("%" + description.toUpperCase() + "%");
		}
		narrow(sql, args, "ACCOUNT_TYPE", accountType);
		narrow(sql, args, "INDENT", indent);
		narrow(sql, args, "CHART_OF_ACCOUNTS_CODE", chartCode);
		return query(sql.toString(), args);
	}

	/**
	 * No criteria, so the whole table comes back in key order.
	 */
	public Collection findAll() {
		return query(QUERY, new ArrayList<Object>());
	}
}
