/*
 * Builds one map describing the changes between two KimData snapshots, keyed by KimDataConstants
 * names. It runs the address, affiliation, name, email, phone, privacy preference, tax id and net
 * id comparisons. For each affiliation flagged by the affiliation comparison, it also runs an
 * employment comparison against stored records. A key is put into the map only when its part
 * changed, so an empty map means no differences were found.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityAffiliationInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityExternalIdentifierInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityPrivacyPreferencesInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Prepares and provides the "diff" information between old and new KimData
 *
 */
public class KimDataDiff {

	// "Singleton" class as we don't need multiple instances but one for all as the class has no member variables. Everything is passed as
	// method parameters.
	private static final KimDataDiff INSTANCE = new KimDataDiff();

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private KimDataDiff() {
	}

	public static KimDataDiff getInstance() {
		return INSTANCE;
	}

	public HashMap<String, Object> generateDiff(KimData oldKimData, KimData newKimData) {

		HashMap<String, Object> diff = new HashMap<String, Object>();
		DiffList addressDiff = new AddressDiff().generateDiff(oldKimData, newKimData);
		AffiliationDiff affiliationDiff = new AffiliationDiff().generateDiff(oldKimData, newKimData);

		// Employment comparisons run against the new KimData and stored records, and their results
		// are kept on affiliationDiff even when empty.
		if (!affiliationDiff.getMightHaveEmploymentDiffs().isEmpty()) {
			for (IUEntityAffiliationInfo affiliationInfo : affiliationDiff.getMightHaveEmploymentDiffs()) {
				affiliationDiff.getEmploymentInfoDiff().add(new EmploymentInformationDiff().generateDiff(affiliationInfo, newKimData));
			}
		}

		DiffList nameDiff = new NameDiff().generateDiff(oldKimData, newKimData);
		DiffList emailDiff = new EmailDiff().generateDiff(oldKimData, newKimData);
		DiffList phoneDiff = new PhoneDiff().generateDiff(oldKimData, newKimData);
		List<IUEntityPrivacyPreferencesInfo> privacyPreferencesDiff = new PrivacyPreferenceDiff().generateDiff(oldKimData, newKimData);
		List<IUEntityExternalIdentifierInfo> externalIdentifierDiff = new ExternalIdentifierDiff().generateDiff(oldKimData, newKimData);
		List<String> netIdDiff = new NetIdDiff().generateDiff(oldKimData, newKimData);

		// For example, if only one phone number changed, only PHONE_INFO is put, holding a diff
		// with one removed and one added entry.
		if (!addressDiff.getAdded().isEmpty() || !addressDiff.getRemoved().isEmpty()) {
			diff.put(KimDataConstants.ADDRESS_INFO, addressDiff);
		}
		// When present, the affiliation entry still carries every employment comparison, empty
		// ones included.
		if (!affiliationDiff.getAdded().isEmpty() || !affiliationDiff.getRemoved().isEmpty()) {
			diff.put(KimDataConstants.AFFILIATION_INFO, affiliationDiff);
		}
		// Only employment comparisons with at least one added or removed record are kept. The list
		// goes in under its own key even when the affiliation lists themselves are unchanged.
		List<EmploymentInformationDiff> diffList = new ArrayList<EmploymentInformationDiff>();
		for (EmploymentInformationDiff employmentInfoDiff : affiliationDiff.getEmploymentInfoDiff()) {
			if (!employmentInfoDiff.getAdded().isEmpty() || !employmentInfoDiff.getRemoved().isEmpty()) {
				diffList.add(employmentInfoDiff);
			}
		}

		if (!diffList.isEmpty()) {
			diff.put(KimDataConstants.EMPLOYMENT_INFORMATION_INFO, diffList);
		}
		if (!nameDiff.getAdded().isEmpty() || !nameDiff.getRemoved().isEmpty()) {
			diff.put(KimDataConstants.NAME_INFO, nameDiff);
		}
		if (!emailDiff.getAdded().isEmpty() || !emailDiff.getRemoved().isEmpty()) {
			diff.put(KimDataConstants.EMAIL_INFO, emailDiff);
		}
		if (!phoneDiff.getAdded().isEmpty() || !phoneDiff.getRemoved().isEmpty()) {
			diff.put(KimDataConstants.PHONE_INFO, phoneDiff);
		}
		if (!privacyPreferencesDiff.isEmpty()) {
			diff.put(KimDataConstants.PRIVACY_PREFERENCES_INFO, privacyPreferencesDiff);
		}
		if (!externalIdentifierDiff.isEmpty()) {
			diff.put(KimDataConstants.TAX_ID, externalIdentifierDiff);
		}

		if (!netIdDiff.isEmpty()) {
			diff.put(KimDataConstants.NET_ID, netIdDiff);
		}
		return diff;
	}

}
