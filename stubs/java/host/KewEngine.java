package host;

import edu.iu.ovpra.OvpraSplitNode;
import edu.iu.uis.eden.notes.DefaultNoteAttribute;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.kuali.rice.kew.dto.RouteHeaderDTO;
import org.kuali.rice.kew.dto.WorkflowAttributeDefinitionDTO;
import org.kuali.rice.kew.engine.RouteContext;
import org.kuali.rice.kew.engine.RouteHelper;
import org.kuali.rice.kew.routeheader.DocumentRouteHeaderValue;
import org.kuali.rice.kew.routeheader.DocumentRouteHeaderValueContent;
import org.kuali.rice.kew.routeheader.StandardDocumentContent;
import org.kuali.rice.kew.rule.MassRuleAttribute;
import org.kuali.rice.kew.rule.RuleBaseValues;
import org.kuali.rice.kew.rule.RuleExtension;
import org.kuali.rice.kew.rule.WorkflowAttribute;
import org.kuali.rice.kew.rule.bo.RuleAttribute;
import org.kuali.rice.kew.rule.bo.RuleTemplateAttribute;
import org.kuali.rice.kew.web.session.UserSession;
import org.kuali.rice.kim.service.KIMServiceLocator;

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
 * adapter ADAPTER_CLASS                          filterNonMatchingRules of a rule adapter,
 *                                                 prints the rules returned
 * note DOCUMENT_ID PRINCIPAL_NAME                 DefaultNoteAttribute.isAuthorizedToAddNotes
 *                                                 for that user, prints true or false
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
	 * The rules a rule adapter keeps when KEW asks it to filter a template's rules.
	 */
	public static List filterRules(Class<?> adapterClass) throws Exception {
		RouteContext context = RouteContext.createNewRouteContext();
		try {
			return ((MassRuleAttribute) adapterClass.newInstance()).filterNonMatchingRules(context, new ArrayList());
		} finally {
			RouteContext.clearCurrentRouteContext();
		}
	}

	/**
	 * Whether the user may add notes to the document, asked of DefaultNoteAttribute with the route
	 * header and the user session set as KEW sets them.
	 */
	public static boolean canAddNotes(Long routeHeaderId, String principalName) throws Exception {
		RouteHeaderDTO routeHeader = new RouteHeaderDTO();
		routeHeader.setRouteHeaderId(routeHeaderId);
		DefaultNoteAttribute noteAttribute = new DefaultNoteAttribute();
		noteAttribute.setRouteHeaderVO(routeHeader);
		noteAttribute.setUserSession(new UserSession(KIMServiceLocator.getIdentityManagementService().getPrincipalByPrincipalName(principalName)));
		return noteAttribute.isAuthorizedToAddNotes();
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
	 * Whether the rule matches the document content, asked of a new attribute as KEW asks it: in a
	 * route context whose document is a route header and whose content is the one asked about.
	 */
	public static boolean isMatch(Class<?> attributeClass, List<RuleExtension> rule, String docContent) throws Exception {
		WorkflowAttribute attribute = (WorkflowAttribute) attributeClass.newInstance();
		RouteContext context = RouteContext.createNewRouteContext();
		try {
			DocumentRouteHeaderValue routeHeader = new DocumentRouteHeaderValue();
			routeHeader.setDocumentContent(new DocumentRouteHeaderValueContent());
			routeHeader.setDocContent(docContent);
			context.setDocument(routeHeader);
			return attribute.isMatch(context.getDocumentContent(), rule);
		} finally {
			RouteContext.clearCurrentRouteContext();
		}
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

	/**
	 * Runs one use on a started host, then ends the JVM (the host's server would keep it alive),
	 * with a non-zero status when the use fails.
	 */
	public static void main(String[] args) {
		try {
			use(args);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void use(String[] args) throws Exception {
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
		} else if ("adapter".equals(args[0])) {
			for (Object rule : filterRules(Class.forName(args[1]))) {
				RuleBaseValues ruleBaseValues = (RuleBaseValues) rule;
				System.out.println(ruleBaseValues.getRuleBaseValuesId() + " " + ruleBaseValues.getName());
			}
		} else if ("note".equals(args[0])) {
			System.out.println(canAddNotes(Long.valueOf(args[1]), args[2]));
		} else {
			throw new IllegalArgumentException("unknown use: " + args[0]);
		}
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}
}
