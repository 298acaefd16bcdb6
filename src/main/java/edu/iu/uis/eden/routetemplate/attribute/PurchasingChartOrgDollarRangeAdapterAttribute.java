package edu.iu.uis.eden.routetemplate.attribute;

/**
 * Adapts the requisition chart org dollar range rule template to EPIC.
 * 
 *
 */
public class PurchasingChartOrgDollarRangeAdapterAttribute extends RuleAdapterAttribute {

  private static final long serialVersionUID = 8458388346962492422L;

  private static final String DOC_TYPE = "EPICRequisition";

  private static final String TEMPLATE = "EPICChartOrgDollarRangeTemplate";

/**
 * Constructor
 *
 */
  public PurchasingChartOrgDollarRangeAdapterAttribute() {
    // Both names must be non-blank, or filterNonMatchingRules throws when rules are filtered.
    super(DOC_TYPE, TEMPLATE);
  }

}
