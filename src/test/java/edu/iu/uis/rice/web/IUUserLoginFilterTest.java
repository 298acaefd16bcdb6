/*
 * Checks the login filter and the web authorization service through real requests to the started
 * host. Signing in fetches the conversion servlet with a Browser, then reads the kewUserSession
 * attribute from the server-side session. That attribute holds the principal, the roles taken from
 * GDS and the Safeword and Kerberos flags. A backdoor login switches the acting principal while
 * the actual one stays, and the authorization test passes isAuthorized bare requests built by a
 * dynamic proxy.
 */
package edu.iu.uis.rice.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.iu.uis.eden.web.IUUserSessionUtils;
import edu.iu.uis.eden.web.IUWebAuthorizationService;
import host.StartedHost.Browser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.kuali.rice.kew.web.session.UserSession;

public class IUUserLoginFilterTest {

	private static UserSession signIn(Browser browser) throws Exception {
		// A 200 shows the sign-in request passed the filter before the session attribute is read.
		assertEquals(200, browser.get("/ConversionRunServlet").getResponseCode());
		// session() uses the id the browser kept from Set-Cookie, so it must come after a request.
		return (UserSession) browser.session().getAttribute("kewUserSession");
	}

	/** A request for the servlet path and query, as isAuthorized reads it. */
	private static HttpServletRequest request(final String servletPath, final String queryString) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every other method answers null, so these requests work only as long as
						// isAuthorized reads nothing beyond the path and query; a null query
						// string means a request with none.
						return method.getName().equals("getServletPath") ? servletPath : method.getName().equals("getQueryString") ? queryString : null;
					}
				});
	}

	@Test
	public void loginGivesTheCasUserAndRolesFromGds() throws Exception {
		UserSession staff = signIn(new Browser("jstaff"));
		assertEquals("jstaff", staff.getPrincipalName());
		assertTrue(staff.hasRole("BL-STAFF"));
		assertTrue(staff.hasRole("EMPLOYEE"));
		assertTrue(staff.hasRole("STAFF-ANY"));
		assertFalse(staff.hasRole("STUDENT-ANY"));
		// Staff get both sign-in flags set true.
		assertEquals(Boolean.TRUE, staff.getObjectMap().get(IUUserSessionUtils.SAFEWORD_AUTHENTICATED));
		assertEquals(Boolean.TRUE, staff.getObjectMap().get(IUUserSessionUtils.KERBEROS_AUTHENTICATED));

		UserSession student = signIn(new Browser("jstudent"));
		assertTrue(student.hasRole("BL-STUDENT"));
		assertTrue(student.hasRole("ENROLLED STUDENT"));
		assertTrue(student.hasRole("STUDENT-ANY"));
		assertFalse(student.hasRole("STAFF-ANY"));
		// The student's Safeword flag is false, not absent.
		assertEquals(Boolean.FALSE, student.getObjectMap().get(IUUserSessionUtils.SAFEWORD_AUTHENTICATED));
	}

	@Test
	public void backdoorLoginSwitchesTheSessionsUserAndRoles() throws Exception {
		Browser browser = new Browser("jstaff");
		signIn(browser);
		// This request sends the session cookie, so the backdoor id applies to the session already
		// signed in.
		browser.get("/ConversionRunServlet?imageField=login&backdoorId=jstudent");
		UserSession session = (UserSession) browser.session().getAttribute("kewUserSession");
		assertEquals("jstudent", session.getPrincipalName());
		// The actual principal stays the signed-in user, while the roles follow the backdoor user.
		assertEquals("jstaff", session.getActualPrincipal().getPrincipalName());
		assertTrue(session.hasRole("STUDENT-ANY"));
		assertFalse(session.hasRole("STAFF-ANY"));
	}

	@Test
	public void studentOnlyUsersAreAllowedOnlyTheParametersPaths() throws Exception {
		IUWebAuthorizationService authorization = new IUWebAuthorizationService();
		UserSession student = signIn(new Browser("jstudent"));
		assertTrue(authorization.isAuthorized(student, request("/DocSearchConversionScreenHandler.do", "a=1")).isAuthorized());
		assertTrue(authorization.isAuthorized(student, request("/ConversionRunServlet", null)).isAuthorized());
		// The query string decides: the bare servlet path is allowed to the student, but the same
		// path with start=true is not.
		assertFalse(authorization.isAuthorized(student, request("/ConversionRunServlet", "start=true")).isAuthorized());
		assertFalse(authorization.isAuthorized(student, request("/WorkgroupConversionScreenHandler.do", null)).isAuthorized());
		UserSession staff = signIn(new Browser("jstaff"));
		// The path refused to the student is allowed to staff.
		assertTrue(authorization.isAuthorized(staff, request("/WorkgroupConversionScreenHandler.do", null)).isAuthorized());
	}
}
