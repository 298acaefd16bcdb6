/*
 * Hands the fixed document type EPICPaymentRequest and rule template
 * EPICChartOrgDollarRangeTemplate to the RuleAdapterAttribute constructor and adds nothing else.
 */
package edu.iu.uis.eden.routetemplate.attribute;

public class AccountsPayableChartOrgDollarRangeAdapterAttribute extends RuleAdapterAttribute {

	private static final long serialVersionUID = 8458388346962492422L;
	private static final String DOC_TYPE = "EPICPaymentRequest";
	private static final String TEMPLATE = "EPICChartOrgDollarRangeTemplate";
	
	public AccountsPayableChartOrgDollarRangeAdapterAttribute() {
		super(DOC_TYPE, TEMPLATE);
	}

}
