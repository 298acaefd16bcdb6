/*
 * Base for diffs that report plain added and removed lists of IUKimInfo items; each subclass
 * implements generateDiff by returning a new instance filled from two KimData snapshots.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.List;

public abstract class DiffList implements Diff {

	private List<IUKimInfo> added = new ArrayList<IUKimInfo>();
	private List<IUKimInfo> removed = new ArrayList<IUKimInfo>();

	public List<IUKimInfo> getAdded() {
    	return added;
    }

	public void setAdded(List<IUKimInfo> added) {
    	this.added = added;
    }

	public List<IUKimInfo> getRemoved() {
    	return removed;
    }

	public void setRemoved(List<IUKimInfo> removed) {
    	this.removed = removed;
    }

	public abstract DiffList generateDiff(KimData oldKimData, KimData newKimData);
}
