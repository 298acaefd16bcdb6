package edu.iu.uis.eden.routetemplate.attribute;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;

/**
 * Defines a dollar range attribute
 * 
 * 
 */
public class DollarRangeDefinition extends WorkflowAttributeDefinitionDTO {

	private static final long serialVersionUID = 2374254297045006047L;

	private static final String DOLLAR_RANGE_ATTRIBUTE_CLASS = "edu.iu.uis.eden.routetemplate.attribute.DollarRangeAttribute";

	/**
	 * @param totalDollarAmount search key to locate total dollar amount
	 */
	public DollarRangeDefinition(String totalDollarAmount) {
		super(DOLLAR_RANGE_ATTRIBUTE_CLASS);
		// The search key is passed as the sole constructor argument for the attribute class named
		// above.
		addConstructorParameter(totalDollarAmount);
	}

}
