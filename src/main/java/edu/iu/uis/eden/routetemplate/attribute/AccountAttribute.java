/*
 * Routing attribute that combines the org review of its parent class with a DollarRangeAttribute
 * it holds. Every method first calls the parent, then merges the dollar range's part: extension
 * values, validation errors, doc content and rows are appended. For a rule to match, the org must
 * match and then the amount.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.RuleExtension;

/**
 * An account, reviewed through its org's hierarchy as AccountBasedOrgReviewAttribute does, and a
 * total dollar amount, as DollarRangeAttribute: a rule matches when both its org and its dollar
 * range do.
 */
public class AccountAttribute extends AccountBasedOrgReviewAttribute {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the amount half; it is always set by both constructors.
	 */
	private DollarRangeAttribute dollarRange;

	public AccountAttribute() {
		super();
		dollarRange = new DollarRangeAttribute();
	}

	public AccountAttribute(String finCoaCd, String accountNbr, String totalDollarAmount) {
		// The parent takes no account arguments here, so chart and account are set afterwards
		// through setters.
		super();
		setFinCoaCd(finCoaCd);
		setAccountNbr(accountNbr);
		dollarRange = new DollarRangeAttribute(totalDollarAmount);
	}

	public List getRuleExtensionValues() {
		// The parent's list is appended in place and returned.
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
		// The account XML comes first and the dollar XML follows it in the same content.
		return super.getDocContent() + dollarRange.getDocContent();
	}

	public boolean isMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions) {
		// The amount is checked only after the org matches. Our class name is passed so the dollar
		// range reads the extensions of this attribute's rules.
		return super.isMatch(docContent, ruleExtensions) && dollarRange.isAmountMatch(docContent, ruleExtensions, getClass().getName());
	}

	public List getRuleRows() {
		// Copied first so the parent's row list is not changed by the append.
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
