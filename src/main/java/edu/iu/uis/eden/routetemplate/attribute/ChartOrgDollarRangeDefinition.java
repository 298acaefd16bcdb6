/*
 * Names the attribute class ChartOrgDollarRangeAttribute by its full name and passes chart code,
 * org code and total dollar amount, in that order, as constructor parameters, with the amount
 * carried as a String.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;

public class ChartOrgDollarRangeDefinition extends WorkflowAttributeDefinitionDTO {

	private static final long serialVersionUID = 8926913307635485914L;
	private static final String CHART_ORG_DOLLAR_RANGE_ATTRIBUTE_CLASS = "edu.iu.uis.eden.routetemplate.attribute.ChartOrgDollarRangeAttribute";

	public ChartOrgDollarRangeDefinition(String finCoaCd, String orgCd, String totalDollarAmount) {
		super(CHART_ORG_DOLLAR_RANGE_ATTRIBUTE_CLASS);
		addConstructorParameter(finCoaCd);
		addConstructorParameter(orgCd);
		addConstructorParameter(totalDollarAmount);
	}

}
