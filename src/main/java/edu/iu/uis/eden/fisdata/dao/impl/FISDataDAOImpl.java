/*
 * Reads charts, organizations and fiscal officer id translations from the FIS tables. Every method
 * gets a fresh JdbcTemplate from getJdbcTemplate and maps rows to beans by column name.
 * findOrganization goes through the general findOrganizations search, and the single-row lookups
 * return the first row or null.
 */
package edu.iu.uis.eden.fisdata.dao.impl;

import edu.iu.uis.eden.account.AccountTranslation;
import edu.iu.uis.eden.fisdata.FiscalChart;
import edu.iu.uis.eden.fisdata.Organization;
import edu.iu.uis.eden.fisdata.dao.FISDataDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Charts, organizations and the fiscal officers' UUID to emplId translation from the FIS tables,
 * read with bound parameters through the workflow data source.
 */
public class FISDataDAOImpl implements FISDataDAO {

	/**
	 * "1 = 1" lets each optional filter be appended as " and ..." uniformly.
	 */
	private static final String ORG_QUERY = "select * from FIS_ORG_T where 1 = 1";

	/**
	 * Protected, so a subclass can supply another template; built anew for each call.
	 */
	protected JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate(KEWServiceLocator.getDataSource());
	}

	public FiscalChart findChart(String finCoaCd) {
		List charts = getJdbcTemplate().query("select * from FIS_CHART_T where FIN_COA_CD = ?", new Object[] { finCoaCd },
				new BeanPropertyRowMapper(FiscalChart.class));
		return charts.isEmpty() ? null : (FiscalChart) charts.get(0);
	}

	public List findAllCharts() {
		return getJdbcTemplate().query("select * from FIS_CHART_T order by FIN_COA_CD", new BeanPropertyRowMapper(FiscalChart.class));
	}

	public Organization findOrganization(String chart, String org) {
		// Null name and status mean any name and any active status.
		List orgs = findOrganizations(chart, org, null, null);
		// The query runs first, but a blank chart or org still gives null. Otherwise a blank org
		// would widen the search to the whole chart and return an arbitrary first org.
		return StringUtils.isBlank(chart) || StringUtils.isBlank(org) || orgs.isEmpty() ? null : (Organization) orgs.get(0);
	}

	/**
	 * A blank criterion does not narrow the search; the description is matched anywhere in the
	 * organization's name, without regard to case.
	 */
	public List findOrganizations(String chart, String org, String description, String activeInd) {
		StringBuilder sql = new StringBuilder(ORG_QUERY);
		List<Object> args = new ArrayList<Object>();
		if (StringUtils.isNotBlank(chart)) {
			sql.append(" and FIN_COA_CD = ?");
			args.add(chart);
		}
		if (StringUtils.isNotBlank(org)) {
			sql.append(" and ORG_CD = ?");
			args.add(org);
		}
		if (StringUtils.isNotBlank(description)) {
			sql.append(" and upper(ORG_NAME) like ?");
			args.add("%" + description.toUpperCase() + "%");
		}
		if (StringUtils.isNotBlank(activeInd)) {
			sql.append(" and ACTIVE_IND = ?");
			args.add(activeInd);
		}
		// Sorted by chart then org, so single-row callers get the lowest code.
		sql.append(" order by FIN_COA_CD, ORG_CD");
		return getJdbcTemplate().query(sql.toString(), args.toArray(), new BeanPropertyRowMapper(Organization.class));
	}

	/**
	 * The chart is not blank-checked here; a null chart matches no rows.
	 */
	public List findOrganizations(String chart) {
		return getJdbcTemplate().query(ORG_QUERY + " and FIN_COA_CD = ? order by ORG_CD", new Object[] { chart },
				new BeanPropertyRowMapper(Organization.class));
	}

	public List getEmplIdForUUID(String uuid) {
		// The alias EMPL_ID makes the row mapper set an emplId property; the other column maps
		// under its own underscore-to-camel-case name.
		return getJdbcTemplate().query("select FISCAL_OFFICER_UNVL_ID, FISCAL_OFFICER_EMPL_ID as EMPL_ID from FIS_ACCOUNT_TRANSLATION_T where FISCAL_OFFICER_UNVL_ID = ?",
				new Object[] { uuid }, new BeanPropertyRowMapper(AccountTranslation.class));
	}
}
