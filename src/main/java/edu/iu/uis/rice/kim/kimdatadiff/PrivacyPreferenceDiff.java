/*
 * Compares the single privacy preference of two KimData snapshots by equals and, when they differ,
 * appends the new preference to the instance's diff list and returns that list.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityPrivacyPreferencesInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPreferenceDiff implements Diff {

	/**
	 * Shared across calls: each generateDiff on the same instance appends to it, and KimDataDiff
	 * creates a fresh instance for each comparison.
	 */
	private List<IUEntityPrivacyPreferencesInfo> diff = new ArrayList<IUEntityPrivacyPreferencesInfo>();

	public List<IUEntityPrivacyPreferencesInfo> getDiff() {
		return diff;
	}

	public void setDiff(List<IUEntityPrivacyPreferencesInfo> diff) {
		this.diff = diff;
	}

	public List<IUEntityPrivacyPreferencesInfo> generateDiff(KimData oldKimData, KimData newKimData) {

		IUEntityPrivacyPreferencesInfo oldPrivacyPreference = oldKimData.getPrivacyPreference();
		IUEntityPrivacyPreferencesInfo newPrivacyPreference = newKimData.getPrivacyPreference();

		if (!oldPrivacyPreference.equals(newPrivacyPreference)) {
			diff.add(newPrivacyPreference);
		}
		return diff;
	}

}
