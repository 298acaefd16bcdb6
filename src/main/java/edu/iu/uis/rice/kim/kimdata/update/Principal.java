package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kns.util.ObjectUtils;

/**
 * Renames the principal whose principal id equals the kim data empl id.
 */
public class Principal extends KimDataUpdateBase {

	public Principal() {
		super();
	}

	/**
	 * Update the principal name of the principal found by the kim data empl id with the first netId of the diff
	 * 
	 * @param netIdDiff
	 * @param newKimData
	 * @return list containing the updated principal
	 */
	public List<KimPrincipalImpl> update(List<String> netIdDiff, KimData newKimData) {

		HashMap<String, String> criteria = new HashMap<String, String>();
		// The principal is looked up by principal id, using the empl id as its value.
		criteria.put("principalId", newKimData.getEmplId());
		KimPrincipalImpl kimPrincipal = (KimPrincipalImpl) getBusinessObjectService().findByPrimaryKey(KimPrincipalImpl.class, criteria);

		if(ObjectUtils.isNull(kimPrincipal)) {
			throw new WorkflowRuntimeException("no existing principal found while updating principal");
		}

		// Only the first net id is used, so the diff must hold at least one entry. The change is
		// not saved here.
		kimPrincipal.setPrincipalName(netIdDiff.get(0));

		List<KimPrincipalImpl> principals = new ArrayList<KimPrincipalImpl>();
		principals.add(kimPrincipal);
		return principals;
	}

}
