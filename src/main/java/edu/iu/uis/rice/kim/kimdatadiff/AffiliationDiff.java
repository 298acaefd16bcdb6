/*
 * Compares the affiliations of two KimData snapshots and records the added and removed ones, plus
 * a list of candidate affiliations whose employment records need a closer look. The caller then
 * fills employmentInfoDiff by running one employment comparison for each candidate. Null
 * affiliation lists are treated as empty.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityAffiliationInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AffiliationDiff {

	private List<IUEntityAffiliationInfo> added = new ArrayList<IUEntityAffiliationInfo>();
	private List<IUEntityAffiliationInfo> removed = new ArrayList<IUEntityAffiliationInfo>();
	/**
	 * Affiliations to feed into the employment comparison, filled by generateDiff. An entry can
	 * repeat, for example a new affiliation that matches two old ones by type and campus, or one
	 * that is matched and also added.
	 */
	private List<IUEntityAffiliationInfo> mightHaveEmploymentDiffs = new ArrayList<IUEntityAffiliationInfo>();
	/**
	 * Empty after generateDiff; the caller appends one employment comparison per candidate.
	 */
	private List<EmploymentInformationDiff> employmentInfoDiff = new ArrayList<EmploymentInformationDiff>();

	public List<IUEntityAffiliationInfo> getMightHaveEmploymentDiffs() {
    	return mightHaveEmploymentDiffs;
    }

	public void setMightHaveEmploymentDiffs(List<IUEntityAffiliationInfo> mightHaveEmploymentDiffs) {
    	this.mightHaveEmploymentDiffs = mightHaveEmploymentDiffs;
    }

	public List<EmploymentInformationDiff> getEmploymentInfoDiff() {
    	return employmentInfoDiff;
    }

	public void setEmploymentInfoDiff(List<EmploymentInformationDiff> employmentInfoDiff) {
    	this.employmentInfoDiff = employmentInfoDiff;
    }

	public List<IUEntityAffiliationInfo> getAdded() {
		return added;
	}

	public void setAdded(List<IUEntityAffiliationInfo> added) {
		this.added = added;
	}

	public List<IUEntityAffiliationInfo> getRemoved() {
		return removed;
	}

	public void setRemoved(List<IUEntityAffiliationInfo> removed) {
		this.removed = removed;
	}

	public AffiliationDiff generateDiff(KimData oldKimData, KimData newKimData) {

		// Results go into a fresh instance, so the receiver's own lists are left untouched.
		AffiliationDiff diff = new AffiliationDiff();

		List<IUEntityAffiliationInfo> oldAffiliations = oldKimData.getAffiliation();
		List<IUEntityAffiliationInfo> newAffiliations = newKimData.getAffiliation();

		if (oldAffiliations == null) {
			oldAffiliations = new ArrayList<IUEntityAffiliationInfo>();
		}
		if (newAffiliations == null) {
			newAffiliations = new ArrayList<IUEntityAffiliationInfo>();
		}

		// find partially matched affiliation
		for (IUEntityAffiliationInfo newAffiliation : newAffiliations) {
			for (IUEntityAffiliationInfo oldAffiliation : oldAffiliations) {
				// The type and campus codes match, compared null-safe, so the affiliation exists
				// on both sides even though its employment details may differ.
				if (StringUtils.equals(oldAffiliation.getAffiliationTypeCode(), newAffiliation.getAffiliationTypeCode()) && StringUtils.equals(oldAffiliation.getCampusCode(), newAffiliation.getCampusCode())) {
					diff.getMightHaveEmploymentDiffs().add(newAffiliation);
				}
			}
		}

		// find added affiliation
		for (IUEntityAffiliationInfo newAffiliation : newAffiliations) {
			// The lookup uses equals, so a new affiliation with any changed field counts as added
			// and its old counterpart as removed below; both are also queued for employment
			// comparison.
			if (!oldAffiliations.contains(newAffiliation)) {
				diff.getAdded().add(newAffiliation);
				diff.getMightHaveEmploymentDiffs().add(newAffiliation);
			}
		}

		// find removed affiliation
		for (IUEntityAffiliationInfo oldAffiliation : oldAffiliations) {
			if (!newAffiliations.contains(oldAffiliation)) {
				diff.getRemoved().add(oldAffiliation);
				diff.getMightHaveEmploymentDiffs().add(oldAffiliation);
			}
		}

		return diff;
	}
}
