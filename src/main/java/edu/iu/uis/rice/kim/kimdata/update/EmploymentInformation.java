/*
 * Applies an employment-information diff to the entity's stored employment records in place, so
 * records are appended or have their active flag switched rather than being deleted. update picks
 * the entity's list (or a new empty one), and addNewEmploymentInformations runs three passes in a
 * fixed order: additions, then deactivations, then reactivations. Diff entries are matched to
 * stored records by translating each stored impl into its info form through the inherited
 * translator and comparing with equals. New records are built by an adaptor created from the new
 * kim data.
 */
package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityEmploymentInformationInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInfoDiffListInstance;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInformationDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityEmploymentInformation;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;

public class EmploymentInformation extends KimDataUpdateBase {

	public EmploymentInformation() {
		super();
	}

	/**
	 * Update the employment information based on the diff objecet and the new kim data.
	 * 
	 * @param employmentInformationDiff
	 * @param newKimData
	 * @param kimEntity
	 * @return list of employment information
	 */
	public List<KimEntityEmploymentInformationImpl> update(EmploymentInformationDiff employmentInformationDiff, KimData newKimData, KimEntityImpl kimEntity) {
		// The adaptor is built once per call from the new kim data and is used only for added
		// entries that have no match in the stored list.
		KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
		List<KimEntityEmploymentInformationImpl> oldKimEntityEmploymentInformations = kimEntity.getEmploymentInformation();
		// When the entity has no list, a fresh one is filled and returned but is not set back on
		// kimEntity, so the caller must store the returned list.
		if(oldKimEntityEmploymentInformations == null) {
			oldKimEntityEmploymentInformations = new ArrayList<KimEntityEmploymentInformationImpl>();
		}

		addNewEmploymentInformations(employmentInformationDiff, oldKimEntityEmploymentInformations, adaptor, newKimData.getEmplId());

		return oldKimEntityEmploymentInformations;
	}

	/**
	 * add + remove employment information
	 * 
	 * @param employmentInformationDiff
	 * @param oldKimEntityEmploymentInformations
	 * @param adaptor
	 */
	private void addNewEmploymentInformations(EmploymentInformationDiff employmentInformationDiff, List<KimEntityEmploymentInformationImpl> oldKimEntityEmploymentInformations, KimDataToImplAdaptor adaptor, String emplId) {
		// Snapshot of the stored records in info form, taken before any additions; indices queued
		// for reactivation point into this snapshot, which is not modified, so appending new
		// records does not shift them.
		List<IUEntityEmploymentInformationInfo> oldEmploymentInformations = implToInfoTranslator.kimEmploymentInformationsImplToInfo(oldKimEntityEmploymentInformations);
		List<Integer> employmentInformationsToBeReactivated = new ArrayList<Integer>();

		List<EmploymentInfoDiffListInstance> newEmploymentInformations = employmentInformationDiff.getAdded();
		List<EmploymentInfoDiffListInstance> removedEmploymentInformations = employmentInformationDiff.getRemoved();
		
		for (EmploymentInfoDiffListInstance employmentInfoDiffListInstance : newEmploymentInformations) {
			String affiliationId = employmentInfoDiffListInstance.getAffiliationId();
			// An added entry that equals a stored record is not duplicated; its position is queued
			// so that record is reactivated after removals. For example, stored [A active, B
			// inactive] with added [B, C] and removed [A] queues index 1 for B, appends C as
			// active, deactivates A, then reactivates B.
			if(oldEmploymentInformations.contains(employmentInfoDiffListInstance.getIuEntityEmploymentInfo())) {
				employmentInformationsToBeReactivated.add(oldEmploymentInformations.indexOf(employmentInfoDiffListInstance.getIuEntityEmploymentInfo()));
				continue;
			}
			// The affiliation id carried by the diff instance is passed with the info and empl id
			// to build the new record; the cast assumes the adaptor returns the impl type the list
			// holds.
			KimEntityEmploymentInformation kimEntityEmploymentInformation = adaptor.getEntityEmploymentInformation(affiliationId, employmentInfoDiffListInstance.getIuEntityEmploymentInfo(), emplId);
			kimEntityEmploymentInformation.setActive(true);
			oldKimEntityEmploymentInformations.add((KimEntityEmploymentInformationImpl)kimEntityEmploymentInformation);
		}
		
		// Removals only flip the active flag; a removed entry with no matching stored record is
		// skipped.
		for (EmploymentInfoDiffListInstance employmentInfoDiffListInstance : removedEmploymentInformations) {
			KimEntityEmploymentInformation employmentInformationImplToBeDeactivated = getKimEntityEmploymentInformationImplFromInfo(employmentInfoDiffListInstance.getIuEntityEmploymentInfo(), oldKimEntityEmploymentInformations);
			if(employmentInformationImplToBeDeactivated == null) {
				continue;
			}
			// indexOf finds the first element equal to the matched record, and that element has
			// its flag cleared.
			oldKimEntityEmploymentInformations.get(oldKimEntityEmploymentInformations.indexOf(employmentInformationImplToBeDeactivated)).setActive(false);
		}
		
		// Runs after the removal pass, so a stored record named in both added and removed ends up
		// active.
		for (Integer i : employmentInformationsToBeReactivated) {
			IUEntityEmploymentInformationInfo employmentInformationInfoToBeReactivated = oldEmploymentInformations.get(i);
			KimEntityEmploymentInformation employmentInformationImplToBeReactivated = getKimEntityEmploymentInformationImplFromInfo(employmentInformationInfoToBeReactivated, oldKimEntityEmploymentInformations);
			if(employmentInformationImplToBeReactivated == null) {
				// If a queued record cannot be found again, the loop stops and any later queued
				// records are left as they are.
				break;
			}
			oldKimEntityEmploymentInformations.get(oldKimEntityEmploymentInformations.indexOf(employmentInformationImplToBeReactivated)).setActive(true);
		}
	}

	/**
	 * Get the correct kim entity employment information instance
	 * 
	 * @param employmentInformationInfo
	 * @param oldKimEntityEmploymentInformations
	 * @return the correct kim entity employment information instance
	 */
	private KimEntityEmploymentInformation getKimEntityEmploymentInformationImplFromInfo(IUEntityEmploymentInformationInfo employmentInformationInfo, List<KimEntityEmploymentInformationImpl> oldKimEntityEmploymentInformations) {
		// Linear scan that returns the first stored record whose translated info equals the given
		// info, or null when none matches or the list is empty.
		for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : oldKimEntityEmploymentInformations) {
			IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = implToInfoTranslator.kimEmploymentInformationImplToInfo(kimEntityEmploymentInformationImpl);
			if(iuEntityEmploymentInformationInfo.equals(employmentInformationInfo)) {
				return kimEntityEmploymentInformationImpl;
			}
		}
		return null;
	}

}
