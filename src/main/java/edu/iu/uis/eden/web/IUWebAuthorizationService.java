package edu.iu.uis.eden.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kew.web.AuthorizationResult;
import org.kuali.rice.kew.web.session.UserSession;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.ParameterService;

/**
 * Web authorization for Rice; checks person roles in determining access
 *
 */
public class IUWebAuthorizationService {
	private static final String STUDENT_ANY = "STUDENT-ANY";
	private static final String STAFF_ANY = "STAFF-ANY";
	private static final String ALUMNI_ANY = "ALUMNI-ANY";
	private static final String STUDENT_ALLOWED = "Authorization.Student.Allowed";
	
    /**
     * Only users who are students and nothing else are restricted; every other user is authorized.
     * A null session throws rather than denying.
     */
    public AuthorizationResult isAuthorized(UserSession userSession, HttpServletRequest request) {
        if (userSession == null) {
            throw new WorkflowRuntimeException("The user session given for authorization is null, therefore the user cannot be authorized.");
        }
        
        if (isStudentOnly(userSession)) {
        	// Grab allowed URLs from parameter services
        	ParameterService paramSvc = (ParameterService)KNSServiceLocator.getService("parameterService");
            // The value is a comma-separated list of regular expressions. A blank or missing value
            // denies every request from a student-only user.
            String studentAllowed = paramSvc.getParameterValue("KR-WKFLW","All",STUDENT_ALLOWED);
        	
        	if (!StringUtils.isBlank(studentAllowed)) {
                // Verify if request URL matches any of the allowable patterns
                String[] regexps = studentAllowed.split(",");
                String queryString = request.getQueryString();
                // Patterns must match the whole string, servlet path plus "?query" when one
                // exists. "/DocumentSearch.do?a=1" needs a pattern such as
                // "/DocumentSearch\.do.*". The split does not trim, so a space after a comma
                // becomes part of the next pattern.
                String requestPath = request.getServletPath() + (StringUtils.isBlank(queryString) ? "" : "?" + queryString);

                for (String regexp : regexps) {
                    if (requestPath.matches(regexp)) return new AuthorizationResult(true);
                }
            }

        	// No match found
        	return new AuthorizationResult(false);
        }
        return new AuthorizationResult(true);
    }
    
    /**
     * Determines if user has student role, and doesn't have staff or alumni role
     *
     * @param userSession
     * @return boolean
     */
    protected boolean isStudentOnly(UserSession userSession) {
    	// Holding the staff role or the alumni role lifts the student restriction.
    	if (userSession.hasRole(STUDENT_ANY) && !userSession.hasRole(STAFF_ANY) && !userSession.hasRole(ALUMNI_ANY)) {
    		return true;
    	}
    	return false;
    }

}
