/*
 * Names the attribute class AccountAttribute by its full name and passes chart code, account
 * number and total dollar amount, in that order, as its constructor parameters.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;

public class AccountDefinition extends WorkflowAttributeDefinitionDTO {
	
	private static final long serialVersionUID = 3012416918770252196L;
	private static final String ACCOUNT_ATTRIBUTE_CLASS = "edu.iu.uis.eden.routetemplate.attribute.AccountAttribute";

	public  AccountDefinition(String finCoaCd, String accountNbr, String totalDollarAmount) {
		super(ACCOUNT_ATTRIBUTE_CLASS);
		addConstructorParameter(finCoaCd);
		addConstructorParameter(accountNbr);
		addConstructorParameter(totalDollarAmount);
	}

}
