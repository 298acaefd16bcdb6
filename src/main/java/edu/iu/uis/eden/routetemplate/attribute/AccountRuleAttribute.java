/*
 * Routing attribute for one account number. Validation reads the number from the parameter map and
 * stores it on the instance; getDocContent then writes it as XML, and getRuleExtensionValues saves
 * it on a rule. isMatch reads the rule's number back from the extensions and compares it with
 * every number found in the document. Validation must run before getDocContent or
 * getRuleExtensionValues, because they use the stored number.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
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
import org.w3c.dom.NodeList;

/**
 * An account number on a document, matched by rules for that account. Hyphens are stripped before
 * account numbers are compared. A rule saved without an account number matches every document.
 */
public class AccountRuleAttribute extends AbstractWorkflowAttribute {

	private static final long serialVersionUID = 1L;

	private static final String XML_ELEMENT_NAME = "AccountRuleAttribute";
	private static final String ACCOUNT_NUMBER = "accountNbr";
	/**
	 * Finds accountNbr under an AccountRuleAttribute element anywhere in the document, so several
	 * numbers can be present.
	 */
	private static final String ACCOUNT_NUMBER_XPATH = "//" + XML_ELEMENT_NAME + "/" + ACCOUNT_NUMBER;
	/**
	 * One key names the UI field, the parameter map entry and the saved extension value, so they
	 * must stay equal.
	 */
	private static final String ACCOUNT_NBR_KEY = "account_nbr";

	/**
	 * One row holding a single text field; the same list serves rule and routing screens.
	 */
	private List rows;
	private String accountNbr;

	public AccountRuleAttribute() {
		rows = new ArrayList();
		List fields = new ArrayList();
		fields.add(new Field("Account Number", "", "text", true, ACCOUNT_NBR_KEY, "", false, false, null, null));
		rows.add(new Row(fields));
	}

	public AccountRuleAttribute(String accountNbr) {
		this();
		this.accountNbr = accountNbr;
	}

	public List getRuleExtensionValues() {
		List extensions = new ArrayList();
		// A blank number saves no extension, and isMatch then treats the rule as matching all
		// documents.
		if (StringUtils.isNotBlank(accountNbr)) {
			RuleExtensionValue extensionValue = new RuleExtensionValue();
			extensionValue.setKey(ACCOUNT_NBR_KEY);
			extensionValue.setValue(accountNbr);
			extensions.add(extensionValue);
		}
		return extensions;
	}

	public List validateRuleData(Map paramMap) {
		// Rule and routing data share one check, which also stores the number on the instance.
		return validateRoutingData(paramMap);
	}

	/**
	 * Takes the account number from the map; it is required.
	 */
	public List validateRoutingData(Map paramMap) {
		List errors = new ArrayList();
		// Overwrites any number given to the constructor, even with null.
		accountNbr = (String) paramMap.get(ACCOUNT_NBR_KEY);
		if (StringUtils.isBlank(accountNbr)) {
			errors.add(new WorkflowServiceErrorImpl("Account number is required.", "routetemplate.accountruleattribute.account.required"));
		}
		return errors;
	}

	/**
	 * Throws if the account number is blank.
	 */
	public String getDocContent() {
		if (StringUtils.isBlank(accountNbr)) {
			throw new RuntimeException("Missing account number on attribute when getting document content");
		}
		// For "12-345" this gives
		// "<AccountRuleAttribute><accountNbr>12-345</accountNbr></AccountRuleAttribute>"; the
		// value is inserted as is.
		return "<" + XML_ELEMENT_NAME + "><" + ACCOUNT_NUMBER + ">" + accountNbr + "</" + ACCOUNT_NUMBER + "></" + XML_ELEMENT_NAME + ">";
	}

	public boolean isMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions) {
		String ruleAccountNbr = null;
		for (RuleExtension extension : ruleExtensions) {
			// Only extensions whose rule attribute class is this class count; if several carry the
			// key, the last one read wins.
			if (extension.getRuleTemplateAttribute().getRuleAttribute().getClassName().equals(getClass().getName())) {
				for (Iterator iterator = extension.getExtensionValues().iterator(); iterator.hasNext();) {
					RuleExtensionValue value = (RuleExtensionValue) iterator.next();
					if (value.getKey().equals(ACCOUNT_NBR_KEY)) {
						ruleAccountNbr = value.getValue();
					}
				}
			}
		}
		// No number on the rule means it matches without looking at the document.
		if (StringUtils.isBlank(ruleAccountNbr)) {
			return true;
		}
		try {
			NodeList accountNumbers = (NodeList) XPathHelper.newXPath().evaluate(ACCOUNT_NUMBER_XPATH, docContent.getDocument(), XPathConstants.NODESET);
			for (int i = 0; i < accountNumbers.getLength(); i++) {
				// Document " 12-345 " trims to "12-345" and becomes "12345"; rule "123-45" also
				// becomes "12345", so they match. The rule value is not trimmed.
				if (accountNumbers.item(i).getTextContent().trim().replace("-", "").equals(ruleAccountNbr.replace("-", ""))) {
					return true;
				}
			}
		} catch (XPathExpressionException e) {
			// Wrapped unchecked because isMatch cannot declare the XPath exception.
			throw new WorkflowRuntimeException(e);
		}
		return false;
	}

	/**
	 * Returns the shared list itself, so callers that change it change both screens.
	 */
	public List getRuleRows() {
		return rows;
	}

	public List getRoutingDataRows() {
		return rows;
	}
}
