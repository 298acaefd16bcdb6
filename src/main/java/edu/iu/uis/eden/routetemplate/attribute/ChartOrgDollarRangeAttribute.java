/*
 * Routing attribute that adds a DollarRangeAttribute to the chart/org review of its parent class.
 * Each method calls the parent first and then merges the dollar range's part: extension values,
 * validation errors, doc content and UI rows. The amount is checked only after the org matches.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.RuleExtension;

/**
 * A chart/org with its review hierarchy, as ChartOrgAttribute, and a total dollar amount, as
 * DollarRangeAttribute: a rule matches when both its org and its dollar range do.
 */
public class ChartOrgDollarRangeAttribute extends ChartOrgAttribute {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the amount half; both constructors always create it.
	 */
	private DollarRangeAttribute dollarRange;

	public ChartOrgDollarRangeAttribute() {
		super();
		dollarRange = new DollarRangeAttribute();
	}

	public ChartOrgDollarRangeAttribute(String finCoaCd, String orgCd, String totalDollarAmount) {
		// Chart and org go straight to the parent constructor.
		super(finCoaCd, orgCd);
		dollarRange = new DollarRangeAttribute(totalDollarAmount);
	}

	public List getRuleExtensionValues() {
		// The parent's list is extended in place and returned.
		List extensions = super.getRuleExtensionValues();
		extensions.addAll(dollarRange.getRuleExtensionValues());
		return extensions;
	}

	public List validateRuleData(Map paramMap) {
		List errors = super.validateRuleData(paramMap);
		errors.addAll(dollarRange.validateRuleData(paramMap));
		return errors;
	}

	public List validateRoutingData(Map paramMap) {
		List errors = super.validateRoutingData(paramMap);
		errors.addAll(dollarRange.validateRoutingData(paramMap));
		return errors;
	}

	public String getDocContent() {
		// Org XML first, then the dollar XML, in one content string.
		return super.getDocContent() + dollarRange.getDocContent();
	}

	public boolean isMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions) {
		// Our class name tells the dollar range which rule extensions to read; a failed org match
		// skips the amount check.
		return super.isMatch(docContent, ruleExtensions) && dollarRange.isAmountMatch(docContent, ruleExtensions, getClass().getName());
	}

	public List getRuleRows() {
		// Copied so the append leaves the parent's row list unchanged.
		List rows = new ArrayList(super.getRuleRows());
		rows.addAll(dollarRange.getRuleRows());
		return rows;
	}

	public List getRoutingDataRows() {
		List rows = new ArrayList(super.getRoutingDataRows());
		rows.addAll(dollarRange.getRoutingDataRows());
		return rows;
	}
}
