package edu.iu.uis.eden.routetemplate.attribute;

/**
 * Adapts the requisition sub-account rule template to EPIC.
 * 
 *
 */
public class SubAccountAdapterAttribute extends RuleAdapterAttribute {

  private static final long serialVersionUID = 377381038053335457L;

  private static final String DOC_TYPE = "EPICRequisition";

  private static final String TEMPLATE = "EPICSubAccountTemplate";

/**
 * Constructor
 *
 */
  public SubAccountAdapterAttribute() {
    // Subclasses such as PurchasingSubAccountAdapterAttribute inherit these names; changing them
    // changes those adapters too.
    super(DOC_TYPE, TEMPLATE);
  }

}
