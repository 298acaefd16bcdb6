package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.rice.kim.util.IURiceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kuali.rice.kim.bo.Group;
import org.kuali.rice.kim.bo.impl.GroupImpl;
import org.kuali.rice.kim.lookup.GroupLookupableHelperServiceImpl;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.bo.BusinessObject;

/**
 * Group lookup for groups with the namespace ADS gets their groups from the group service.
 *
 */
public class IUGroupLookupableHelperServiceImpl extends GroupLookupableHelperServiceImpl {

	private static final long serialVersionUID = -4538869894182582628L;

	/**
     * Check if the namespace code is ADS. If it is, then get groups from the group service,
     * else call the super class.
     *
     * @see org.kuali.rice.kns.lookup.AbstractLookupableHelperServiceImpl#getSearchResults(java.util.Map)
     */
    @Override
    public List<GroupImpl> getSearchResults(Map<String, String> fieldValues) {
        String namespace = fieldValues.get(IURiceConstants.NAMESPACE_CODE_PROPERTY);
        // A missing namespaceCode gives null, which fails this test without an exception and falls
        // through to the superclass lookup.
        if (IURiceConstants.ADS_NAMESPACE_CODE.equals(namespace)) {
            List<GroupImpl> groups = new ArrayList<GroupImpl>();
            // The full criteria map, including namespaceCode, is passed to the group service as it
            // stands.
            List<? extends Group> groupSearchResults = KIMServiceLocator.getGroupService().lookupGroups(fieldValues);
            for (Group group : groupSearchResults) {
                // Each result is copied into a GroupImpl so the returned list holds GroupImpl
                // business objects.
                GroupImpl groupImpl = translateGroupToGroupImpl(group);
                groups.add(groupImpl);
            }
            return groups;
        }
        return super.getSearchResults(fieldValues);
    }

    /**
     * Return the same results as getSearchResults.
     *
     * @see org.kuali.rice.kns.lookup.AbstractLookupableHelperServiceImpl#getSearchResultsUnbounded(java.util.Map)
     */
    @Override
    public List<? extends BusinessObject> getSearchResultsUnbounded(Map<String, String> fieldValues) {
        // Bounded and unbounded searches take the same path, so both give the same results.
        return getSearchResults(fieldValues);
    }

    /**
     * Copy a Group into a new GroupImpl.
     *
     * @param group
     */
    private GroupImpl translateGroupToGroupImpl(Group group) {
        // Only these six fields are carried over. Any other state on the source group is left at
        // GroupImpl defaults.
        GroupImpl groupImpl = new GroupImpl();
        groupImpl.setAttributes(group.getAttributes());
        groupImpl.setGroupDescription(group.getGroupDescription());
        groupImpl.setGroupId(group.getGroupId());
        groupImpl.setGroupName(group.getGroupName());
        groupImpl.setKimTypeId(group.getKimTypeId());
        groupImpl.setNamespaceCode(group.getNamespaceCode());
        return groupImpl;
    }
}
