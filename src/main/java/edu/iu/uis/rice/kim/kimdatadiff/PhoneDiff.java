/*
 * Reports phone numbers present only in the new KimData as added and those present only in the old
 * as removed, comparing by equals; when both lists are empty the phones are unchanged.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityPhoneInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.List;

public class PhoneDiff extends DiffList implements Diff {

	public DiffList generateDiff(KimData oldKimData, KimData newKimData) {

		DiffList diff = new PhoneDiff();

		List<IUEntityPhoneInfo> oldPhones = oldKimData.getPhoneNumbers();
		List<IUEntityPhoneInfo> newPhones = newKimData.getPhoneNumbers();

		for (IUEntityPhoneInfo newPhone : newPhones) {
			if (!oldPhones.contains(newPhone)) {
				diff.getAdded().add(newPhone);
			}
		}

		for (IUEntityPhoneInfo oldPhone : oldPhones) {

			if (!newPhones.contains(oldPhone)) {
				diff.getRemoved().add(oldPhone);
			}
		}

		return diff;
	}

}
