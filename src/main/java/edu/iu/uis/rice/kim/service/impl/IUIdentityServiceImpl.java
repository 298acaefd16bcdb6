package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.rice.kim.service.IUIdentityArchiveService;

import org.kuali.rice.kim.bo.entity.dto.KimPrincipalInfo;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kim.service.impl.IdentityServiceImpl;

/**
 * Calls the default IdentityService and as a back up calls IUIdentityArchiveService with the 
 * principal
 */
public class IUIdentityServiceImpl extends IdentityServiceImpl {
	
	public IUIdentityServiceImpl() {
		
	}
	
	/**
     * @see org.kuali.rice.kim.service.impl.IdentityServiceImpl#getPrincipal(String)
     */
  @Override
  public KimPrincipalInfo getPrincipal(String principalId) {
    // first try the normal identity service implementation
    KimPrincipalInfo riceResult = super.getPrincipal(principalId);
    // The archive is tried only when Rice finds nothing. The configured archive service must be an
    // IUIdentityArchiveService, or the cast throws ClassCastException.
    if(riceResult == null){
        //if the getPrincipal does not return anything then try to retrieve from the archival process        
        return ((IUIdentityArchiveService)KIMServiceLocator.getIdentityArchiveService()).getPrincipalFromArchiveByPrincipalId(principalId);
    } else {
        return riceResult;
    }
  
  }

}
