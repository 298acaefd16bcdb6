/*
 * Computes which addresses were added or removed between two KimData snapshots, using the address
 * objects' equals through List.contains; an address whose fields changed shows up once as removed
 * and once as added.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityAddressInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.List;

public class AddressDiff extends DiffList {

	public DiffList generateDiff(KimData oldKimData, KimData newKimData) {

		DiffList diff = new AddressDiff();

		List<IUEntityAddressInfo> oldAddresses = oldKimData.getAddresses();
		List<IUEntityAddressInfo> newAddresses = newKimData.getAddresses();

		for (IUEntityAddressInfo newAddress : newAddresses) {
			if (!oldAddresses.contains(newAddress)) {
				diff.getAdded().add(newAddress);
			}
		}

		for (IUEntityAddressInfo oldAddress : oldAddresses) {
			if (!newAddresses.contains(oldAddress)) {
				diff.getRemoved().add(oldAddress);
			}
		}

		return diff;
	}

}
