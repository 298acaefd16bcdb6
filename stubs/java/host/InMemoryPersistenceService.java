package host;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Rice's OJB persistenceService (served through StandIn), over the in-memory
 * businessObjectService: a business object's refresh fills its collections and references from
 * the objects kept there.
 */
public class InMemoryPersistenceService {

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
}
