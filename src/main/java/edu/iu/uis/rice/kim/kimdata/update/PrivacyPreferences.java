package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityPrivacyPreferencesInfo;

import java.util.List;

import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.impl.KimEntityPrivacyPreferencesImpl;

/**
 * Copies a single privacy preferences diff onto the entity's preferences object.
 */
public class PrivacyPreferences {

	/**
	 * Update the privacy preference based on diffs and the existing kim objects
	 * Should be only one 
	 * 
	 * @param privacyPreferenceDiffs
	 * @param kimEntityPrivacyPreferences
	 * @return new / update kim entity privacy parameters impl
	 */
	public KimEntityPrivacyPreferencesImpl update(List<IUEntityPrivacyPreferencesInfo> privacyPreferenceDiffs, KimEntityPrivacyPreferencesImpl kimEntityPrivacyPreferences) {

		// At most one diff entry is allowed. More than one throws instead of letting a later entry
		// silently win.
		if(privacyPreferenceDiffs.size() > 1) {
			throw new WorkflowRuntimeException("The diff of privacy preferences is greater than one");
		}

		/** Should only be One **/
		for (IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferencesInfo : privacyPreferenceDiffs) {
			// A new preferences object is created only when there is a diff to apply. With an
			// empty diff, the input is returned unchanged, even if it is null.
			if(kimEntityPrivacyPreferences == null) {
				kimEntityPrivacyPreferences = new KimEntityPrivacyPreferencesImpl();
			}
			kimEntityPrivacyPreferences = updatePrivacyPreferences(iuEntityPrivacyPreferencesInfo, kimEntityPrivacyPreferences);
		}

		return kimEntityPrivacyPreferences;		
	}

	/**
	 * Binds the new values into privacy parameters impl object
	 * 
	 * @param iuEntityPrivacyPreferenceInfo
	 * @param kimEntityPrivacyPreferencesImpl
	 * @return privacy parameters impl object with new values
	 */
	public KimEntityPrivacyPreferencesImpl updatePrivacyPreferences(IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferenceInfo, KimEntityPrivacyPreferencesImpl kimEntityPrivacyPreferencesImpl) {
		// All five suppress flags are overwritten from the info, including the ones that did not
		// change.
		kimEntityPrivacyPreferencesImpl.setSuppressName(iuEntityPrivacyPreferenceInfo.isSuppressName());
		kimEntityPrivacyPreferencesImpl.setSuppressEmail(iuEntityPrivacyPreferenceInfo.isSuppressEmail());
		kimEntityPrivacyPreferencesImpl.setSuppressAddress(iuEntityPrivacyPreferenceInfo.isSuppressAddress());
		kimEntityPrivacyPreferencesImpl.setSuppressPhone(iuEntityPrivacyPreferenceInfo.isSuppressPhone());
		kimEntityPrivacyPreferencesImpl.setSuppressPersonal(iuEntityPrivacyPreferenceInfo.isSuppressPersonal());
		return kimEntityPrivacyPreferencesImpl;
	}

}
