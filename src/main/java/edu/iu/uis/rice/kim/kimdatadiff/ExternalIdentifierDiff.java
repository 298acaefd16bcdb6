/*
 * Detects a change of tax id by building an external identifier info for the old and the new tax
 * id and comparing them with equals; on a change the list holds the new info, otherwise it is
 * empty.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

import edu.iu.uis.rice.kim.kimdata.IUEntityExternalIdentifierInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToAdaptorConnector;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;

import java.util.ArrayList;
import java.util.List;

public class ExternalIdentifierDiff implements Diff {

	public ExternalIdentifierDiff() {
		super();
	}

	private KimDataToImplAdaptor getAdaptor(KimData newKimData) {
		return new KimDataToImplAdaptor(new KimDataToAdaptorConnector(newKimData));
	}

	public List<IUEntityExternalIdentifierInfo> generateDiff(KimData oldKimData, KimData newKimData) {

		List<IUEntityExternalIdentifierInfo> result = new ArrayList<IUEntityExternalIdentifierInfo>();

		KimDataToImplAdaptor adaptor = getAdaptor(newKimData);

		// Both infos are built by one adaptor wrapping the new KimData; the old KimData
		// contributes only its tax id.
		IUEntityExternalIdentifierInfo oldExternalIdentifierInfo = adaptor.constructExternalIdentifierInfo(oldKimData.getTaxId());
		IUEntityExternalIdentifierInfo newExternalIdentifierInfo = adaptor.constructExternalIdentifierInfo(newKimData.getTaxId());

		if (!oldExternalIdentifierInfo.equals(newExternalIdentifierInfo)) {
			result.add(newExternalIdentifierInfo);
		}
		return result;
	}
}
