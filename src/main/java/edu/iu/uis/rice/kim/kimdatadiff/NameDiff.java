/*
 * Reports names present only in the new KimData as added and names present only in the old as
 * removed, by equals; a changed name appears once in each list.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityNameInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.List;

public class NameDiff extends DiffList implements Diff {

	public DiffList generateDiff(KimData oldKimData, KimData newKimData) {

		DiffList diff = new NameDiff();

		List<IUEntityNameInfo> oldNames = oldKimData.getNames();
		List<IUEntityNameInfo> newNames = newKimData.getNames();

		for (IUEntityNameInfo newName : newNames) {
			if (!oldNames.contains(newName)) {
				diff.getAdded().add(newName);
			}
		}

		for (IUEntityNameInfo oldName : oldNames) {
			if (!newNames.contains(oldName)) {
				diff.getRemoved().add(oldName);
			}
		}

		return diff;
	}

}
