/*
 * Names the attribute class AccountRuleAttribute by its full name, with the account number as its
 * only constructor parameter.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;

public class AccountRuleDefinition extends WorkflowAttributeDefinitionDTO {

	
	private static final long serialVersionUID = -2677952799487224618L;
	private static final String ACCOUNT_RULE_ATTRIBUTE_CLASS = "edu.iu.uis.eden.routetemplate.attribute.AccountRuleAttribute";

	public  AccountRuleDefinition(String accountNbr) {
		super(ACCOUNT_RULE_ATTRIBUTE_CLASS);
		addConstructorParameter(accountNbr);
	}
}
