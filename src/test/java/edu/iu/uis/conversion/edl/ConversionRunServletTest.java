/*
 * Calls the conversion servlet as a browser user and checks both its text report and what it
 * wrote. It converts styles, document type security XML and an email route node; a second run
 * reports everything skipped, and force=true converts the styles again.
 */
package edu.iu.uis.conversion.edl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.StartedHost;
import host.StartedHost.Browser;

import org.junit.Test;
import org.kuali.rice.kew.engine.node.RouteNode;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.springframework.jdbc.core.JdbcTemplate;

public class ConversionRunServletTest {

	@Test
	public void runConvertsStylesDocumentTypesAndEmailNodesThenSkipsUnlessForced() throws Exception {
		Browser browser = new Browser("jstaff");
		String report = browser.body("/ConversionRunServlet?start=true");
		// The report lists names in brackets in the form of a list's toString, so these checks
		// depend on both order and spacing.
		assertTrue(report, report.startsWith("Beginning conversion run..."));
		assertTrue(report, report.contains("UpdatedStyles were: [PlainStyle, TravelStyle]"));
		assertTrue(report, report.contains("UpdatedDocTypes were: [TravelRequest]"));
		assertTrue(report, report.contains("erroredDocTypes were: []"));
		assertTrue(report, report.contains("updatedNodeIds were: [1]"));

		JdbcTemplate jdbc = new JdbcTemplate(KEWServiceLocator.getDataSource());
		String style = (String) jdbc.queryForObject("select XML_CONTENT from KREW_STYLE_T where NAME = 'TravelStyle' and ACTIVE_IND = true", String.class);
		// A converted style starts with a visited marker comment and calls the workflow functions
		// through a xalan extension namespace.
		assertTrue(style, style.startsWith("<!-- Visited by EDLConversion.java on "));
		assertTrue(style, style.contains("xalan://org.kuali.rice.kew.edl.WorkflowFunctions"));
		// Group checks in the converted style take a namespace and a group name.
		assertTrue(style, style.contains("isUserInGroup('ADS','UIS-STAFF')") && style.contains("isUserInGroup('KUALI','TravelAdmins')"));
		assertTrue(style, style.contains(">WorkflowAdminUIS-STAFF<"));
		// The document type security XML also names groups by namespace and name.
		String security = (String) jdbc.queryForObject("select SEC_XML from KREW_DOC_TYP_T where DOC_TYP_NM = 'TravelRequest'", String.class);
		assertTrue(security, security.contains("<groupName namespace=\"ADS\">UIS-STAFF</groupName><groupName namespace=\"KUALI\">TravelAdmins</groupName>"));
		RouteNode node = KEWServiceLocator.getRouteNodeService().findRouteNodeById(1L);
		assertTrue(node.getContentFragment(), node.getContentFragment().contains("<type>org.kuali.rice.kew.mail.EmailNode</type>"));

		// Without force, the second run skips both styles and both document types and updates no
		// route nodes.
		report = browser.body("/ConversionRunServlet?start=true");
		assertTrue(report, report.contains("SkippedStyles were: [PlainStyle, TravelStyle]"));
		assertTrue(report, report.contains("UpdatedStyles were: []"));
		assertTrue(report, report.contains("SkippedDocTypes were: [OpenRequest, TravelRequest]"));
		assertTrue(report, report.contains("updatedNodeIds were: []"));

		report = browser.body("/ConversionRunServlet?start=true&force=true");
		assertTrue(report, report.contains("UpdatedStyles were: [PlainStyle, TravelStyle]"));
		// Two converting runs leave three TravelStyle rows. After the first run queryForObject
		// still found exactly one active row.
		assertEquals(3, jdbc.queryForInt("select count(*) from KREW_STYLE_T where NAME = 'TravelStyle'"));
	}

	@Test
	public void withoutStartTheRunIsRefused() throws Exception {
		// Starts the host before the request. A request whose parameters lack start=true gets
		// exactly this refusal text.
		StartedHost.get();
		assertEquals("Not running conversion, start parameter not recognized.", new Browser("jstudent").body("/ConversionRunServlet?begin=true"));
	}
}
