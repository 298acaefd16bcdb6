package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kim.bo.impl.GroupImpl;
import org.kuali.rice.kim.dao.KimGroupDao;
import org.kuali.rice.kns.service.BusinessObjectService;

/**
 * Stand-in for KIM's kimGroupDao (Rice's reads KIM's group tables with OJB): searches the groups
 * kept by the businessObjectService. Each non-blank criterion on a group property is a pattern in
 * which * and ? are wildcards and | separates alternatives; group names match in any case.
 */
public class InMemoryGroupDao implements KimGroupDao {

	private final BusinessObjectService businessObjectService;

	public InMemoryGroupDao(BusinessObjectService businessObjectService) {
		this.businessObjectService = businessObjectService;
	}

	@SuppressWarnings("unchecked")
	public List<GroupImpl> getGroups(Map<String, String> fieldValues) {
		List<GroupImpl> groups = new ArrayList<GroupImpl>();
		for (GroupImpl group : (Iterable<GroupImpl>) businessObjectService.findAll(GroupImpl.class)) {
			if (matches(group, fieldValues)) {
				groups.add(group);
			}
		}
		return groups;
	}

	private boolean matches(GroupImpl group, Map<String, String> fieldValues) {
		for (Map.Entry<String, String> criterion : fieldValues.entrySet()) {
			if (StringUtils.isBlank(criterion.getValue()) || !PropertyUtils.isReadable(group, criterion.getKey())) {
				continue;
			}
			Object value;
			try {
				value = PropertyUtils.getProperty(group, criterion.getKey());
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot read group property " + criterion.getKey(), e);
			}
			boolean anyCase = "groupName".equals(criterion.getKey());
			boolean matched = false;
			for (String pattern : StringUtils.split(criterion.getValue(), '|')) {
				String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
				matched |= value != null && String.valueOf(value).matches((anyCase ? "(?i)" : "") + regex);
			}
			if (!matched) {
				return false;
			}
		}
		return true;
	}
}
