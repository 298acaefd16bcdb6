package edu.iu.uis.eden.routetemplate.attribute;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.engine.RouteContext;
import org.kuali.rice.kew.routeheader.DocumentContent;
import org.kuali.rice.kew.rule.AbstractWorkflowAttribute;
import org.kuali.rice.kew.rule.MassRuleAttribute;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.service.KEWServiceLocator;

/**
 * Adapts the rules of a rule template and document type combination to EPIC.
 * 
 *
 */
public class RuleAdapterAttribute extends AbstractWorkflowAttribute implements MassRuleAttribute {

	private static final long serialVersionUID = 2480460525653273302L;

	private String documentTypeName;


	private String ruleTemplateName;

	/**
	 * 
	 * @param documentTypeName
	 * @param ruleTemplateName
	 */
	public RuleAdapterAttribute(String documentTypeName, String ruleTemplateName) {
		// No validation here; blank or null names fail only when rules are filtered.
		this.documentTypeName = documentTypeName;
		this.ruleTemplateName = ruleTemplateName;
	}

	/**
	 * This is a bit of a hack, we're always returning all current rules for the template and document type combination.
	 * @see org.kuali.rice.kew.rule.MassRuleAttribute#filterNonMatchingRules(org.kuali.rice.kew.engine.RouteContext, java.util.List)
	 */
	public List filterNonMatchingRules(RouteContext context, List rules) {
		// Both names are checked on every call rather than in the constructor, because null or
		// blank values are accepted there and through the setters. The rules list passed in is
		// ignored.
		if(StringUtils.isBlank(documentTypeName) || StringUtils.isBlank(ruleTemplateName)) {
			throw new RuntimeException("Both the documentTypeName and the ruleTemplateName must be configured in order for the rule adapter to function properly.");
		}

		// OK, this is kind of cheesy because the requisition rule attribute will do all of the actual rule matching, so we just need to pull all of the rules for the document type
		// (ideally all of the rules for the ruleTemplate would have been passed into this method..., but they aren't right now so we hit back into the rule service)
		return KEWServiceLocator.getRuleService().fetchAllCurrentRulesForTemplateDocCombination(ruleTemplateName, documentTypeName);
	}

	// we'll let the wrapped Attributes actually do the matching for us
	public boolean isMatch(DocumentContent documentContent, List<RuleExtension> ruleExtensions) {
		// Ignores the content and the rule extensions, so every rule passed in is treated as
		// matching.
		return true;
	}

	public String getDocumentTypeName() {
		return documentTypeName;
	}

	/**
	 * Takes effect on the next filter call, which reads the field each time.
	 */
	public void setDocumentTypeName(String documentTypeName) {
		this.documentTypeName = documentTypeName;
	}

	public String getRuleTemplateName() {
		return ruleTemplateName;
	}

	public void setRuleTemplateName(String ruleTemplateName) {
		this.ruleTemplateName = ruleTemplateName;
	}

}
