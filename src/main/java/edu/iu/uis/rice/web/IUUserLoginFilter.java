package edu.iu.uis.rice.web;

import edu.iu.uis.cas.filter.CASFilter;
import edu.iu.uis.eden.web.IUUserSessionUtils;
import edu.iu.uis.my.mygds.GdsClient;
import edu.iu.uis.sit.util.directory.gds.GdsCampusPerson;
import edu.iu.uis.sit.util.directory.gds.GdsIdentifiableAttribute;
import edu.iu.uis.sit.util.directory.gds.GdsPerson;
import edu.iu.uis.sit.util.directory.gds.IUEduPSEMPLID;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.kuali.rice.core.config.ConfigContext;
import org.kuali.rice.core.exception.RiceRuntimeException;
import org.kuali.rice.kew.exception.WorkflowException;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kew.identity.EmployeeId;
import org.kuali.rice.kew.web.UserLoginFilter;
import org.kuali.rice.kew.web.session.BasicAuthentication;
import org.kuali.rice.kew.web.session.UserSession;
import org.kuali.rice.kim.bo.entity.KimPrincipal;
import org.kuali.rice.kim.service.AuthenticationService;
import org.kuali.rice.kim.service.IdentityManagementService;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.ParameterService;

/**
 * Extends UserLoginFilter.  Perform authentication and establish the UserSession.
 */
public class IUUserLoginFilter extends UserLoginFilter {

    private static final Logger LOG = Logger.getLogger(IUUserLoginFilter.class);
    private static transient GdsClient gdsClient;
    AuthenticationService iuAuthenticationService;

    // Maintain a Map of backdoor users that have been set up.

	private static Map<String, String> backdoorMap =
	    Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Perform authentication and establish the UserSession.
     */
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {

        // This is for logging out the current user and logging in the new backdoor
        // user. Every time the Backdoor ID is modified, this filter is called, so we
        // have to check whether it is a different backdoor user than the one currently
        // in session or not.If it is a different user. we log out the current user
        // and log in the new one.
        boolean newBackdoorId = false;


        LOG.debug("Begin IUUserLoginFilter...");
		HttpServletRequest request = (HttpServletRequest) req;

        // If the user hasn't been logged in, then log in the user.
		// Note that the only time you know that the user must be
		// logged in is if the user session is null.

        UserSession userSession = null;
		if (!isUserSessionEstablished(request)) {

			userSession = login(request);

			if (userSession != null) {
				request.getSession().setAttribute("kewUserSession", userSession);
			}

		} else {

			// A userSession is established so just get the user session
			// from the HTTP session.
            userSession = (UserSession) request.getSession().getAttribute("kewUserSession");

		}


		// "key" identifies the user who is in the current request.
		// "backdoorId" is the id of the user that is being backdoored.
        String key = userSession.getActualPrincipal().getPrincipalId();

        // Get the BackdoorId.
        // A new backdoor user is established within the same rice session
        // (i.e. the person using the originating rice user id enters a different "Backdoor Id", and
        // hits the "Login" button).
        String reqBdId = request.getParameter("backdoorId");

        // The action that is requesting this.
        String actionClick  = request.getParameter("imageField");

        if (reqBdId == null)
        {
        	reqBdId = "";
        }

        if (actionClick == null)
        {
        	actionClick = "";
        }

        // Only the "login" action can change the backdoor user.

    	if (actionClick.equals("login"))
    	{

			synchronized (backdoorMap) {
        		if (backdoorMap.containsKey(key))
        		{

        			// If the user has put in a different backdoor id then
        			// set the flag to true.  This is a new user who the original user
        			// has requested.
        			if (!(backdoorMap.get(key).equalsIgnoreCase(reqBdId)))
        			{
        				newBackdoorId = true;
        				LOG.info("Backdoor User requested differs from previous:"
        						 + backdoorMap.get(key) + " -> " + reqBdId);

                		// Now update our list with the current backdoor id.
            			backdoorMap.put(key, reqBdId);
        			}
        			else
        				LOG.info("Backdoor User is not changing.");
        		}
        		else
        		{
        			// Update our list with the current backdoor id.
        			backdoorMap.put(key, reqBdId);
        			newBackdoorId = true;
    				LOG.info("User Session not associated with backdoor mappings, they have been updated:"
    						 + key + " , " + reqBdId);

        		}

			} // end synchronized
    	} // end if


    	if (newBackdoorId)
		{
			userSession.getAuthentications().clear();
			userSession.getGroups().clear();
			userSession.setActionListFilter(null);
			userSession.clearBackdoor();
			userSession.clearHelpDesk();

	        userSession.establishBackdoorWithPrincipalName(reqBdId);
	        // Now that we have a new backdoor user, reestablish the groups and roles.
	        establishInitialUserSession(userSession, request);

	        // Run the default filter.
	        runDefaultFilter(req, res, chain, userSession);
		} else {
            super.doFilter(req, res, chain);
        }
	}


	private void runDefaultFilter(ServletRequest req, ServletResponse res, FilterChain chain, UserSession userSession) throws IOException, ServletException {

		if ((req instanceof HttpServletRequest) && (res instanceof HttpServletResponse)) {
			HttpServletRequest request = (HttpServletRequest) req;

            // The ancestor's filter does the following
          	if (userSession != null) {
    			LOG.debug ("Wrapping servlet request: " + userSession.getPrincipalName());
     			request = new HttpServletRequestWrapper(request) {
    				public String getRemoteUser() {
                        return userSession.getPrincipalName();
    				}
    			};
    		}
    		MDC.put("user", userSession.getPrincipalName());

    		try {
                UserSession.setAuthenticatedUser(userSession);
                LOG.debug("...end UserLoginFilter.");
                chain.doFilter(request, res);
            } finally {
                MDC.remove("user");
                UserSession.setAuthenticatedUser(null);
    		}

        } else {
            chain.doFilter(req, res);
        }

//   done with wrapup from the ancestor filter
}


	protected UserSession login(HttpServletRequest request) {
		LOG.info("performing IU user login: ");
		IdentityManagementService idmService = KIMServiceLocator.getIdentityManagementService();
		String principalName = idmService.getAuthenticatedPrincipalName(request);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Looking up IU principal by name: " + principalName );
        }
        KimPrincipal principal = idmService.getPrincipalByPrincipalName(principalName);
		if (StringUtils.isBlank(principalName) || principal == null) {
			throw new RiceRuntimeException("KIM could not identify an authenticated IU principal from incoming request.  The principal name was " + principalName);
		} else {
				if ( LOG.isDebugEnabled() ) {
								LOG.debug("ending IU user lookup: " + principal );
						}

			UserSession userSession = new UserSession(principal);
						LOG.info("Establishing IU User Roles...");
						this.establishInitialUserSession( userSession, request);
						LOG.info("...finished performing IU user login.");


						return userSession;
		}
	}


    /**
	 * Establish initial user session.
	 *
     * @param userSession
     * @param request
	 *
	 * @return UserSession
	 */
	public UserSession establishInitialUserSession(UserSession userSession, HttpServletRequest request) {
        try {
            establishUserRoles(userSession);
            updateUserSession(userSession, request);

		} catch (Exception e) {
			throw new WorkflowRuntimeException("Failed to establish user roles.", e);
		}

        return userSession;
	}



	/**
	 * After the user is logged in, this method records how the user was authenticated.
	 *
	 * @param user
	 * @param request
	 * @return
	 */
	public UserSession updateUserSession(UserSession user, HttpServletRequest request) {

	    IUUserSessionUtils.setKerberosAuthenticated(user, true);

	    boolean safewordAuthenticated = CASFilter.isUserSafewordAuthenticated(request);
        IUUserSessionUtils.setSafewordAuthenticated(user, safewordAuthenticated);


		return user;
	}


	/**
	 * Looks the user up in GDS and adds an authentication for each of the
	 * user's campus associations.
	 *
	 * @param user
	 * @throws Exception
	 */
	private void establishUserRoles(UserSession user) throws Exception {
		List<GdsIdentifiableAttribute> ids = getIds(user);
		GdsPerson person = null;
		for (GdsIdentifiableAttribute id : ids ) {
			try {
				LOG.info("Fetching person from GDS: "+id );
				person = getGdsClient().fetchGdsUser(id);
				LOG.info("Finished fetching person from GDS: " +id);
				if (person != null) {
					break;
				}
			} catch (Exception e) {
				LOG.warn("Failed to lookup user in GDS using " +id, e);
			}
		}

		if (person == null) {
			throw new WorkflowException("Could not lookup user in GDS: " + user.getPrincipalName());
		}
		Set associations = this.getOneStartCampusAssociations(person);


		Iterator iterator = associations.iterator();
		while (iterator.hasNext()) {
			String association = (String) iterator.next();
			user.addAuthentication(new BasicAuthentication(association));
		}
	}

	private List<GdsIdentifiableAttribute> getIds(UserSession user) {
		List<GdsIdentifiableAttribute> ids = new ArrayList<GdsIdentifiableAttribute>();

		EmployeeId emplId = new EmployeeId(user.getPrincipalId());
			if (emplId != null && !StringUtils.isBlank(emplId.getEmplId())) {
				ids.add(new IUEduPSEMPLID(emplId.getEmplId()));
			}

		if (ids.isEmpty()) {
			throw new WorkflowRuntimeException("Failed to identify an ID to lookup user in GDS.");
		}

		return ids;
	}


	/**
	 * Returns One Start campus associations according to the following rules:
	 * <ul>
	 * <li>The primary student affiliation and the person affiliations, upper-cased.</li>
	 * <li>For each OneStart campus record: OU=<code>INTL</code>;
	 * edupersonaffiliation=<code>STAFF</code>, authentication=<code>INTL-STAFF</code></li>
	 * </ul>
	 *
	 * @param gdsPerson
	 * @return Set of campus association codes
	 */
	private Set getOneStartCampusAssociations(GdsPerson gdsPerson) {
		LOG.info("Determining Campus associates for person: " + gdsPerson);
		Set onestartAssociations = new HashSet();
		if (gdsPerson!=null && gdsPerson.getIuEduPrimaryStudentAffiliation()!=null
				&& gdsPerson.getIuEduPrimaryStudentAffiliation().trim().length()>0) {
			if ("Former Student".equalsIgnoreCase(gdsPerson.getIuEduPrimaryStudentAffiliation())) {
				onestartAssociations.add("FORMER-STUDENT");
			} else {
				onestartAssociations.add(gdsPerson.getIuEduPrimaryStudentAffiliation().toUpperCase());
			}
		}

		if (gdsPerson != null && gdsPerson.getIuEduPersonAffiliation() != null ) {
			Iterator i = gdsPerson.getIuEduPersonAffiliation().iterator();
			while ( i.hasNext() ) {
				String personAffiliation = (String) i.next();
				if (personAffiliation!=null && personAffiliation.trim().length()>0) {
					if ("Former Student".equalsIgnoreCase(personAffiliation)) {
						continue; // this has been added above already
					}
					if ("Applicant".equalsIgnoreCase(personAffiliation)) {
						continue; // handled with campus affiliations
					}
					if ("Enrolled".equalsIgnoreCase(personAffiliation)) {
						continue; // handled with campus affiliations
					}
					if ("Admitted".equalsIgnoreCase(personAffiliation)) {
						continue; // handled with campus affiliations
					}
					if ("Prospect".equalsIgnoreCase(personAffiliation)) {
						continue; // handled with campus affiliations
					}
					onestartAssociations.add(personAffiliation.toUpperCase());
				}
			}
		}

		if (gdsPerson != null && gdsPerson.getGdsCampusPersons() != null) {
			Iterator j = gdsPerson.getGdsCampusPersons().iterator();
			while (j.hasNext()) {
				GdsCampusPerson campusPerson = (GdsCampusPerson) j.next();
				if (campusPerson.getOu() != null && campusPerson.getIuEduPersonAffiliation() != null
						&& campusPerson.getIuEduPersonAffiliation().size() > 0) {
					Iterator i = campusPerson.getIuEduPersonAffiliation().iterator();
					while (i.hasNext()) {
						String affiliation = ((String) i.next()).trim().toUpperCase();

						//basic mapping
						if ("FACULTY".equals(affiliation)) {
                            // Add each OU-affiliation for the user.
                            // Example: ISO-FACULTY
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-FACULTY");
						} else if ("STAFF".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STAFF");
						} else if ("ADDITIONAL PAY".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STAFF");
						} else if ("STUDENT HOURLY".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STAFF");
						} else if ("REGULAR HOURLY".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STAFF");
						} else if ("RETIRED STAFF".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STAFF");
						} else if ("UNDERGRADUATE".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STUDENT");
						} else if ("GRADUATE".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STUDENT");
						} else if ("PROFESSIONAL".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-STUDENT");
						} else if ("ALUMNI".equals(affiliation)) {
							onestartAssociations.add(campusPerson.getOu().toUpperCase() + "-ALUMNI");
						}
					}
				}
			}
		}

		// Add the general STUDENT-ANY, STAFF-ANY and ALUMNI-ANY roles configured by parameter.
		installGroupRoles(onestartAssociations);

		LOG.info("Finished determining Campus associates for person: " + gdsPerson);
		return onestartAssociations;
	}


	private void installGroupRoles(Set roles) {
		ParameterService paramSvc = (ParameterService) KNSServiceLocator.getService("parameterService");

		String studentRolesValue = paramSvc.getParameterValue("KR-WKFLW", "All", "Authorization.Roles.Student");
		String staffRolesValue = paramSvc.getParameterValue("KR-WKFLW", "All", "Authorization.Roles.Staff");
		String alumniRolesValue = paramSvc.getParameterValue("KR-WKFLW", "All", "Authorization.Roles.Alumni");

		String[] studentRoles = StringUtils.isBlank(studentRolesValue) ? new String[] {} : studentRolesValue.split(",");
        String[] staffRoles = StringUtils.isBlank(staffRolesValue) ? new String[] {} : staffRolesValue.split(",");
        String[] alumniRoles = StringUtils.isBlank(alumniRolesValue) ? new String[] {} : alumniRolesValue.split(",");

		for (String studentRole : studentRoles) {
	        if (roles.contains(studentRole)) {
	            roles.add("STUDENT-ANY");
	            break;
	        }
	    }

	    for (String staffRole : staffRoles) {
	        if (roles.contains(staffRole)) {
	            roles.add("STAFF-ANY");
	            break;
	        }
	    }

	    for (String alumniRole : alumniRoles) {
	        if (roles.contains(alumniRole)) {
	            roles.add("ALUMNI-ANY");
	            break;
	        }
	    }
	}



	private static synchronized GdsClient getGdsClient() throws Exception {
		if (gdsClient == null) {
			String adsSecurityLoc = ConfigContext.getCurrentContextConfig().getProperty("ads.security.path");

			Properties securityProperties = new Properties();
			FileInputStream securityIn = new FileInputStream(adsSecurityLoc);
			try {
				securityProperties.load(securityIn);
			} finally {
				securityIn.close();
			}

			boolean useHistoricalDataInSearch = true;
			boolean useHistoricalDataOnly = false;
			int maxActiveInDataSourcePool = 10;
			int maxActiveWhenIdle = 1;
			int maxWaitMilliseconds = 10000;

            gdsClient = GdsClient.initGdsClient(securityProperties.getProperty("username"),
					securityProperties.getProperty("password"),
					ConfigContext.getCurrentContextConfig().getProperty("datasource.url"),
					ConfigContext.getCurrentContextConfig().getProperty("datasource.username"),
					ConfigContext.getCurrentContextConfig().getProperty("datasource.password"),
					useHistoricalDataInSearch,
					useHistoricalDataOnly,
					maxActiveInDataSourcePool,
					maxActiveWhenIdle,
					maxWaitMilliseconds);

		}
		return gdsClient;
	}

}
