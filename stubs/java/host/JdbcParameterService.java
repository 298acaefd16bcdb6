package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kns.bo.Parameter;
import org.kuali.rice.kns.service.ParameterEvaluator;
import org.kuali.rice.kns.service.ParameterService;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for Rice's parameterService: parameters by namespace, detail type and name, read from
 * the host table KRNS_PARM_T. Only the members the project calls are served.
 */
public class JdbcParameterService implements ParameterService {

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

	/**
	 * The value split at semicolons, as Rice stores lists.
	 */
	public List<String> getParameterValues(String namespaceCode, String detailTypeCode, String parameterName) {
		String value = getParameterValue(namespaceCode, detailTypeCode, parameterName);
		return StringUtils.isBlank(value) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(";")));
	}

	public boolean getIndicatorParameter(String namespaceCode, String detailTypeCode, String parameterName) {
		return "Y".equals(getParameterValue(namespaceCode, detailTypeCode, parameterName));
	}

	private static UnsupportedOperationException notServed() {
		return new UnsupportedOperationException("Not served by the host stand-in");
	}

	public boolean parameterExists(Class<? extends Object> componentClass, String parameterName) {
		throw notServed();
	}

	public boolean getIndicatorParameter(Class<? extends Object> componentClass, String parameterName) {
		throw notServed();
	}

	public Parameter retrieveParameter(String namespaceCode, String detailTypeCode, String parameterName) {
		throw notServed();
	}

	public String getParameterValue(Class<? extends Object> componentClass, String parameterName) {
		throw notServed();
	}

	public String getParameterValue(Class<? extends Object> componentClass, String parameterName, String constrainingValue) {
		throw notServed();
	}

	public List<String> getParameterValues(Class<? extends Object> componentClass, String parameterName) {
		throw notServed();
	}

	public List<String> getParameterValues(Class<? extends Object> componentClass, String parameterName, String constrainingValue) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(Class<? extends Object> componentClass, String parameterName) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(String namespaceCode, String detailTypeCode, String parameterName) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(Class<? extends Object> componentClass, String parameterName, String constrainedValue) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(String namespaceCode, String detailTypeCode, String parameterName, String constrainedValue) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(Class<? extends Object> componentClass, String parameterName, String constrainingValue, String constrainedValue) {
		throw notServed();
	}

	public ParameterEvaluator getParameterEvaluator(Class<? extends Object> componentClass, String allowParameterName, String denyParameterName, String constrainingValue, String constrainedValue) {
		throw notServed();
	}

	public void setParameterForTesting(Class<? extends Object> componentClass, String parameterName, String parameterText) {
		throw notServed();
	}

	public void clearCache() {
	}

	public String getNamespace(Class<? extends Object> documentOrStepClass) {
		throw notServed();
	}

	public String getDetailType(Class<? extends Object> documentOrStepClass) {
		throw notServed();
	}

	public List<Parameter> retrieveParametersGivenLookupCriteria(Map<String, String> fieldValues) {
		throw notServed();
	}
}
