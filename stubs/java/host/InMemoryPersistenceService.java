package host;

import java.util.List;
import java.util.Map;

import org.kuali.rice.kns.bo.PersistableBusinessObject;
import org.kuali.rice.kns.service.PersistenceService;

/**
 * Stand-in for Rice's OJB persistenceService, over the in-memory businessObjectService: a
 * business object's refresh fills its collections and references from the objects kept there.
 * Only the members Rice's business objects call are served.
 */
public class InMemoryPersistenceService implements PersistenceService {

	private final InMemoryBusinessObjectService businessObjectService;

	public InMemoryPersistenceService(InMemoryBusinessObjectService businessObjectService) {
		this.businessObjectService = businessObjectService;
	}

	public void retrieveNonKeyFields(Object persistableObject) {
		businessObjectService.retrieveNonKeyFields(persistableObject);
	}

	public void retrieveReferenceObject(Object persistableObject, String referenceObjectName) {
		businessObjectService.retrieveNonKeyFields(persistableObject);
	}

	public void retrieveReferenceObjects(Object persistableObject, List referenceObjectNames) {
		businessObjectService.retrieveNonKeyFields(persistableObject);
	}

	public void retrieveReferenceObjects(List persistableObjects, List referenceObjectNames) {
		for (Object persistableObject : persistableObjects) {
			businessObjectService.retrieveNonKeyFields(persistableObject);
		}
	}

	public Map getPrimaryKeyFieldValues(Object persistableObject) {
		return businessObjectService.primaryKey(persistableObject);
	}

	public Object resolveProxy(Object object) {
		return object;
	}

	public void clearCache() {
	}

	private static UnsupportedOperationException notServed() {
		return new UnsupportedOperationException("Not served by the host stand-in");
	}

	public void loadRepositoryDescriptor(String ojbRepositoryFilePath) {
		throw notServed();
	}

	public Map getPrimaryKeyFieldValues(Object persistableObject, boolean sortFieldNames) {
		throw notServed();
	}

	public void linkObjects(Object persistableObject) {
		throw notServed();
	}

	public String getFlattenedPrimaryKeyFieldValues(Object persistableObject) {
		throw notServed();
	}

	public boolean allForeignKeyValuesPopulatedForReference(PersistableBusinessObject bo, String referenceName) {
		throw notServed();
	}

	public void refreshAllNonUpdatingReferences(PersistableBusinessObject bo) {
		throw notServed();
	}
}
