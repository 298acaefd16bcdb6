/*
 * Returns a one-element list holding the new net id when it does not equal the old one, otherwise
 * an empty list; a null old net id is compared as an empty string.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.List;

public class NetIdDiff implements Diff {

	public NetIdDiff() {
		super();
	}

	public List<String> generateDiff(KimData oldKimData, KimData newKimData) {

		List<String> result = new ArrayList<String>();

		String oldNetId = oldKimData.getNetId();
		String newNetId = newKimData.getNetId();

		if (oldNetId == null) {
			oldNetId = "";
		}
		if (!oldNetId.equals(newNetId)) {
			result.add(newNetId);
		}
		return result;
	}

}
