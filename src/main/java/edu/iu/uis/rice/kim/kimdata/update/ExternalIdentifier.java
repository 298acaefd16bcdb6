package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityExternalIdentifierInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.impl.KimEntityExternalIdentifierImpl;

/**
 * Keeps a single external identifier per entity, built from the first diff entry.
 */
public class ExternalIdentifier extends KimDataUpdateBase {

	public ExternalIdentifier() {
		super();
	}

	/**
	 * Constructs external identifier info from the tax id
	 * 
	 * @param taxId
	 * @return external identifier info
	 */
	public IUEntityExternalIdentifierInfo constructExternalIdentifierInfo(String taxId) {
		IUEntityExternalIdentifierInfo iuExternalIdentifierInfo = new IUEntityExternalIdentifierInfo();
		iuExternalIdentifierInfo.setExternalId(taxId);
		// Every identifier built here is typed as a tax identifier.
		iuExternalIdentifierInfo.setExternalIdentifierTypeCode("TAX");
		return iuExternalIdentifierInfo;
	}

	/**
	 * Update external identifier based on external identifier diff object and kim data old objects
	 * the external identifier diff object can only be one
	 * 
	 * @param externalIdentifierDiff
	 * @param newKimData
	 * @param kimExternalIdentifiers
	 * @return kim external identifiers list
	 */
	public List<KimEntityExternalIdentifierImpl> update(List<IUEntityExternalIdentifierInfo> externalIdentifierDiff, KimData newKimData, List<KimEntityExternalIdentifierImpl> kimExternalIdentifiers) {
		// At most one diff entry is accepted. The first entry is read unconditionally below, so
		// the diff must hold exactly one.
		if(externalIdentifierDiff.size() > 1) {
			throw new WorkflowRuntimeException("The diff of external Identifier is greater than one");
		}

		// A null input gives a new list that the caller must keep. Otherwise the given list is
		// changed in place.
		List<KimEntityExternalIdentifierImpl> externalIdentifiers = kimExternalIdentifiers;
		if(externalIdentifiers == null) {
			externalIdentifiers = new ArrayList<KimEntityExternalIdentifierImpl>();
		}

		KimEntityExternalIdentifierImpl externalIdentifier = getAdaptor(newKimData).getExternalIdentifier(externalIdentifierDiff.get(0), newKimData.getEmplId());

		// A single existing identifier is replaced. With two or more, none are removed and the new
		// one is appended.
		if(!externalIdentifiers.isEmpty() && externalIdentifiers.size() == 1)
			externalIdentifiers.remove(0);

		externalIdentifiers.add(externalIdentifier);

		return externalIdentifiers;
	}

}
