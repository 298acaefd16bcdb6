/*
 * Each rule carries only its id, name, document type, description and template, and only the named
 * document type is searched; Rice's service also takes in the rules of its parent document types.
 */
package host;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.kuali.rice.kew.rule.RuleBaseValues;
import org.kuali.rice.kew.rule.bo.RuleTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stand-in for KEW's enRuleService (served through StandIn): the current, active rules of a rule
 * template and document type, read from the host tables KREW_RULE_T and KREW_RULE_TMPL_T.
 */
public class JdbcRuleService {

	private final JdbcTemplate jdbcTemplate;

	public JdbcRuleService(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public List fetchAllCurrentRulesForTemplateDocCombination(String ruleTemplateName, String documentType) {
		return jdbcTemplate.query("select r.RULE_ID, r.NM, r.DOC_TYP_NM, r.RULE_BASE_VAL_DESC, t.RULE_TMPL_ID, t.NM as TMPL_NM"
				+ " from KREW_RULE_T r join KREW_RULE_TMPL_T t on r.RULE_TMPL_ID = t.RULE_TMPL_ID"
				+ " where t.NM = ? and r.DOC_TYP_NM = ? and r.CUR_IND = 1 and r.ACTV_IND = 1 order by r.RULE_ID",
				new Object[] { ruleTemplateName, documentType }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RuleTemplate template = new RuleTemplate();
						template.setRuleTemplateId(Long.valueOf(rs.getLong("RULE_TMPL_ID")));
						template.setName(rs.getString("TMPL_NM"));
						RuleBaseValues rule = new RuleBaseValues();
						rule.setRuleBaseValuesId(Long.valueOf(rs.getLong("RULE_ID")));
						rule.setName(rs.getString("NM"));
						rule.setDocTypeName(rs.getString("DOC_TYP_NM"));
						rule.setDescription(rs.getString("RULE_BASE_VAL_DESC"));
						rule.setRuleTemplate(template);
						rule.setRuleTemplateId(template.getRuleTemplateId());
						rule.setCurrentInd(Boolean.TRUE);
						rule.setActiveInd(Boolean.TRUE);
						return rule;
					}
				});
	}
}
