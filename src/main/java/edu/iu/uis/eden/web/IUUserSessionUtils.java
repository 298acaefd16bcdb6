/*
 * Stores two authentication flags as Boolean entries in the session's object map under the public
 * keys, so other code can read them back by key.
 */
package edu.iu.uis.eden.web;

import org.kuali.rice.kew.web.session.UserSession;

/**
 * Records on the user session how its user was authenticated.
 */
public class IUUserSessionUtils {

	/**
	 * Readers of the object map look these strings up, so a setter and its reader must use the
	 * same constant.
	 */
	public static final String KERBEROS_AUTHENTICATED = "IU_KERBEROS_AUTHENTICATED";
	public static final String SAFEWORD_AUTHENTICATED = "IU_SAFEWORD_AUTHENTICATED";

	@SuppressWarnings("unchecked")
	public static void setKerberosAuthenticated(UserSession userSession, boolean authenticated) {
		userSession.getObjectMap().put(KERBEROS_AUTHENTICATED, Boolean.valueOf(authenticated));
	}

	@SuppressWarnings("unchecked")
	public static void setSafewordAuthenticated(UserSession userSession, boolean authenticated) {
		userSession.getObjectMap().put(SAFEWORD_AUTHENTICATED, Boolean.valueOf(authenticated));
	}
}
