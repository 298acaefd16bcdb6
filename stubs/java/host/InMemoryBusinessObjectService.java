/*
 * Keeps business objects in memory as live instances, so a change a caller makes to a found object
 * shows in the store before any save, unlike Rice's service, which reads copies from the database
 * and writes them only on a save.
 */
package host;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.PropertyUtils;
import org.kuali.rice.kns.bo.BusinessObject;
import org.kuali.rice.kns.bo.PersistableBusinessObject;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for Rice's OJB-backed businessObjectService: business objects are kept in memory. The
 * primary keys, the collections a save carries along and the references and collections filled on
 * retrieval are taken from the OJB repository files given (Rice's own, in the rice-impl jar, and
 * the project's). Objects are found by equality of the properties asked for; a Collection value
 * matches any of its elements.
 */
public class InMemoryBusinessObjectService implements BusinessObjectService {

	/**
	 * Relations are filled only three levels down from a found object, so a deeper reference or
	 * collection stays as it was, unlike OJB, which follows auto-retrieve relations to any depth.
	 */
	private static final int RETRIEVE_DEPTH = 3;

	/** Relation of a class to another: a collection (inverse keys) or a reference (foreign keys). */
	private static class Relation {
		String name;
		String otherClass;
		boolean collection;
		boolean autoRetrieve;
		boolean autoUpdate;
		List<String> keys = new ArrayList<String>();
	}

	private static class Descriptor {
		List<String> primaryKeys = new ArrayList<String>();
		List<Relation> relations = new ArrayList<Relation>();
	}

	private final Map<String, Descriptor> descriptors = new HashMap<String, Descriptor>();
	private final Map<Class<?>, List<PersistableBusinessObject>> store = new HashMap<Class<?>, List<PersistableBusinessObject>>();

	public InMemoryBusinessObjectService(List<String> repositoryResources) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		for (String resource : repositoryResources) {
			InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
			if (in == null) {
				throw new IllegalArgumentException("No OJB repository file " + resource);
			}
			try {
				readRepository(builder.parse(in));
			} finally {
				in.close();
			}
		}
	}

	private void readRepository(Document document) {
		NodeList classes = document.getElementsByTagName("class-descriptor");
		for (int i = 0; i < classes.getLength(); i++) {
			Element classElement = (Element) classes.item(i);
			Descriptor descriptor = new Descriptor();
			NodeList fields = classElement.getElementsByTagName("field-descriptor");
			for (int j = 0; j < fields.getLength(); j++) {
				Element field = (Element) fields.item(j);
				if ("true".equals(field.getAttribute("primarykey")) && !"anonymous".equals(field.getAttribute("access"))) {
					descriptor.primaryKeys.add(field.getAttribute("name"));
				}
			}
			readRelations(descriptor, classElement, "collection-descriptor", "element-class-ref", "inverse-foreignkey");
			readRelations(descriptor, classElement, "reference-descriptor", "class-ref", "foreignkey");
			descriptors.put(classElement.getAttribute("class"), descriptor);
		}
	}

	private void readRelations(Descriptor descriptor, Element classElement, String tag, String classAttribute, String keyTag) {
		NodeList relations = classElement.getElementsByTagName(tag);
		for (int i = 0; i < relations.getLength(); i++) {
			Element element = (Element) relations.item(i);
			Relation relation = new Relation();
			relation.name = element.getAttribute("name");
			relation.otherClass = element.getAttribute(classAttribute);
			relation.collection = tag.startsWith("collection");
			relation.autoRetrieve = !"false".equals(element.getAttribute("auto-retrieve"));
			String autoUpdate = element.getAttribute("auto-update");
			relation.autoUpdate = "object".equals(autoUpdate) || "true".equals(autoUpdate);
			NodeList keys = element.getElementsByTagName(keyTag);
			for (int j = 0; j < keys.getLength(); j++) {
				relation.keys.add(((Element) keys.item(j)).getAttribute("field-ref"));
			}
			descriptor.relations.add(relation);
		}
	}

	private Descriptor descriptor(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			Descriptor descriptor = descriptors.get(c.getName());
			if (descriptor != null) {
				return descriptor;
			}
		}
		throw new IllegalArgumentException("No OJB class-descriptor for " + clazz.getName());
	}

	private static Object property(Object bean, String name) {
		try {
			return PropertyUtils.getProperty(bean, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static void setProperty(Object bean, String name, Object value) {
		try {
			PropertyUtils.setProperty(bean, name, value);
		} catch (Exception e) {
			// a relation without a setter is left as it is
		}
	}

	/** Fills the object's auto-retrieved collections and references from the store. */
	synchronized void retrieveNonKeyFields(Object bo) {
		retrieveRelations(bo, RETRIEVE_DEPTH);
	}

	Map<String, Object> primaryKey(Object bo) {
		Map<String, Object> key = new HashMap<String, Object>();
		for (String name : descriptor(bo.getClass()).primaryKeys) {
			key.put(name, property(bo, name));
		}
		return key;
	}

	private static boolean matches(Object bo, Map<?, ?> criteria) {
		for (Map.Entry<?, ?> criterion : criteria.entrySet()) {
			Object actual = property(bo, criterion.getKey().toString());
			Object wanted = criterion.getValue();
			if (wanted instanceof Collection) {
				boolean any = false;
				for (Object each : (Collection<?>) wanted) {
					any |= sameValue(actual, each);
				}
				if (!any) {
					return false;
				}
			} else if (!sameValue(actual, wanted)) {
				return false;
			}
		}
		return true;
	}

	private static boolean sameValue(Object actual, Object wanted) {
		if (actual == null || wanted == null) {
			return actual == wanted;
		}
		return actual.equals(wanted) || actual.toString().equals(wanted.toString());
	}

	private synchronized List<PersistableBusinessObject> select(Class<?> clazz, Map<?, ?> criteria) {
		List<PersistableBusinessObject> found = new ArrayList<PersistableBusinessObject>();
		for (Map.Entry<Class<?>, List<PersistableBusinessObject>> entry : store.entrySet()) {
			if (clazz.isAssignableFrom(entry.getKey())) {
				for (PersistableBusinessObject bo : entry.getValue()) {
					if (criteria == null || matches(bo, criteria)) {
						found.add(bo);
					}
				}
			}
		}
		return found;
	}

	/** Fills the auto-retrieved collections and references from the store, as OJB does on a read. */
	private void retrieveRelations(Object bo, int depth) {
		if (depth <= 0) {
			return;
		}
		Descriptor descriptor = descriptor(bo.getClass());
		for (Relation relation : descriptor.relations) {
			if (!relation.autoRetrieve) {
				continue;
			}
			Class<?> otherClass;
			try {
				otherClass = Class.forName(relation.otherClass);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Map<String, Object> criteria = new HashMap<String, Object>();
			if (relation.collection) {
				for (int i = 0; i < relation.keys.size() && i < descriptor.primaryKeys.size(); i++) {
					criteria.put(relation.keys.get(i), property(bo, descriptor.primaryKeys.get(i)));
				}
			} else {
				List<String> otherKeys = descriptor(otherClass).primaryKeys;
				for (int i = 0; i < relation.keys.size() && i < otherKeys.size(); i++) {
					criteria.put(otherKeys.get(i), property(bo, relation.keys.get(i)));
				}
			}
			if (criteria.isEmpty() || criteria.containsValue(null)) {
				continue;
			}
			List<PersistableBusinessObject> related = select(otherClass, criteria);
			for (PersistableBusinessObject each : related) {
				retrieveRelations(each, depth - 1);
			}
			if (relation.collection) {
				setProperty(bo, relation.name, new ArrayList<PersistableBusinessObject>(related));
			} else if (!related.isEmpty()) {
				setProperty(bo, relation.name, related.get(0));
			}
		}
	}

	private Collection retrieved(List<PersistableBusinessObject> found) {
		for (PersistableBusinessObject bo : found) {
			retrieveRelations(bo, RETRIEVE_DEPTH);
		}
		return found;
	}

	public synchronized void save(PersistableBusinessObject bo) {
		Descriptor descriptor = descriptor(bo.getClass());
		Map<String, Object> key = primaryKey(bo);
		for (List<PersistableBusinessObject> objects : store.values()) {
			for (Iterator<PersistableBusinessObject> i = objects.iterator(); i.hasNext();) {
				PersistableBusinessObject stored = i.next();
				if (stored != bo && !key.containsValue(null) && descriptor(stored.getClass()) == descriptor && matches(stored, key)) {
					i.remove();
				}
			}
		}
		List<PersistableBusinessObject> objects = store.get(bo.getClass());
		if (objects == null) {
			objects = new ArrayList<PersistableBusinessObject>();
			store.put(bo.getClass(), objects);
		}
		if (!objects.contains(bo)) {
			objects.add(bo);
		}
		for (Relation relation : descriptor.relations) {
			if (!relation.collection || !relation.autoUpdate) {
				continue;
			}
			Object children = property(bo, relation.name);
			if (!(children instanceof Collection)) {
				continue;
			}
			for (Object child : (Collection<?>) children) {
				if (child instanceof PersistableBusinessObject) {
					for (int i = 0; i < relation.keys.size() && i < descriptor.primaryKeys.size(); i++) {
						if (property(child, relation.keys.get(i)) == null) {
							setProperty(child, relation.keys.get(i), property(bo, descriptor.primaryKeys.get(i)));
						}
					}
					save((PersistableBusinessObject) child);
				}
			}
		}
	}

	public void save(List<? extends PersistableBusinessObject> bos) {
		for (PersistableBusinessObject bo : bos) {
			save(bo);
		}
	}

	public void linkAndSave(PersistableBusinessObject bo) {
		save(bo);
	}

	public void linkAndSave(List<? extends PersistableBusinessObject> bos) {
		save(bos);
	}

	@SuppressWarnings("unchecked")
	public <T> T findBySinglePrimaryKey(Class<T> clazz, Object primaryKey) {
		List<String> keys = descriptor(clazz).primaryKeys;
		return (T) findByPrimaryKey(clazz, Collections.singletonMap(keys.get(0), primaryKey));
	}

	public synchronized PersistableBusinessObject findByPrimaryKey(Class clazz, Map primaryKeys) {
		List<PersistableBusinessObject> found = select(clazz, primaryKeys);
		return found.isEmpty() ? null : (PersistableBusinessObject) retrieved(found.subList(0, 1)).iterator().next();
	}

	public synchronized PersistableBusinessObject retrieve(PersistableBusinessObject bo) {
		return findByPrimaryKey(bo.getClass(), primaryKey(bo));
	}

	public synchronized Collection findAll(Class clazz) {
		return retrieved(select(clazz, null));
	}

	public synchronized Collection findMatching(Class clazz, Map fieldValues) {
		return retrieved(select(clazz, fieldValues));
	}

	public int countMatching(Class clazz, Map fieldValues) {
		return select(clazz, fieldValues).size();
	}

	public int countMatching(Class clazz, Map positiveFieldValues, Map negativeFieldValues) {
		int count = 0;
		for (PersistableBusinessObject bo : select(clazz, positiveFieldValues)) {
			boolean excluded = false;
			for (Object entry : negativeFieldValues.entrySet()) {
				Map.Entry<?, ?> negative = (Map.Entry<?, ?>) entry;
				excluded |= matches(bo, Collections.singletonMap(negative.getKey(), negative.getValue()));
			}
			count += excluded ? 0 : 1;
		}
		return count;
	}

	public synchronized Collection findMatchingOrderBy(Class clazz, Map fieldValues, final String sortField, final boolean sortAscending) {
		List<PersistableBusinessObject> found = select(clazz, fieldValues);
		Collections.sort(found, new Comparator<PersistableBusinessObject>() {
			@SuppressWarnings("unchecked")
			public int compare(PersistableBusinessObject a, PersistableBusinessObject b) {
				Comparable x = (Comparable) property(a, sortField);
				Comparable y = (Comparable) property(b, sortField);
				int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
				return sortAscending ? order : -order;
			}
		});
		return retrieved(found);
	}

	public synchronized void delete(PersistableBusinessObject bo) {
		for (PersistableBusinessObject stored : select(bo.getClass(), primaryKey(bo))) {
			store.get(stored.getClass()).remove(stored);
		}
	}

	public void delete(List<? extends PersistableBusinessObject> bos) {
		for (PersistableBusinessObject bo : bos) {
			delete(bo);
		}
	}

	public synchronized void deleteMatching(Class clazz, Map fieldValues) {
		for (PersistableBusinessObject stored : select(clazz, fieldValues)) {
			store.get(stored.getClass()).remove(stored);
		}
	}

	/**
	 * Throws on every call, unlike Rice's service, which returns the referenced object when its
	 * foreign key fields are filled and that object exists, and null otherwise.
	 */
	public BusinessObject getReferenceIfExists(BusinessObject bo, String referenceName) {
		throw new UnsupportedOperationException("getReferenceIfExists is not served by the host stand-in");
	}

	/**
	 * Throws on every call, as does the list form below, unlike Rice's service, which fills the
	 * object's person fields instead of failing.
	 */
	public void linkUserFields(PersistableBusinessObject bo) {
		throw new UnsupportedOperationException("linkUserFields is not served by the host stand-in");
	}

	public void linkUserFields(List<PersistableBusinessObject> bos) {
		throw new UnsupportedOperationException("linkUserFields is not served by the host stand-in");
	}
}
