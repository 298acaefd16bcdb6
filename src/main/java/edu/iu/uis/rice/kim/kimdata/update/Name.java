/*
 * Applies a name diff to the entity's stored names in place: names already present are
 * reactivated, unknown added names are built through the adaptor and appended as active, and
 * removed names are marked inactive rather than deleted. update chooses the list, and addNewNames
 * runs additions, deactivations and reactivations in that order, matching stored names to diff
 * entries by comparing their translated info forms with equals.
 */
package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityNameInfo;
import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.NameDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityName;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityNameImpl;

public class Name extends KimDataUpdateBase {

	public Name() {
		super();
	}

	/**
	 * Update the names based on diff object and new kim data
	 * 
	 * @param nameDiff
	 * @param newKimData
	 * @param kimEntity
	 * @return list of names
	 */
	public List<KimEntityNameImpl> update(NameDiff nameDiff, KimData newKimData, KimEntityImpl kimEntity) {
		KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
		List<KimEntityNameImpl> oldKimEntityNames = kimEntity.getNames();
		// A missing list is replaced by a new one that is returned but not attached to kimEntity,
		// so the caller must keep the returned list.
		if(oldKimEntityNames == null) {
			oldKimEntityNames = new ArrayList<KimEntityNameImpl>();
		}

		addNewNames(nameDiff, oldKimEntityNames, adaptor, newKimData.getEmplId());

		return oldKimEntityNames;
	}

	/**
	 * add + remove new name based on diff object
	 * 
	 * @param nameDiff
	 * @param oldKimEntityNames
	 * @param adaptor
	 */
	private void addNewNames(NameDiff nameDiff, List<KimEntityNameImpl> oldKimEntityNames, KimDataToImplAdaptor adaptor, String emplId) {
		// Indices queued below refer to this snapshot, taken before new names are appended, so
		// appends do not shift them.
		List<IUEntityNameInfo> oldNames = implToInfoTranslator.kimNamesImplToIUInfo(oldKimEntityNames);
		List<Integer> namesToBeReactivated = new ArrayList<Integer>();

		List<IUKimInfo> newNames = nameDiff.getAdded();
		List<IUKimInfo> removedNames = nameDiff.getRemoved();

		for (IUKimInfo iuKimInfo : newNames) {
			// Diff entries arrive as IUKimInfo and are cast to IUEntityNameInfo when built or
			// looked up, so each one is expected to be a name info.
			if(oldNames.contains(iuKimInfo)) {
				namesToBeReactivated.add(oldNames.indexOf(iuKimInfo));
				continue;
			}

			KimEntityName kimEntityName = adaptor.getName((IUEntityNameInfo)iuKimInfo, emplId);
			kimEntityName.setActive(true);
			oldKimEntityNames.add((KimEntityNameImpl)kimEntityName);
		}

		for (IUKimInfo nameInfoToBeDeactivated : removedNames) {
			KimEntityName nameImplToBeDeactivated = getKimEntityNameImplFromInfo((IUEntityNameInfo)nameInfoToBeDeactivated, oldKimEntityNames);
			if(nameImplToBeDeactivated == null) {
				continue;
			}
			// The first element equal to the matched name has its flag cleared; removed names with
			// no stored match are skipped.
			oldKimEntityNames.get(oldKimEntityNames.indexOf(nameImplToBeDeactivated)).setActive(false);
		}

		// Reactivation runs last, so a stored name listed as both added and removed ends active;
		// the loop stops at the first queued name that cannot be found again.
		for (Integer i : namesToBeReactivated) {
			IUEntityNameInfo nameInfoToBeReactivated = oldNames.get(i);
			KimEntityName nameImplToBeReactivated = getKimEntityNameImplFromInfo(nameInfoToBeReactivated, oldKimEntityNames);
			if(nameImplToBeReactivated == null) {
				break;
			}
			oldKimEntityNames.get(oldKimEntityNames.indexOf(nameImplToBeReactivated)).setActive(true);
		}
	}

	/**
	 * Get the correct kim entity name instance
	 * 
	 * @param nameInfo
	 * @param oldKimEntityNames
	 * @return the correct kim entity name instance
	 */
	private KimEntityName getKimEntityNameImplFromInfo(IUEntityNameInfo nameInfo, List<KimEntityNameImpl> oldKimEntityNames) {
		// Returns the first stored name whose translated info equals the given one, or null if
		// none does.
		for (KimEntityNameImpl kimEntityNameImpl : oldKimEntityNames) {
			IUEntityNameInfo iuEntityNameInfo = implToInfoTranslator.kimNameImplToIUInfo(kimEntityNameImpl);
			if(iuEntityNameInfo.equals(nameInfo)) {
				return kimEntityNameImpl;
			}
		}
		return null;
	}

}
