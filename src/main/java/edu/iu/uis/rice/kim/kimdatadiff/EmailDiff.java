/*
 * Reports email addresses present only in the new KimData as added and those present only in the
 * old as removed, matching by equals; a result with both lists empty means the emails are
 * unchanged.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityEmailInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.List;

public class EmailDiff extends DiffList implements Diff {


	public DiffList generateDiff(KimData oldKimData, KimData newKimData) {

		DiffList diff = new EmailDiff();

		List<IUEntityEmailInfo> oldEmails = oldKimData.getEmailAddresses();
		List<IUEntityEmailInfo> newEmails = newKimData.getEmailAddresses();

		for (IUEntityEmailInfo newEmail : newEmails) {
			if (!oldEmails.contains(newEmail)) {
				diff.getAdded().add(newEmail);
			}
		}

		for (IUEntityEmailInfo oldEmail : oldEmails) {
			if (!newEmails.contains(oldEmail)) {
				diff.getRemoved().add(oldEmail);
			}
		}

		return diff;
	}
}
