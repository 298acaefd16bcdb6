package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.cas.filter.CASFilter;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.kuali.rice.kim.service.AuthenticationService;

/**
 * Implementation of <code>AuthenticationService</code> that gets the remote
 * user name from the CAS filter.
 *
 */
public class IUAuthenticationServiceImpl implements AuthenticationService {

    private static final Logger LOG = Logger
            .getLogger(IUAuthenticationServiceImpl.class);

    /**
     * Get the user name that the CAS authentication has stored.
     * @see org.kuali.rice.kim.service.AuthenticationService#getPrincipalName(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public String getPrincipalName(HttpServletRequest request) {
        // Whatever CASFilter returns, null included, is passed back unchanged. This class adds no
        // check or fallback of its own.
        return CASFilter.getRemoteUser(request);
    }

}
