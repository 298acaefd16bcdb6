/*
 * Lets routing rules match a document by its total dollar amount. Rule data gives an optional
 * minimum and maximum, which validateRuleData checks and getRuleExtensionValues turns into
 * extension values. Routing data gives the total, which validateRoutingData checks and
 * getDocContent writes as an XML fragment. isAmountMatch reads that fragment back by XPath and
 * compares it with the bounds. The validate methods and isAmountMatch keep what they read in the
 * fields minAmount, maxAmount and totalDollarAmount, so later calls on the same instance see those
 * values.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kew.exception.WorkflowServiceErrorImpl;
import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.AbstractWorkflowAttribute;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.rule.RuleExtensionValue;
import org.kuali.rice.kew.rule.xmlrouting.XPathHelper;
import org.kuali.rice.kns.web.ui.Field;
import org.kuali.rice.kns.web.ui.Row;

/**
 * A document's total dollar amount, matched by rules against a minimum and a maximum amount.
 * Either bound may be left out of a rule; both bounds are inclusive.
 */
public class DollarRangeAttribute extends AbstractWorkflowAttribute {

	private static final long serialVersionUID = 1L;

	private static final String XML_ELEMENT_NAME = "DollarRangeAttribute";
	private static final String TOTAL_DOLLAR_AMOUNT = "totalDollarAmount";
	/**
	 * Matches the element that getDocContent writes at any depth of the document content, so the
	 * fragment may sit under any wrapper element.
	 */
	private static final String TOTAL_DOLLAR_AMOUNT_XPATH = "//" + XML_ELEMENT_NAME + "/" + TOTAL_DOLLAR_AMOUNT;

	/**
	 * These keys name the UI fields, the entries read from the parameter maps and the keys of the
	 * rule extension values, so all three must use the same strings.
	 */
	private static final String MIN_AMOUNT_KEY = "min_amount";
	private static final String MAX_AMOUNT_KEY = "max_amount";
	private static final String TOTAL_DOLLAR_AMOUNT_KEY = "total_dollar_amount";

	private List ruleRows;
	private List routingDataRows;

	private String totalDollarAmount;
	private String minAmount;
	private String maxAmount;

	public DollarRangeAttribute() {
		ruleRows = new ArrayList();
		List fields = new ArrayList();
		fields.add(new Field("Minimum Amount", "", "text", false, MIN_AMOUNT_KEY, "", false, false, null, null));
		ruleRows.add(new Row(fields));
		fields = new ArrayList();
		fields.add(new Field("Maximum Amount", "", "text", false, MAX_AMOUNT_KEY, "", false, false, null, null));
		ruleRows.add(new Row(fields));

		routingDataRows = new ArrayList();
		fields = new ArrayList();
		fields.add(new Field("Total Dollar Amount", "", "text", true, TOTAL_DOLLAR_AMOUNT_KEY, "", false, false, null, null));
		routingDataRows.add(new Row(fields));
	}

	/**
	 * Sets the total directly, so getDocContent works without a prior validateRoutingData call.
	 */
	public DollarRangeAttribute(String totalDollarAmount) {
		this();
		this.totalDollarAmount = totalDollarAmount;
	}

	/**
	 * Blank bounds are left out, so a rule without them matches every amount.
	 */
	public List getRuleExtensionValues() {
		List extensions = new ArrayList();
		addExtensionValue(extensions, MIN_AMOUNT_KEY, minAmount);
		addExtensionValue(extensions, MAX_AMOUNT_KEY, maxAmount);
		return extensions;
	}

	private void addExtensionValue(List extensions, String key, String value) {
		if (StringUtils.isNotBlank(value)) {
			RuleExtensionValue extensionValue = new RuleExtensionValue();
			extensionValue.setKey(key);
			extensionValue.setValue(value);
			extensions.add(extensionValue);
		}
	}

	/**
	 * Takes the bounds from the map; each given bound must be an amount, and the minimum may not be
	 * above the maximum.
	 */
	public List validateRuleData(Map paramMap) {
		List errors = new ArrayList();
		// The raw strings are kept even when they fail to parse below, so getRuleExtensionValues
		// returns them as given.
		minAmount = (String) paramMap.get(MIN_AMOUNT_KEY);
		maxAmount = (String) paramMap.get(MAX_AMOUNT_KEY);
		BigDecimal min = toAmount(minAmount, errors, "Minimum amount is invalid.", "routetemplate.dollarrangeattribute.minamount.invalid");
		BigDecimal max = toAmount(maxAmount, errors, "Maximum amount is invalid.", "routetemplate.dollarrangeattribute.maxamount.invalid");
		// The range check runs only when both bounds parsed. Min 500 with max 100 adds one range
		// error, min 500 with max 'lots' adds only the format error, and equal bounds pass.
		if (min != null && max != null && min.compareTo(max) > 0) {
			errors.add(new WorkflowServiceErrorImpl("Dollar range is invalid.", "routetemplate.dollarrangeattribute.range.invalid"));
		}
		return errors;
	}

	/**
	 * Takes the total dollar amount from the map; it must be an amount, and is required when this
	 * attribute is.
	 */
	public List validateRoutingData(Map paramMap) {
		List errors = new ArrayList();
		totalDollarAmount = (String) paramMap.get(TOTAL_DOLLAR_AMOUNT_KEY);
		// A blank required total gets only the required error, since toAmount adds nothing for
		// blank input; a non-blank total that fails to parse gets the invalid error instead.
		if (isRequired() && StringUtils.isBlank(totalDollarAmount)) {
			errors.add(new WorkflowServiceErrorImpl("Total dollar amount is required.", "routetemplate.dollarrangeattribute.amount.required"));
		}
		toAmount(totalDollarAmount, errors, "Total dollar amount is invalid.", "routetemplate.dollarrangeattribute.amount.invalid");
		return errors;
	}

	/**
	 * Returns null both for blank input, with no error, and for input BigDecimal can't parse,
	 * after adding the given error, so a caller can't tell the two apart by the result.
	 * Surrounding spaces are trimmed: ' 12.50 ' parses, '1,000' does not.
	 */
	private BigDecimal toAmount(String value, List errors, String message, String key) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			errors.add(new WorkflowServiceErrorImpl(message, key));
			return null;
		}
	}

	/**
	 * Throws if the total dollar amount is blank.
	 */
	public String getDocContent() {
		if (StringUtils.isBlank(totalDollarAmount)) {
			throw new RuntimeException("Missing total dollar amount on attribute when getting document content");
		}
		// A total of ' 250 ' is written trimmed as 250 inside a totalDollarAmount element wrapped
		// in a DollarRangeAttribute element, the path the XPath constant reads.
		return "<" + XML_ELEMENT_NAME + "><" + TOTAL_DOLLAR_AMOUNT + ">" + totalDollarAmount.trim() + "</" + TOTAL_DOLLAR_AMOUNT + "></" + XML_ELEMENT_NAME + ">";
	}

	public boolean isMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions) {
		return isAmountMatch(docContent, ruleExtensions, getClass().getName());
	}

	/**
	 * Loads the bounds from the extensions of the named attribute class, then matches when the
	 * document's total dollar amount lies within them. A document without an amount does not
	 * match.
	 */
	public boolean isAmountMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions, String ruleAttributeClassName) {
		for (RuleExtension extension : ruleExtensions) {
			// Only extensions of the named attribute class are read; those of other attributes in
			// the same rule are skipped.
			if (extension.getRuleTemplateAttribute().getRuleAttribute().getClassName().equals(ruleAttributeClassName)) {
				for (Iterator iterator = extension.getExtensionValues().iterator(); iterator.hasNext();) {
					RuleExtensionValue value = (RuleExtensionValue) iterator.next();
					if (value.getKey().equals(MIN_AMOUNT_KEY)) {
						minAmount = value.getValue();
					}
					if (value.getKey().equals(MAX_AMOUNT_KEY)) {
						maxAmount = value.getValue();
					}
				}
			}
		}
		String documentAmount;
		try {
			// String evaluation yields an empty string when no element matches, which the blank
			// check turns into a non-match. A non-numeric amount throws NumberFormatException at
			// the parse below.
			documentAmount = XPathHelper.newXPath().evaluate(TOTAL_DOLLAR_AMOUNT_XPATH, docContent.getDocument());
		} catch (XPathExpressionException e) {
			throw new WorkflowRuntimeException(e);
		}
		if (StringUtils.isBlank(documentAmount)) {
			return false;
		}
		BigDecimal amount = new BigDecimal(documentAmount.trim());
		// Both bounds are inclusive and compareTo ignores scale: with min 100 and max 500.00,
		// amounts 100 and 500 match, while 99.99 and 500.01 do not.
		if (StringUtils.isNotBlank(minAmount) && amount.compareTo(new BigDecimal(minAmount.trim())) < 0) {
			return false;
		}
		return StringUtils.isBlank(maxAmount) || amount.compareTo(new BigDecimal(maxAmount.trim())) <= 0;
	}

	public List getRuleRows() {
		return ruleRows;
	}

	public List getRoutingDataRows() {
		return routingDataRows;
	}
}
