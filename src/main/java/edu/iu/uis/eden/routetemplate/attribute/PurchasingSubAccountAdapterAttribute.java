package edu.iu.uis.eden.routetemplate.attribute;

/**
 * Adapts the requisition sub-account rule template to EPIC.
 * 
 *
 */
public class PurchasingSubAccountAdapterAttribute extends SubAccountAdapterAttribute {

  /**
   * Inherits the document type and template names from SubAccountAdapterAttribute unchanged.
   */
  private static final long serialVersionUID = -2389724390879627532L;

}
