/*
 * Compares the stored employment records of one affiliation with the employment records carried by
 * an incoming affiliation. generateDiff loads the stored affiliations by entity id through the
 * business object service and picks the one with the same type and campus codes. It then loads
 * that affiliation's employment rows, translates them into info objects and hands the old and new
 * lists to prepareEmploymentInformationDiff. Each added or removed record is wrapped with its
 * affiliation id. If no stored affiliation matches, a new id is drawn from a database sequence, so
 * such a call consumes a sequence value.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityAffiliationInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityEmploymentInformationInfo;
import edu.iu.uis.rice.kim.kimdata.ImplToInfoTranslator;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kim.bo.entity.KimEntityAffiliation;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.SequenceAccessorService;

public class EmploymentInformationDiff {

	private List<EmploymentInfoDiffListInstance> added = new ArrayList<EmploymentInfoDiffListInstance>();

	public List<EmploymentInfoDiffListInstance> getAdded() {
		return added;
	}

	public void setAdded(List<EmploymentInfoDiffListInstance> added) {
		this.added = added;
	}

	public List<EmploymentInfoDiffListInstance> getRemoved() {
		return removed;
	}

	public void setRemoved(List<EmploymentInfoDiffListInstance> removed) {
		this.removed = removed;
	}

	private List<EmploymentInfoDiffListInstance> removed = new ArrayList<EmploymentInfoDiffListInstance>();

	/**
	 * Fetched lazily from KNSServiceLocator on first use by getBusinessObjectService; a subclass
	 * can set it beforehand.
	 */
	protected BusinessObjectService businessObjectService;

	protected ImplToInfoTranslator implToInfoTranslator = new ImplToInfoTranslator();

	public ImplToInfoTranslator getImplToInfoTranslator() {
		return implToInfoTranslator;
	}

	public void setImplToInfoTranslator(ImplToInfoTranslator implToInfoTranslator) {
		this.implToInfoTranslator = implToInfoTranslator;
	}

	protected BusinessObjectService getBusinessObjectService() {

		if (businessObjectService == null) {
			businessObjectService = KNSServiceLocator.getBusinessObjectService();
		}
		return businessObjectService;
	}

	public EmploymentInformationDiff generateDiff(IUEntityAffiliationInfo affiliationInfo, KimData kimData) {

		EmploymentInformationDiff diff = new EmploymentInformationDiff();
		HashMap<String, String> criteria = new HashMap<String, String>();

		// The emplId of the passed KimData is used as the entityId criterion for the stored
		// affiliations.
		criteria.put("entityId", kimData.getEmplId());

		List<KimEntityAffiliationImpl> oldKimEntityAffiliations = (List<KimEntityAffiliationImpl>) getBusinessObjectService().findMatching(KimEntityAffiliationImpl.class, criteria);

		// This resolves to an existing affiliation id or a newly allocated one; either way the
		// second lookup below runs with a non-null id.
		String affiliationId = getMatchingAffiliationId(oldKimEntityAffiliations, affiliationInfo);

		criteria = new HashMap<String, String>();
		criteria.put("entityAffiliationId", affiliationId);

		List<KimEntityEmploymentInformationImpl> kimEntityEmploymentInfos = (List<KimEntityEmploymentInformationImpl>) getBusinessObjectService().findMatching(KimEntityEmploymentInformationImpl.class,
		    criteria);

		// Translating gives both sides the info type, so contains compares objects of the same
		// kind.
		List<IUEntityEmploymentInformationInfo> oldIuEntityEmploymentInfos = getImplToInfoTranslator().kimEmploymentInformationsImplToInfoForDiff(kimEntityEmploymentInfos);
		List<IUEntityEmploymentInformationInfo> newIuEntityEmploymentInfos = affiliationInfo.getIuEntityEmploymentInformationInfo();

		diff = prepareEmploymentInformationDiff(diff, affiliationId, oldIuEntityEmploymentInfos, newIuEntityEmploymentInfos);

		return diff;
	}

	/**
	 * Adds to the passed diff and returns it: records in the new list but not the old become
	 * added, and those only in the old become removed, each tagged with affiliationId. For
	 * example, old {A, B} and new {B, C} give added C and removed A.
	 */
	private EmploymentInformationDiff prepareEmploymentInformationDiff(EmploymentInformationDiff diff, String affiliationId, List<IUEntityEmploymentInformationInfo> oldIuEntityEmploymentInfos,
	    List<IUEntityEmploymentInformationInfo> newIuEntityEmploymentInfos) {

		for (IUEntityEmploymentInformationInfo newEmplInfo : newIuEntityEmploymentInfos) {
			if (!oldIuEntityEmploymentInfos.contains(newEmplInfo)) {
				EmploymentInfoDiffListInstance diffListInstance = new EmploymentInfoDiffListInstance();
				diffListInstance.setAffiliationId(affiliationId);
				diffListInstance.setIuEntityEmploymentInfo(newEmplInfo);
				diff.getAdded().add(diffListInstance);
			}
		}

		for (IUEntityEmploymentInformationInfo oldEmplInfo : oldIuEntityEmploymentInfos) {
			if (!newIuEntityEmploymentInfos.contains(oldEmplInfo)) {
				EmploymentInfoDiffListInstance diffListInstance = new EmploymentInfoDiffListInstance();
				diffListInstance.setAffiliationId(affiliationId);
				diffListInstance.setIuEntityEmploymentInfo(oldEmplInfo);
				diff.getRemoved().add(diffListInstance);
			}
		}
		return diff;
	}

	/**
	 * Scans all stored affiliations and keeps the last one whose type and campus codes equal the
	 * incoming ones, compared null-safe. With no match it allocates the next value of the
	 * affiliation id sequence and returns it as a string.
	 */
	private String getMatchingAffiliationId(List<KimEntityAffiliationImpl> oldKimEntityAffiliations, IUEntityAffiliationInfo iuEntityAffiliationInfo) {

		SequenceAccessorService sas = KNSServiceLocator.getSequenceAccessorService();
		String affiliationId = null;
		for (KimEntityAffiliation kimEntityAffiliation : oldKimEntityAffiliations) {
			if (StringUtils.equals(kimEntityAffiliation.getAffiliationTypeCode(), iuEntityAffiliationInfo.getAffiliationTypeCode()) && StringUtils.equals(kimEntityAffiliation.getCampusCode(), iuEntityAffiliationInfo.getCampusCode())) {
				affiliationId = kimEntityAffiliation.getEntityAffiliationId();
			}
		}
		if (affiliationId == null) {
			affiliationId = sas.getNextAvailableSequenceNumber("KRIM_ENTITY_AFLTN_ID_S", KimEntityAffiliationImpl.class).toString();
		}
		return affiliationId;
	}

}
