/*
 * Builds rules from chart and org data and document content from ChartOrgAttribute or
 * AccountBasedOrgReviewAttribute, then checks matching against the seeded org hierarchy. A rule's
 * org matches itself and orgs below it but not a sibling, an account matches through its org, and
 * a loop in the hierarchy throws. It also checks validation errors and search storage values.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import static host.KewEngine.documentContent;
import static host.KewEngine.isMatch;
import static host.KewEngine.makeRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import host.StartedHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.rule.WorkflowAttributeValidationError;

public class ChartOrgRoutingTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	/**
	 * fin_coa_cd and org_cd are the keys both attributes read from rule and routing data.
	 */
	private static Map<String, String> chartOrg(String chart, String org) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("fin_coa_cd", chart);
		data.put("org_cd", org);
		return data;
	}

	/**
	 * Fails the test on any validation error, so a later match failure can't come from rejected
	 * rule data.
	 */
	private static List<RuleExtension> rule(Class<?> attributeClass, String chart, String org) throws Exception {
		List<Object> errors = new ArrayList<Object>();
		List<RuleExtension> rule = makeRule(attributeClass, chartOrg(chart, org), errors);
		assertTrue(errors.toString(), errors.isEmpty());
		return rule;
	}

	private static String orgDocument(String chart, String org) {
		return documentContent(new ChartOrgAttribute(chart, org).getDocContent());
	}

	private static String accountDocument(String chart, String account) {
		AccountBasedOrgReviewAttribute attribute = new AccountBasedOrgReviewAttribute();
		attribute.setFinCoaCd(chart);
		attribute.setAccountNbr(account);
		return documentContent(attribute.getDocContent());
	}

	@Test
	public void ruleForAnOrgMatchesItsOrgsAndTheOrgsBelowButNotASibling() throws Exception {
		List<RuleExtension> uisRule = rule(ChartOrgAttribute.class, "BL", "UIS");
		assertTrue(isMatch(ChartOrgAttribute.class, uisRule, orgDocument("BL", "UIS")));
		assertTrue(isMatch(ChartOrgAttribute.class, uisRule, orgDocument("BL", "DEV")));
		// UNIV sits above UIS, so a UIS rule does not match it.
		assertFalse(isMatch(ChartOrgAttribute.class, uisRule, orgDocument("BL", "UNIV")));
		List<RuleExtension> devRule = rule(ChartOrgAttribute.class, "BL", "DEV");
		// OPS does not fall under DEV, so the DEV rule does not match it.
		assertFalse(isMatch(ChartOrgAttribute.class, devRule, orgDocument("BL", "OPS")));
	}

	@Test
	public void accountBasedAttributeMatchesThroughTheAccountsOrg() throws Exception {
		List<RuleExtension> devRule = rule(AccountBasedOrgReviewAttribute.class, "BL", "DEV");
		// A lower-case chart and a dashed account number still match the DEV rule, so the
		// attribute finds account 1234567 despite the case and the dash.
		assertTrue(isMatch(AccountBasedOrgReviewAttribute.class, devRule, accountDocument("bl", "123-4567")));
		assertFalse(isMatch(AccountBasedOrgReviewAttribute.class, devRule, accountDocument("BL", "7654321")));
		// Account 7654321 falls outside DEV but under UNIV, which the UNIV rule matches.
		List<RuleExtension> univRule = rule(AccountBasedOrgReviewAttribute.class, "BL", "UNIV");
		assertTrue(isMatch(AccountBasedOrgReviewAttribute.class, univRule, accountDocument("BL", "7654321")));
	}

	@Test
	public void unknownOrgOrChartWithoutOrgIsInvalid() {
		// An unknown org in rule data and a blank org in routing data each give exactly one error,
		// while a known org gives none.
		assertEquals(1, new ChartOrgAttribute().validateRuleData(chartOrg("BL", "NONE")).size());
		assertEquals(1, new ChartOrgAttribute().validateRoutingData(chartOrg("BL", "")).size());
		assertTrue(new ChartOrgAttribute().validateRoutingData(chartOrg("BL", "OPS")).isEmpty());
		ChartOrgAttribute unknown = new ChartOrgAttribute("XX", "DEV");
		// An unknown chart in client routing data gives the error key invalid.org first.
		assertEquals("invalid.org", ((WorkflowAttributeValidationError) unknown.validateClientRoutingData().get(0)).getKey());
	}

	@Test
	public void orgHierarchyLoopThrows() throws Exception {
		List<RuleExtension> devRule = rule(ChartOrgAttribute.class, "BL", "DEV");
		try {
			// Walking up the hierarchy from IN LP1 loops, and isMatch must throw a
			// RuntimeException whose message mentions the loop.
			isMatch(ChartOrgAttribute.class, devRule, orgDocument("IN", "LP1"));
			fail("a loop in the org hierarchy must throw");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("loop"));
		}
	}

	@Test
	public void accountBasedValidationReportsBlankOrUnknownChartAndAccount() {
		AccountBasedOrgReviewAttribute attribute = new AccountBasedOrgReviewAttribute();
		// A new attribute gives two errors, for the blank chart and the blank account.
		assertEquals(2, attribute.validateClientRoutingData().size());
		attribute.setFinCoaCd("ZZ");
		attribute.setAccountNbr("1234567");
		// With the unknown chart ZZ, both the chart and the account 1234567 are reported, in that
		// order; once the chart is BL, neither is.
		List errors = attribute.validateClientRoutingData();
		assertEquals(2, errors.size());
		assertEquals("finCoaCd", ((WorkflowAttributeValidationError) errors.get(0)).getKey());
		assertEquals("accountNbr", ((WorkflowAttributeValidationError) errors.get(1)).getKey());
		attribute.setFinCoaCd("BL");
		assertTrue(attribute.validateClientRoutingData().isEmpty());
	}

	@Test
	public void searchStorageValuesHoldChartAndOrg() {
		List values = new ChartOrgAttribute("BL", "DEV").getSearchStorageValues("");
		// The values hold the chart and the org, one value each.
		assertEquals(2, values.size());
	}
}
