/*
 * Picks the route branch for a workflow document by testing its XML content. If the current
 * version has a docHasDisclosures field whose value is yes, the document goes to YesDisclosures;
 * otherwise it goes to NoDisclosures.
 */
package edu.iu.ovpra;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.kuali.rice.kew.engine.RouteContext;
import org.kuali.rice.kew.engine.RouteHelper;
import org.kuali.rice.kew.engine.node.SplitNode;
import org.kuali.rice.kew.engine.node.SplitResult;
import org.kuali.rice.kew.rule.xmlrouting.XPathHelper;

public class OvpraSplitNode implements SplitNode {
	/**
	 * In XPath, comparing a node-set with a string is true if any selected value equals 'yes', so
	 * one match among several versions or values is enough. A missing field gives false.
	 */
	private final static String XPATH_EXPRESSION = "//data/version[@current='true']/field[@name='docHasDisclosures']/value='yes'";
	public SplitResult process(RouteContext routeContext, RouteHelper routeHelper) throws Exception {
		// The XPath object allows for evaluating XPath expressions
		XPath xpath = XPathHelper.newXPath();

		// Set up our list of branches that this document should be routed to
		List<String> branchNames = new ArrayList<String>();
		
		// The BOOLEAN result type makes evaluate return a java.lang.Boolean, which the cast and
		// the unboxing in the if below depend on.
		Boolean hasDisclosures = (Boolean)xpath.evaluate(XPATH_EXPRESSION, 
															routeContext.getDocumentContent().getDocument(), 
															XPathConstants.BOOLEAN);
		if (hasDisclosures) {
			branchNames.add("YesDisclosures");
		}
		else {
			branchNames.add("NoDisclosures");
		}

		// Exactly one branch name is ever added, so only one branch is taken.
		return new SplitResult(branchNames);
	}
}
