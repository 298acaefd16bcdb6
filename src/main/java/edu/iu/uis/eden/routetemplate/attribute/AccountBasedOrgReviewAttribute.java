/*
 * Routes on the organization that owns an account. The chart code and account number are read from
 * an AccountBasedOrgReviewAttribute element in the document XML, and the account service supplies
 * the account's org code. The inherited hierarchy walk then adds the orgs that org reports to.
 * Values set through the accessors are checked by validateClientRoutingData and written by
 * getDocContent in the same element shape the XPath expressions read.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import edu.iu.uis.eden.IUServiceLocator;
import edu.iu.uis.eden.account.Account;
import edu.iu.uis.eden.fisdata.FiscalChart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.WorkflowAttributeValidationError;
import org.kuali.rice.kew.rule.xmlrouting.XPathHelper;

/**
 * The AccountBasedOrgReviewAttribute takes in Account information, looks up the organization for
 * that account, and then looks up the organization review hierarchy.  It does the XPath evaluation on the
 * document automatically and provides a validateClientRoutingData method so that it may be attached
 * directly to a document.
 */
public class AccountBasedOrgReviewAttribute extends ChartOrgAttribute {

	/**
	 * These names are shared by the XPath expressions, the XML written in getDocContent and the
	 * keys of validation errors.
	 */
	private static final String XML_ELEMENT_NAME = "AccountBasedOrgReviewAttribute";
	private static final String ACCOUNT_NUMBER = "accountNbr";
	private static final String CHART_CODE = "finCoaCd";

	/**
	 * The leading // finds the element anywhere in the document. Asked for a String, evaluate
	 * returns the text of the first match only, so one account per document is used.
	 */
	private static final String ACCOUNT_NUMBER_XPATH = "//" + XML_ELEMENT_NAME + "/" + ACCOUNT_NUMBER;
	private static final String CHART_CODE_XPATH = "//" + XML_ELEMENT_NAME + "/" + CHART_CODE;

	/**
	 * Because getFinCoaCd and setFinCoaCd are overridden, the chart is kept here and not in
	 * ChartOrgAttribute's private field. Inherited code that goes through the accessors, such as
	 * isMatch, uses this one.
	 */
	private String accountNbr;
	private String finCoaCd;

	/**
	 * Builds the list isMatch compares against: the account's own chart/org first, then each
	 * reports-to parent in order. A missing value or account throws instead of returning an empty
	 * list, and XPath errors are wrapped in WorkflowRuntimeException.
	 */
	@Override
	protected List populateFromDocContent(DocumentContent docContent) {
		try {
			String accountNumber = getAccountNumber(docContent);
			String chart = getChart(docContent);
			String orgCd = getOrg(accountNumber, chart);

			List chartOrgValues = new ArrayList();
			ChartOrgAttribute chartOrg = new ChartOrgAttribute();
			chartOrg.setFinCoaCd(chart);
			chartOrg.setOrgCd(orgCd);
			chartOrgValues.add(chartOrg);
			buildOrgReviewHierarchy(chartOrgValues, chartOrg, new HashSet());
			return chartOrgValues;
		} catch (XPathExpressionException e) {
			throw new WorkflowRuntimeException(e);
		}
	}

	private String getAccountNumber(DocumentContent docContent) throws XPathExpressionException {
		XPath xPath = XPathHelper.newXPath();
		String accountNumber = xPath.evaluate(ACCOUNT_NUMBER_XPATH, docContent.getDocument());
		if (StringUtils.isBlank(accountNumber)) {
			throw new WorkflowRuntimeException("Could not locate Account Number on the document: " + docContent.getRouteContext().getDocument().getRouteHeaderId());
		}
		// Hyphens are stripped before the lookup, so "12-345-67" is looked up as "1234567".
		accountNumber = accountNumber.replace("-", "");
		return accountNumber;
	}

	private String getChart(DocumentContent docContent) throws XPathExpressionException {
		XPath xPath = XPathHelper.newXPath();
		String chart = xPath.evaluate(CHART_CODE_XPATH, docContent.getDocument());
		if (StringUtils.isBlank(chart)) {
			throw new WorkflowRuntimeException("Could not locate Chart Code on the document: " + docContent.getRouteContext().getDocument().getRouteHeaderId());
		}
		// Upper-cased so that "bl" and "BL" find the same chart.
		return chart.toUpperCase();
	}

	private String getOrg(String accountNumber, String chart) {
		Account account = IUServiceLocator.getAccountService().findByChartAccount(chart, accountNumber);
		if (account == null) {
			throw new WorkflowRuntimeException("Could not locate an account for finCoaCd=" + chart + ", accountNumber=" + accountNumber);
		}
		return account.getOrgCd();
	}

	@Override
	public List validateClientRoutingData() {
		List errors = new ArrayList();
		if (StringUtils.isBlank(getAccountNbr())) {
			errors.add(new WorkflowAttributeValidationError(ACCOUNT_NUMBER, "Account Number is Required"));
		}
		if (StringUtils.isBlank(getFinCoaCd())) {
			errors.add(new WorkflowAttributeValidationError(CHART_CODE, "Chart Code is Required"));
		}
		// A chart that is empty but not null passes this check and is still looked up, so it can
		// add a second error beside the required one.
		if (getFinCoaCd() != null) {
			FiscalChart chart = IUServiceLocator.getFISDataService().findChart(getFinCoaCd().toUpperCase());
			if (chart == null) {
				errors.add(new WorkflowAttributeValidationError(CHART_CODE, "Invalid Chart code specified: "+ getFinCoaCd()));
			}
		}
		// Applies the same hyphen stripping and upper-casing as the routing path, so an account
		// that validates here is the one getOrg will find.
		if (getFinCoaCd() != null && getAccountNbr() != null) {
			String accountNumber = getAccountNbr().replace("-", "");
			Account account = IUServiceLocator.getAccountService().findByChartAccount(getFinCoaCd().toUpperCase(), accountNumber);
			if (account == null) {
				errors.add(new WorkflowAttributeValidationError(ACCOUNT_NUMBER, "Account could not be located for chart '" + getFinCoaCd() + "' and account number '" + accountNumber));
			}
		}
		return errors;
	}

	/**
	 * Writes the element the XPath expressions read. The chart must be non-null because it is
	 * upper-cased here, while the account number keeps its hyphens, which the reading side
	 * removes.
	 */
	@Override
	public String getDocContent() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<").append(XML_ELEMENT_NAME).append(">");
		buffer.append("<").append(ACCOUNT_NUMBER).append(">").append(getAccountNbr()).append("</").append(ACCOUNT_NUMBER).append(">");
		buffer.append("<").append(CHART_CODE).append(">").append(getFinCoaCd().toUpperCase()).append("</").append(CHART_CODE).append(">");
		buffer.append("</").append(XML_ELEMENT_NAME).append(">");
		return buffer.toString();
	}

	public String getAccountNbr() {
		return accountNbr;
	}

	public void setAccountNbr(String accountNbr) {
		this.accountNbr = accountNbr;
	}

	@Override
	public String getFinCoaCd() {
		return finCoaCd;
	}

	@Override
	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}

}
