package host;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for KEW's enWorkflowUtilityService (served through StandIn): whether a principal is on
 * a document's route log, that is, its initiator, a principal it has an action request for, or
 * one who took an action on it (host tables KREW_DOC_HDR_T, KREW_ACTN_RQST_T, KREW_ACTN_TKN_T).
 * Future requests that a simulation would add are not looked for.
 */
public class JdbcWorkflowUtility {

	private final JdbcTemplate jdbcTemplate;

	public JdbcWorkflowUtility(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public boolean isUserInRouteLog(Long routeHeaderId, String principalId, boolean lookFuture) {
		return jdbcTemplate.queryForInt("select (select count(*) from KREW_DOC_HDR_T where DOC_HDR_ID = ? and INITR_PRNCPL_ID = ?)"
				+ " + (select count(*) from KREW_ACTN_RQST_T where DOC_HDR_ID = ? and PRNCPL_ID = ?)"
				+ " + (select count(*) from KREW_ACTN_TKN_T where DOC_HDR_ID = ? and PRNCPL_ID = ?)",
				new Object[] { routeHeaderId, principalId, routeHeaderId, principalId, routeHeaderId, principalId }) > 0;
	}
}
