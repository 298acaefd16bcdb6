package host;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.kuali.rice.kim.bo.role.impl.RoleMemberImpl;
import org.kuali.rice.kns.service.BusinessObjectService;

/**
 * Stand-in for KIM's kimRoleService (served through StandIn; Rice's needs a DAO on its own role
 * tables): the role memberships kept by the businessObjectService.
 */
public class InMemoryRoleService {

	private final BusinessObjectService businessObjectService;

	public InMemoryRoleService(BusinessObjectService businessObjectService) {
		this.businessObjectService = businessObjectService;
	}

	/**
	 * Ends the principal's role memberships now.
	 */
	public void principalInactivated(String principalId) {
		Map<String, String> criteria = new HashMap<String, String>();
		criteria.put("memberId", principalId);
		criteria.put("memberTypeCode", "P");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Object member : businessObjectService.findMatching(RoleMemberImpl.class, criteria)) {
			((RoleMemberImpl) member).setActiveToDate(now);
			businessObjectService.save((RoleMemberImpl) member);
		}
	}

	/*
	 * The memberships are read from the businessObjectService on every call, so there is no
	 * internal cache for these flushes to clear.
	 */

	public void flushInternalRoleCache() {
	}

	public void flushInternalRoleMemberCache() {
	}

	public void flushInternalDelegationCache() {
	}

	public void flushInternalDelegationMemberCache() {
	}
}
