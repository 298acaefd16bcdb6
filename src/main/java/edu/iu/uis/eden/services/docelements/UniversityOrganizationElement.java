package edu.iu.uis.eden.services.docelements;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * The chart and org code of a university organization as they stand in document content.
 */
public class UniversityOrganizationElement {

	private static final String ELEMENT_NAME = "university_organization";
	private static final String CHART_ELEMENT = "chart";
	private static final String ORG_ELEMENT = "org";

	private String chart;
	private String orgCode;

	public String getElementName() {
		return ELEMENT_NAME;
	}

	public Element getXMLContent() {
		Element element = new Element(ELEMENT_NAME);
		element.addContent(new Element(CHART_ELEMENT).setText(chart));
		element.addContent(new Element(ORG_ELEMENT).setText(orgCode));
		return element;
	}

	/**
	 * Reads chart and org back from an element written by getXMLContent. A blank value is an
	 * error unless allowBlank is true.
	 */
	public void loadFromXMLContent(Element element, boolean allowBlank) {
		if (element == null || !ELEMENT_NAME.equals(element.getName())) {
			throw new IllegalArgumentException("Not a " + ELEMENT_NAME + " element: " + element);
		}
		String chartValue = element.getChildTextTrim(CHART_ELEMENT);
		String orgValue = element.getChildTextTrim(ORG_ELEMENT);
		if (!allowBlank && (StringUtils.isBlank(chartValue) || StringUtils.isBlank(orgValue))) {
			throw new IllegalArgumentException("Chart and org are required in " + ELEMENT_NAME);
		}
		this.chart = chartValue;
		this.orgCode = orgValue;
	}

	public String getChart() {
		return chart;
	}

	public void setChart(String chart) {
		this.chart = chart;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
