/*
 * Fixes the adapter to one document type and content template, so inherited rule filtering returns
 * every current rule for that pair.
 */
package edu.iu.uis.eden.routetemplate.attribute;

/**
 * Adapts the requisition content rule template to EPIC.
 * 
 *
 */
public class PurchasingContentAdapterAttribute extends RuleAdapterAttribute {

  private static final long serialVersionUID = 8458388346962492422L;

  private static final String DOC_TYPE = "EPICRequisition";

  private static final String TEMPLATE = "EPICContentTemplate";

/**
 * Constructor
 *
 */
  public PurchasingContentAdapterAttribute() {
    // Both names must be non-blank, or the inherited filterNonMatchingRules throws a
    // RuntimeException.
    super(DOC_TYPE, TEMPLATE);
  }

}
