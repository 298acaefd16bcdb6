package host;

import edu.iu.ovpra.OvpraSplitNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;
import org.kuali.rice.kew.engine.RouteContext;
import org.kuali.rice.kew.engine.RouteHelper;
import org.kuali.rice.kew.routeheader.StandardDocumentContent;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.rule.WorkflowAttribute;
import org.kuali.rice.kew.rule.bo.RuleAttribute;
import org.kuali.rice.kew.rule.bo.RuleTemplateAttribute;

/**
 * Example that plays the part of the KEW engine, which is part of the Rice server and is not
 * served: it calls the project's engine plug-ins the way the engine does, on the host stand-in's
 * services and data. Uses:
 * <pre>
 * split DOC_CONTENT_FILE                          OvpraSplitNode.process, prints the branch names
 * match ATTRIBUTE_CLASS DOC_CONTENT_FILE key=value...
 *                                                 a rule made from the rule data, then isMatch
 *                                                 on the document content; prints the rule data's
 *                                                 validation errors and true or false
 * </pre>
 */
public class KewEngine {

	/**
	 * The branches OvpraSplitNode chooses for the document content.
	 */
	public static List<String> split(String docContent) throws Exception {
		RouteContext context = RouteContext.createNewRouteContext();
		try {
			context.setDocumentContent(new StandardDocumentContent(docContent, context));
			return new OvpraSplitNode().process(context, new RouteHelper()).getBranchNames();
		} finally {
			RouteContext.clearCurrentRouteContext();
		}
	}

	/**
	 * A rule is made as KEW makes one: a new attribute validates the rule data and gives its rule
	 * extension values. The errors of that validation are added to errors.
	 */
	public static List<RuleExtension> makeRule(Class<?> attributeClass, Map<String, String> ruleData, List<Object> errors) throws Exception {
		WorkflowAttribute ruleAttribute = (WorkflowAttribute) attributeClass.newInstance();
		errors.addAll(ruleAttribute.validateRuleData(ruleData));
		RuleAttribute attributeDefinition = new RuleAttribute();
		attributeDefinition.setClassName(attributeClass.getName());
		RuleTemplateAttribute templateAttribute = new RuleTemplateAttribute();
		templateAttribute.setRuleAttribute(attributeDefinition);
		RuleExtension extension = new RuleExtension();
		extension.setRuleTemplateAttribute(templateAttribute);
		extension.setExtensionValues(ruleAttribute.getRuleExtensionValues());
		List<RuleExtension> extensions = new ArrayList<RuleExtension>();
		extensions.add(extension);
		return extensions;
	}

	/**
	 * Whether the rule matches the document content, asked of a new attribute as KEW asks it.
	 */
	public static boolean isMatch(Class<?> attributeClass, List<RuleExtension> rule, String docContent) throws Exception {
		WorkflowAttribute attribute = (WorkflowAttribute) attributeClass.newInstance();
		return attribute.isMatch(new StandardDocumentContent(docContent), rule);
	}

	/**
	 * The document content of an attribute definition a workflow client adds: KEW builds the
	 * class the definition names with its String constructor parameters and asks it for its
	 * content.
	 */
	public static String documentContent(WorkflowAttributeDefinitionDTO definition) throws Exception {
		String[] parameters = definition.getConstructorParameters();
		Class<?>[] types = new Class<?>[parameters.length];
		Arrays.fill(types, String.class);
		WorkflowAttribute attribute = (WorkflowAttribute) Class.forName(definition.getAttributeName()).getConstructor(types).newInstance((Object[]) parameters);
		return documentContent(attribute.getDocContent());
	}

	/**
	 * Wraps an attribute's document content as KEW stores it.
	 */
	public static String documentContent(String attributeContent) {
		return "<documentContent><attributeContent>" + attributeContent + "</attributeContent></documentContent>";
	}

	public static void main(String[] args) throws Exception {
		RiceHost host = new RiceHost();
		Properties overrides = new Properties();
		overrides.setProperty("port", "0");
		host.start(overrides);
		if ("split".equals(args[0])) {
			System.out.println(split(read(args[1])));
		} else if ("match".equals(args[0])) {
			Map<String, String> ruleData = new HashMap<String, String>();
			for (int i = 3; i < args.length; i++) {
				ruleData.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			}
			List<Object> errors = new ArrayList<Object>();
			List<RuleExtension> rule = makeRule(Class.forName(args[1]), ruleData, errors);
			System.out.println("errors: " + errors);
			System.out.println(isMatch(Class.forName(args[1]), rule, read(args[2])));
		} else {
			System.err.println("unknown use: " + args[0]);
		}
		System.exit(0);
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}
}
