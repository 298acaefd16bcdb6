/*
 * Exercises attributes through their definition DTOs. rule builds a rule for the definition's
 * attribute class from key and value pairs, and matches turns a definition into document content
 * and tests it against that rule. The cases cover dollar ranges alone and combined with the org
 * hierarchy or an account, single-account rules, and rule data validation.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import static host.KewEngine.documentContent;
import static host.KewEngine.isMatch;
import static host.KewEngine.makeRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.StartedHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;
import org.kuali.rice.kew.rule.RuleExtension;

public class DefinitionAttributesTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	/** A rule of the definition's attribute class made from key, value pairs. */
	private static List<RuleExtension> rule(WorkflowAttributeDefinitionDTO definition, String... data) throws Exception {
		Map<String, String> ruleData = new HashMap<String, String>();
		// Reads the arguments in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
		// data[i + 1].
		for (int i = 0; i < data.length; i += 2) {
			ruleData.put(data[i], data[i + 1]);
		}
		List<Object> errors = new ArrayList<Object>();
		// The definition only supplies the attribute class name; its own values don't enter the
		// rule.
		List<RuleExtension> rule = makeRule(Class.forName(definition.getAttributeName()), ruleData, errors);
		assertTrue(errors.toString(), errors.isEmpty());
		return rule;
	}

	private static boolean matches(List<RuleExtension> rule, WorkflowAttributeDefinitionDTO document) throws Exception {
		return isMatch(Class.forName(document.getAttributeName()), rule, documentContent(document));
	}

	@Test
	public void dollarRangeMatchesAmountsWithinItsBounds() throws Exception {
		List<RuleExtension> rule = rule(new DollarRangeDefinition("0"), "min_amount", "100", "max_amount", "500.00");
		// Bounds are inclusive and scale is ignored, so 500 matches a maximum of 500.00, while
		// 500.01 and 99.99 fall outside.
		assertTrue(matches(rule, new DollarRangeDefinition("100")));
		assertTrue(matches(rule, new DollarRangeDefinition("500")));
		assertFalse(matches(rule, new DollarRangeDefinition("500.01")));
		assertFalse(matches(rule, new DollarRangeDefinition("99.99")));
		// With only a minimum there is no upper limit, so a million matches.
		assertTrue(matches(rule(new DollarRangeDefinition("0"), "min_amount", "1000"), new DollarRangeDefinition("1000000")));
	}

	@Test
	public void chartOrgDollarRangeNeedsTheOrgHierarchyAndTheRange() throws Exception {
		List<RuleExtension> rule = rule(new ChartOrgDollarRangeDefinition("BL", "UIS", "0"), "fin_coa_cd", "BL", "org_cd", "UIS", "max_amount", "1000");
		// DEV lies under UIS and 250 is within the maximum; 2500 exceeds it, and UNIV lies outside
		// UIS.
		assertTrue(matches(rule, new ChartOrgDollarRangeDefinition("BL", "DEV", "250")));
		assertFalse(matches(rule, new ChartOrgDollarRangeDefinition("BL", "DEV", "2500")));
		assertFalse(matches(rule, new ChartOrgDollarRangeDefinition("BL", "UNIV", "250")));
	}

	@Test
	public void accountMatchesThroughItsOrgAndTheRange() throws Exception {
		List<RuleExtension> rule = rule(new AccountDefinition("BL", "1234567", "0"), "fin_coa_cd", "BL", "org_cd", "DEV", "min_amount", "10");
		// Account 1234567 belongs to DEV, and the minimum of 10 is inclusive, so 10 matches and 9
		// does not; account 7654321 isn't under DEV.
		assertTrue(matches(rule, new AccountDefinition("BL", "1234567", "10")));
		assertFalse(matches(rule, new AccountDefinition("BL", "1234567", "9")));
		assertFalse(matches(rule, new AccountDefinition("BL", "7654321", "50")));
	}

	@Test
	public void accountRuleMatchesItsAccountOnly() throws Exception {
		// A rule stored as 123-4567 matches a document with 1234567, so the dash makes no
		// difference to the match.
		List<RuleExtension> rule = rule(new AccountRuleDefinition("1234567"), "account_nbr", "123-4567");
		assertTrue(matches(rule, new AccountRuleDefinition("1234567")));
		assertFalse(matches(rule, new AccountRuleDefinition("7654321")));
	}

	@Test
	public void invalidRuleDataGivesErrors() {
		Map<String, String> range = new HashMap<String, String>();
		range.put("min_amount", "500");
		range.put("max_amount", "100");
		// Min 500 above max 100 is one range error; with max 'lots' only the format error remains,
		// because the range check needs both bounds to parse.
		assertEquals(1, new DollarRangeAttribute().validateRuleData(range).size());
		range.put("max_amount", "lots");
		assertEquals(1, new DollarRangeAttribute().validateRuleData(range).size());
		// An AccountRuleAttribute with empty rule data gives one error.
		assertEquals(1, new AccountRuleAttribute().validateRuleData(new HashMap<String, String>()).size());
	}
}
