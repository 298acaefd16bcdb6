/*
 * Matches routing rules to documents by chart and organization code, walking each document org up
 * its reports-to chain so that a rule on a higher org also matches. During rule setup and
 * searches, the two values come from shared UI rows and are checked against the organization
 * lookup. They are then stored as extension and searchable values under the same two keys. At
 * routing, isMatch loads the rule's values from its extensions into this instance and compares
 * them with the document's orgs. Because validateRoutingData and isMatch overwrite the fields, an
 * instance holds the last values it was given.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import edu.iu.uis.eden.IUServiceLocator;
import edu.iu.uis.eden.fisdata.Organization;
import edu.iu.uis.eden.services.docelements.UniversityOrganizationElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.kuali.rice.kew.docsearch.DocumentSearchContext;
import org.kuali.rice.kew.docsearch.SearchableAttribute;
import org.kuali.rice.kew.docsearch.SearchableAttributeStringValue;
import org.kuali.rice.kew.docsearch.SearchableAttributeValue;
import org.kuali.rice.kew.exception.WorkflowServiceErrorException;
import org.kuali.rice.kew.exception.WorkflowServiceErrorImpl;
import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.rule.RuleExtensionValue;
import org.kuali.rice.kew.rule.WorkflowAttribute;
import org.kuali.rice.kew.rule.WorkflowAttributeValidationError;
import org.kuali.rice.kew.rule.WorkflowAttributeXmlValidator;
import org.kuali.rice.kew.util.XmlHelper;
import org.kuali.rice.kns.web.ui.Field;
import org.kuali.rice.kns.web.ui.Row;

public class ChartOrgAttribute implements WorkflowAttribute, SearchableAttribute, WorkflowAttributeXmlValidator {
	
	/**
	 * Built once per instance and returned by all three row getters, so rule, routing and search
	 * views share the same Field objects.
	 */
	private List rows;

	/**
	 * Each key serves as the UI field name, the rule extension key, the searchable attribute key
	 * and the key in validation parameter maps.
	 */
	private static final String FIN_COA_CD_KEY = "fin_coa_cd";
	private static final String ORG_CD_KEY = "org_cd";

	private String finCoaCd;
	private String orgCd;
	/**
	 * False by default. When set, a blank chart or org fails validation instead of meaning that no
	 * chart/org was given.
	 */
	private boolean required;

	//when set, the class name matched against rule extensions in isMatch
	private String classNameOverride = null;
	
	public ChartOrgAttribute(String finCoaCd, String orgCd) {
		this();
		this.finCoaCd = finCoaCd;
		this.orgCd = orgCd;
	}
	
	public ChartOrgAttribute() {
		rows = new ArrayList();
		List fields = new ArrayList();
		fields.add(new Field("Chart", "", "text", true, FIN_COA_CD_KEY, "", false, false, null, null));
		rows.add(new Row(fields));
		
		fields = new ArrayList();
		Field orgField = new Field("Org", "", "text", true, ORG_CD_KEY, "", false, false, null, null);
		fields.add(orgField);
		rows.add(new Row(fields));
		
		// Attaches the Organization lookup to the Org field. The conversions map the lookup's
		// finCoaCd and orgCd properties onto both field keys, so picking an org fills Chart and
		// Org together.
		orgField.setQuickFinderClassNameImpl(Organization.class.getName());
		
		Map fieldConversions = new HashMap();
		fieldConversions.put("finCoaCd", FIN_COA_CD_KEY);
		fieldConversions.put("orgCd", ORG_CD_KEY);
		orgField.setFieldConversions(fieldConversions);
	}
	
	/**
	 * Only non-empty values are stored, so chart BL with an empty org yields a single fin_coa_cd
	 * value, and two blanks yield an empty list.
	 */
	public List getRuleExtensionValues() {
		List extensions = new ArrayList();
		
		if (finCoaCd != null && !finCoaCd.equals("")) {
			RuleExtensionValue extensionFinCoaCd = new RuleExtensionValue();
			extensionFinCoaCd.setKey(FIN_COA_CD_KEY);
			extensionFinCoaCd.setValue(finCoaCd);
			extensions.add(extensionFinCoaCd);
		}
		
		if (orgCd != null && !orgCd.equals("")) {
			RuleExtensionValue extensionOrgCd = new RuleExtensionValue();
			extensionOrgCd.setKey(ORG_CD_KEY);
			extensionOrgCd.setValue(orgCd);
			extensions.add(extensionOrgCd);
		}
		
		return extensions;
	}
	
	/**
	 * Overwrites this instance's chart and org from the map before checking, so they persist after
	 * the call. The checks exclude each other and give at most one error. With required set, any
	 * blank gives the required error; otherwise exactly one blank gives the invalid error, and two
	 * present values are looked up. For example, BL with an empty org and required unset yields
	 * invalid.
	 */
	public List validateRoutingData(Map paramMap) {
		List errors = new ArrayList();
		finCoaCd = (String)paramMap.get(FIN_COA_CD_KEY);
		orgCd = (String)paramMap.get(ORG_CD_KEY);
		if (isRequired() && (finCoaCd == null || "".equals(finCoaCd) || orgCd == null || "".equals(orgCd))) {
			errors.add(new WorkflowServiceErrorImpl("Chart/org is required.", "routetemplate.chartorgattribute.chartorg.required"));
		} else if ((finCoaCd != null && !"".equals(finCoaCd) && (orgCd == null || "".equals(orgCd))) || ((finCoaCd == null || "".equals(finCoaCd)) && orgCd != null && !"".equals(orgCd))) {
			errors.add(new WorkflowServiceErrorImpl("Chart/org is invalid.", "routetemplate.chartorgattribute.chartorg.invalid"));
		}
		
		// make sure the organization is valid
		if (finCoaCd != null && !"".equals(finCoaCd) && orgCd != null && !"".equals(orgCd)) {
			Organization organization = IUServiceLocator.getFISDataService().findOrganization(finCoaCd, orgCd);
			if (organization == null) {
				errors.add(new WorkflowServiceErrorImpl("Chart/org is invalid.", "routetemplate.chartorgattribute.chartorg.invalid"));
			}
		}
		
		return errors;
	}
	
	/**
	 * Shares the routing checks, including overwriting the fields.
	 */
	public List validateRuleData(Map paramMap) {
		return validateRoutingData(paramMap);
	}
	
	/**
	 * Both values must be non-empty, otherwise this throws. getSearchContent delegates here and so
	 * shares that precondition.
	 */
	public String getDocContent() {
		if (getFinCoaCd() == null || getFinCoaCd().equals("") ||
				getOrgCd() == null || getOrgCd().equals("")) {
			throw new RuntimeException("Missing chart or org properties on attribute when getting document content");
		}
		
		UniversityOrganizationElement univOrgElement = new UniversityOrganizationElement();
		univOrgElement.setChart(getFinCoaCd());
		univOrgElement.setOrgCode(getOrgCd());
		
		XMLOutputter xmlOutputter = new XMLOutputter();
		return xmlOutputter.outputString(univOrgElement.getXMLContent());
	}
	
	/**
	 * Returns one ChartOrgAttribute per element with UniversityOrganizationElement's name, without
	 * the hierarchy walk. One element object is reused across loads, and its values are copied out
	 * before the next load overwrites them.
	 */
	public List parseDocContent(String docContent) {
		List chartOrgModels = new ArrayList();
		UniversityOrganizationElement univOrgElement = new UniversityOrganizationElement();
		Element rootElement = null;
		try {
			rootElement = XmlHelper.buildJDocument(new StringReader(docContent)).getRootElement();
		} catch (Exception e) {
			throw new RuntimeException("Invalid XML submitted", e);
		}
		List chartOrgElements = XmlHelper.findElements(rootElement, univOrgElement.getElementName());
		for (Iterator iter = chartOrgElements.iterator(); iter.hasNext();) {
			Element chartOrgElement = (Element) iter.next();
			try {
				univOrgElement.loadFromXMLContent(chartOrgElement, false);
			} catch (Exception e) {
				throw new RuntimeException("Problems loading chart org element from string " +
						docContent, e);
			}
			chartOrgModels.add(new ChartOrgAttribute(univOrgElement.getChart(), univOrgElement.getOrgCode()));
		}
		
		return chartOrgModels;
	}
	
	/**
	 * Returns true when the rule's chart/org equals any entry in the document list, ancestors
	 * included. For example, a rule on BL-ABC matches a document on BL-DEF whose parent is BL-ABC,
	 * since the list is [BL-DEF, BL-ABC]. The document is parsed even when the rule has no
	 * extensions.
	 */
	public boolean isMatch(DocumentContent docContent, List<RuleExtension> ruleExtensions) {
		boolean foundChartOrgExtension = false;
		for (Iterator iter = ruleExtensions.iterator(); iter.hasNext();) {
			RuleExtension extension = (RuleExtension) iter.next();
			// Extensions are selected by runtime class name, so a subclass reads its own unless an
			// override is set. Later values overwrite earlier ones, and a key found in no
			// extension leaves its field unchanged.
			String className = classNameOverride != null ? classNameOverride : getClass().getName();
			if (extension.getRuleTemplateAttribute().getRuleAttribute().getClassName().equals(className)) {
				for (Iterator iterator = extension.getExtensionValues().iterator(); iterator.hasNext();) {
					RuleExtensionValue value = (RuleExtensionValue) iterator.next();
					if (value.getKey().equals(FIN_COA_CD_KEY)) {
						foundChartOrgExtension = true;
						setFinCoaCd(value.getValue());
					}
					if (value.getKey().equals(ORG_CD_KEY)) {
						foundChartOrgExtension = true;
						setOrgCd(value.getValue());
					}
				}
			}
		}
		List chartOrgValues = populateFromDocContent(docContent);
		for (Iterator iter = chartOrgValues.iterator(); iter.hasNext();) {
			ChartOrgAttribute attribute = (ChartOrgAttribute) iter.next();
			if (attribute.getFinCoaCd().equals(getFinCoaCd()) && attribute.getOrgCd().equals(getOrgCd())) {
				return true;
			}
		}
		// When nothing matched, the result is false only if the rule supplied a chart or org key;
		// a rule with neither places no chart/org condition.
		if (!ruleExtensions.isEmpty() && foundChartOrgExtension) {
			return false;
		}
		return true;
	}
	
	// walks up the org review hierarchy, adding each parent chart/org to the list
	protected void buildOrgReviewHierarchy(List chartOrgList, ChartOrgAttribute chartOrg, Set visitedOrgs) {
		// Each org with a parent is recorded as chart-org before its parent is appended and
		// walked, so a repeated org throws. For BL-ABC reporting to BL-DEF, which has no parent,
		// the list gains BL-DEF and visited holds BL-ABC. The code calls hasParent on each lookup
		// result.
		Organization org = IUServiceLocator.getFISDataService().findOrganization(chartOrg.getFinCoaCd(), chartOrg.getOrgCd());
		if (!org.hasParent()) {
			return;
		}
		
		String orgVisitedKey = org.getFinCoaCd() + "-" + org.getOrgCd();
		if (visitedOrgs.contains(orgVisitedKey)) {
			throw new RuntimeException("Org hierarchy loop detected. org " + orgVisitedKey);
		}
		visitedOrgs.add(orgVisitedKey);
		
		ChartOrgAttribute parent = new ChartOrgAttribute();
		parent.setFinCoaCd(org.getReportsToChart());
		parent.setOrgCd(org.getReportsToOrg());
		chartOrgList.add(parent);
		
		buildOrgReviewHierarchy(chartOrgList, parent, visitedOrgs);
	}
	
	/**
	 * Reads the routed document and places each element's ancestors directly after it. Each
	 * element gets a fresh visited set, so two elements sharing an ancestor both add it and
	 * entries can repeat. Parse failures become WorkflowServiceErrorException with an empty error
	 * list.
	 */
	protected List populateFromDocContent(DocumentContent docContent) {
		List chartOrgValues = new ArrayList();

		UniversityOrganizationElement univOrgElement = new UniversityOrganizationElement();
		Element rootElement = null;
		try {
			rootElement = XmlHelper.buildJDocument(docContent.getDocument()).getRootElement();
		} catch (Exception e) {
			throw new WorkflowServiceErrorException("Invalid XML submitted", new ArrayList());
		}
		List chartOrgElements = XmlHelper.findElements(rootElement, univOrgElement.getElementName());
		for (Iterator iter = chartOrgElements.iterator(); iter.hasNext();) {
			Element chartOrgElement = (Element) iter.next();
			try {
				univOrgElement.loadFromXMLContent(chartOrgElement, false);
			} catch (Exception e) {
				throw new WorkflowServiceErrorException("Problems loading chart org element from string " +
						docContent, new ArrayList());
			}
			
			ChartOrgAttribute chartOrg = new ChartOrgAttribute();
			chartOrg.setFinCoaCd(univOrgElement.getChart());
			chartOrg.setOrgCd(univOrgElement.getOrgCode());
			chartOrgValues.add(chartOrg);
			
			buildOrgReviewHierarchy(chartOrgValues, chartOrg, new HashSet());
		}
		return chartOrgValues;
	}
	
	
	public List getRuleRows() {
		return this.rows;
	}
	
	public List getRoutingDataRows() {
		return this.rows;
	}
	
	public String getFinCoaCd() {
		return this.finCoaCd;
	}
	
	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}
	
	public String getOrgCd() {
		return this.orgCd;
	}
	
	public void setOrgCd(String orgCd) {
		this.orgCd = orgCd;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getSearchContent() {
		return getDocContent();
	}
	
	/**
	 * Ignores its argument and reports the current non-empty fields under the same keys as the
	 * extension values.
	 */
	public List getSearchStorageValues(String docContent) {
		List searchStorageValues = new ArrayList();
		
		if (finCoaCd != null && !finCoaCd.equals("")) {
			SearchableAttributeStringValue searchableFinCoaCd = new SearchableAttributeStringValue();
			searchableFinCoaCd.setSearchableAttributeKey(FIN_COA_CD_KEY);
			searchableFinCoaCd.setSearchableAttributeValue(finCoaCd);
			searchStorageValues.add(searchableFinCoaCd);
		}
		
		if (orgCd != null && !orgCd.equals("")) {
			SearchableAttributeStringValue searchableOrgCd = new SearchableAttributeStringValue();
			searchableOrgCd.setSearchableAttributeKey(ORG_CD_KEY);
			searchableOrgCd.setSearchableAttributeValue(orgCd);
			searchStorageValues.add(searchableOrgCd);
		}
		
		return searchStorageValues;
	}
	
	/**
	 * Runs the same mutually exclusive checks as validateRoutingData, but reads the fields as
	 * already set instead of overwriting them. Every failure uses the key invalid.org.
	 */
	public List validateClientRoutingData() {
		List errors = new ArrayList();
		if (isRequired() && (finCoaCd == null || "".equals(finCoaCd) || orgCd == null || "".equals(orgCd))) {
			errors.add(new WorkflowAttributeValidationError("invalid.org", "Organization is invalid"));
		} else if ((finCoaCd != null && !"".equals(finCoaCd) && (orgCd == null || "".equals(orgCd))) || ((finCoaCd == null || "".equals(finCoaCd)) && orgCd != null && !"".equals(orgCd))) {
			errors.add(new WorkflowAttributeValidationError("invalid.org", "Organization is invalid"));
		}
		
		// make sure the organization is valid
		if (finCoaCd != null && !"".equals(finCoaCd) && orgCd != null && !"".equals(orgCd)) {
			Organization organization = IUServiceLocator.getFISDataService().findOrganization(finCoaCd, orgCd);
			if (organization == null) {
				errors.add(new WorkflowAttributeValidationError("invalid.org", "Organization is invalid"));
			}
		}
		
		return errors;
	}
	
	public List getSearchingRows() {
		return this.rows;
	}
	
	/**
	 * Shares validateRoutingData, so search input also overwrites the chart and org fields.
	 */
	public List validateUserSearchInputs(Map paramMap) {
		return validateRoutingData(paramMap);
	}

	/**
	 * Lets isMatch select extensions registered under another class name.
	 */
	public void setClassNameOverride(String classNameOverride) {
		this.classNameOverride = classNameOverride;
	}

	/**
	 * This and the following DocumentSearchContext overloads return null without reading the
	 * fields.
	 */
	@Override
	public String getSearchContent(DocumentSearchContext documentSearchContext) {
		return null;
	}

	@Override
	public List<SearchableAttributeValue> getSearchStorageValues(
			DocumentSearchContext documentSearchContext) {
		return null;
	}

	@Override
	public List<Row> getSearchingRows(
			DocumentSearchContext documentSearchContext) {
		return null;
	}

	@Override
	public List<WorkflowAttributeValidationError> validateUserSearchInputs(
			Map<Object, Object> paramMap,
			DocumentSearchContext documentSearchContext) {
		return null;
	}
}
