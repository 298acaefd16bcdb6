/*
 * Names ChartOrgAttribute by its full name and passes chart code then org code, the same order as
 * its two-argument constructor.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;

public class ChartOrgDefinition extends WorkflowAttributeDefinitionDTO {

	private static final long serialVersionUID = 8926913307635485914L;
	private static final String CHART_ORG_ATTRIBUTE_CLASS = "edu.iu.uis.eden.routetemplate.attribute.ChartOrgAttribute";

	public ChartOrgDefinition(String finCoaCd, String orgCd) {
		super(CHART_ORG_ATTRIBUTE_CLASS);
		addConstructorParameter(finCoaCd);
		addConstructorParameter(orgCd);
	}

}
