/*
 * Checks through the running host that two conversion screen handlers answer with a 302 redirect
 * rather than a page. The document search handler passes its query on to the document search
 * screen, with doSearch turned into search. The workgroup handler sends a document id on to the
 * inquiry of that document's group. Each test signs in through a fresh Browser, which does not
 * follow redirects, and compares only the end of the Location header.
 */
package edu.iu.uis.eden.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.StartedHost.Browser;

import java.net.HttpURLConnection;

import org.junit.Test;

public class ConversionScreenHandlersTest {

	/** The redirect's target, without the session id Jetty writes into it for a new session. */
	private static String location(HttpURLConnection response) {
		return response.getHeaderField("Location").replaceFirst(";jsessionid=[^?]*", "");
	}

	@Test
	public void docSearchRedirectCarriesTheGivenParameters() throws Exception {
		HttpURLConnection response = new Browser("jstaff").get("/DocSearchConversionScreenHandler.do?isAdvancedSearch=YES&docTypeFullName=TravelRequest&methodToCall=doSearch&initiator=");
		assertEquals(302, response.getResponseCode());
		// The assertion message is the cleaned Location itself, so a failing run shows the whole
		// target it got.
		assertTrue(location(response), location(response).endsWith(
				"/kew/DocumentSearch.do?isAdvancedSearch=YES&docTypeFullName=TravelRequest&methodToCall=search&"));
	}

	@Test
	public void workgroupRedirectGoesToTheInquiryOfTheDocumentsGroup() throws Exception {
		HttpURLConnection response = new Browser("jstaff").get("/WorkgroupConversionScreenHandler.do?docId=9002");
		assertEquals(302, response.getResponseCode());
		assertTrue(location(response), location(response).endsWith(
				"/kim/identityManagementGroupInquiry.do?methodToCall=inquiry&groupId=7002"));
	}
}
