package host;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for Rice's parameterService (served through StandIn): parameters by namespace, detail
 * type and name, read from the host table KRNS_PARM_T.
 */
public class JdbcParameterService {

	private final JdbcTemplate jdbcTemplate;

	public JdbcParameterService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Null when the parameter does not exist.
	 */
	public String getParameterValue(String namespaceCode, String detailTypeCode, String parameterName) {
		List<?> values = jdbcTemplate.queryForList("select TXT from KRNS_PARM_T where NMSPC_CD = ? and PARM_DTL_TYP_CD = ? and PARM_NM = ?",
				new Object[] { namespaceCode, detailTypeCode, parameterName }, String.class);
		return values.isEmpty() ? null : (String) values.get(0);
	}
}
