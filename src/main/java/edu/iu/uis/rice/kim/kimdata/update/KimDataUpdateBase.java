package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.ImplToInfoTranslator;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToAdaptorConnector;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;

import java.util.List;

import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;

/**
 * Shared helpers for the per-type updaters: info translation, adaptor creation and entity type
 * lookup.
 */
public abstract class KimDataUpdateBase {

	protected ImplToInfoTranslator implToInfoTranslator = new ImplToInfoTranslator();
	protected BusinessObjectService businessObjectService;

	public KimDataUpdateBase() {
		super();
	}


	/**
	 * @return the business object service
	 */
	protected BusinessObjectService getBusinessObjectService() {
		// Looked up lazily on first use. Because the field is protected, a value assigned
		// beforehand is kept and the locator is skipped.
		if(businessObjectService == null) {
			businessObjectService = KNSServiceLocator.getBusinessObjectService();
		}
		return businessObjectService;
	}

	/**
	 * get the adaptor to convert from the kim data to the kim impl objets
	 * 
	 * @param newKimData
	 * @return the adaptor
	 */
	protected KimDataToImplAdaptor getAdaptor(KimData newKimData) {
		// A new connector and adaptor are built on each call, bound to the given kim data.
		return new KimDataToImplAdaptor(new KimDataToAdaptorConnector(newKimData));
	}

	/**
	 * Gets the kim entity type from the kim entity
	 * if the kim entity contains more than one entity type, that would be an error
	 * 
	 * @param kimEntity
	 * @return kim entity type
	 */
	protected KimEntityEntityTypeImpl getKimEntityEntityTypeImpl(KimEntityImpl kimEntity) {
		// Never returns null. With no entity types, a new, empty entity type is returned that is
		// not part of the entity's list.
		List<KimEntityEntityTypeImpl> kimEntityEntityTypeImpls = kimEntity.getEntityTypes();
		KimEntityEntityTypeImpl kimEntityEntityType = new KimEntityEntityTypeImpl();

		// More than one entity type is rejected, so at most one can be returned.
		if(kimEntityEntityTypeImpls.size() > 1) {
			throw new WorkflowRuntimeException(new StringBuilder("The entity id ").append(kimEntity.getEntityId()).append(" has more than one EntityEntityTypes").toString());
		}

		if(!kimEntityEntityTypeImpls.isEmpty() && kimEntityEntityTypeImpls.size() == 1)
			kimEntityEntityType = kimEntityEntityTypeImpls.get(0);

		return kimEntityEntityType;
	}

}
