/*
 * Checks that each adapter attribute filters the seeded rules down to the current ones of its own
 * template and document type, compared as lists of rule ids. It also checks that a blank template
 * or document type name throws.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import static host.KewEngine.filterRules;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import host.StartedHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.rule.RuleBaseValues;

public class RuleAdapterAttributeTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	private static List<Long> ruleIds(Class<?> adapterClass) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		// filterRules returns untyped elements, so each is cast to RuleBaseValues to read its id.
		for (Object rule : filterRules(adapterClass)) {
			ids.add(((RuleBaseValues) rule).getRuleBaseValuesId());
		}
		return ids;
	}

	@Test
	public void adaptersReturnTheCurrentRulesOfTheirTemplateAndDocumentType() throws Exception {
		// Comparing toString output checks both the ids and their order.
		assertEquals("[101, 103]", ruleIds(PurchasingChartOrgDollarRangeAdapterAttribute.class).toString());
		assertEquals("[105]", ruleIds(AccountsPayableChartOrgDollarRangeAdapterAttribute.class).toString());
		assertEquals("[201]", ruleIds(PurchasingSubAccountAdapterAttribute.class).toString());
		assertEquals("[202]", ruleIds(AccountsPayableSubAccountAdapterAttribute.class).toString());
		assertEquals("[301]", ruleIds(PurchasingContentAdapterAttribute.class).toString());
	}

	@Test
	public void blankTemplateOrDocumentTypeNameThrows() {
		// One adapter has a blank second name and the other a null first name, and each must throw
		// a RuntimeException even with a null document and an empty rule list.
		for (RuleAdapterAttribute adapter : new RuleAdapterAttribute[] { new RuleAdapterAttribute("EPICRequisition", " "), new RuleAdapterAttribute(null, "EPICContentTemplate") }) {
			try {
				adapter.filterNonMatchingRules(null, new ArrayList());
				fail("a blank name must throw");
			} catch (RuntimeException expected) {
			}
		}
	}
}
