package edu.iu.uis.cas.filter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.core.config.ConfigContext;

/**
 * Stand-in for the CAS sign-in filter; the sign-in service itself is not rebuilt. A request signs
 * in with the user name of HTTP Basic authentication (the password is not checked). The user is
 * kept in the HTTP session; the users named in the setting cas.safeword.users count as signed in
 * by SafeWord. A request with neither a session user nor Basic credentials is answered 401.
 */
public class CASFilter implements Filter {

	public static final String CAS_USER = "edu.iu.uis.cas.filter.CASFilter.user";
	public static final String CAS_SAFEWORD = "edu.iu.uis.cas.filter.CASFilter.safeword";
	public static final String SAFEWORD_USERS = "cas.safeword.users";

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		if (getRemoteUser(request) == null) {
			String user = basicUser(request.getHeader("Authorization"));
			if (user == null) {
				HttpServletResponse response = (HttpServletResponse) res;
				response.setHeader("WWW-Authenticate", "Basic realm=\"CAS\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			String safewordUsers = ConfigContext.getCurrentContextConfig().getProperty(SAFEWORD_USERS);
			HttpSession session = request.getSession(true);
			session.setAttribute(CAS_USER, user);
			session.setAttribute(CAS_SAFEWORD, Boolean.valueOf(safewordUsers != null
					&& Arrays.asList(safewordUsers.split(",")).contains(user)));
		}
		final String remoteUser = getRemoteUser(request);
		chain.doFilter(new HttpServletRequestWrapper(request) {
			public String getRemoteUser() {
				return remoteUser;
			}
		}, res);
	}

	public void destroy() {
	}

	public static String getRemoteUser(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute(CAS_USER);
	}

	public static boolean isUserSafewordAuthenticated(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session != null && Boolean.TRUE.equals(session.getAttribute(CAS_SAFEWORD));
	}

	private static String basicUser(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		String user = credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials;
		return StringUtils.isBlank(user) ? null : user;
	}
}
