/*
 * Extends the KIM group service so that ids starting with the ADS group-id prefix, and queries in
 * the ADS namespace, are answered from the ADS directory through AdsHelper, while all other ids
 * and namespaces go to the superclass. ADS groups are not stored: each call rebuilds GroupInfo or
 * GroupImpl objects from the group name, and the id is always the prefix plus the uppercased name.
 * Member lists are built by mapping ADS user names to KIM principals. Principal-based checks first
 * ask, through a time-limited per-principal cache, whether ADS knows the principal. Most directory
 * failures are rethrown as runtime exceptions; the person check instead logs them and records a
 * negative result.
 */
package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.eden.IUServiceLocator;
import edu.iu.uis.eden.ads.AdsService;
import edu.iu.uis.rice.kim.util.IURiceConstants;
import edu.iu.uis.sit.util.directory.AdsHelper;
import edu.iu.uis.sit.util.directory.AdsPerson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.kuali.rice.core.util.MaxAgeSoftReference;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.Group;
import org.kuali.rice.kim.bo.entity.KimPrincipal;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kim.bo.group.dto.GroupInfo;
import org.kuali.rice.kim.bo.group.impl.GroupMemberImpl;
import org.kuali.rice.kim.bo.impl.GroupImpl;
import org.kuali.rice.kim.bo.types.dto.AttributeSet;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kim.service.impl.GroupServiceImpl;

public class IUGroupServiceImpl extends GroupServiceImpl {

	private static final Logger LOG = Logger.getLogger(IUGroupServiceImpl.class);

	/**
	 * Depth passed to AdsHelper when only direct membership is wanted, as in isDirectMemberOfGroup
	 * and getDirectGroupIdsForPrincipal.
	 */
	public static final int ONE_GROUP_DEPTH = 1;
	/**
	 * Depth passed to AdsHelper for membership through nested groups; isMemberOfGroup, getMembers
	 * and getGroupByName use it.
	 */
	public static final int INFINITE_GROUP_DEPTH = -1;
	/**
	 * Upper bound handed to findGroupNames in lookupGroups, so one ADS search yields at most 500
	 * names.
	 */
	public final static int MAX_ADS_GROUP_FETCH = 500;
	/**
	 * Max age given to each cached isValidAdsPerson answer: 1000*60*60 = 3,600,000.
	 */
	public static final int DEFAULT_ADS_CHECK_TIMEOUT = 1000*60*60;

	
	/**
	 * Filled on first use by getDefaultKimTypeId and reused afterwards.
	 */
	private String defaultKimTypeId;
	
	/**
	 * Keyed by principal id. Entries are max-age soft references, so an answer is recomputed once
	 * it expires or is collected. Both true and false answers are kept.
	 */
	private Map<String, MaxAgeSoftReference<Boolean>> isValidAdsPersonMap = Collections.synchronizedMap(new HashMap<String, MaxAgeSoftReference<Boolean>>());
	
	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#getGroupInfo(java.lang.String)
	 */
	@Override
	public GroupInfo getGroupInfo(String groupId) {
		// Only the prefix is checked; a null or blank id goes to the superclass.
		if ( isAdsGroupId(groupId) ) {
			return getAdsGroupInfo(groupId);
		} else {
			return super.getGroupInfo(groupId);
		}
	}
	
	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#getGroupInfoByName(java.lang.String, java.lang.String)
	 */
	@Override
	public GroupInfo getGroupInfoByName(String namespaceCode, String groupName) {
		if ( IURiceConstants.ADS_NAMESPACE_CODE.equals(namespaceCode) ) {
			// The name becomes an id (prefix plus uppercased name) and goes through getGroupInfo,
			// so the same ADS validity check applies.
			return getGroupInfo(constructAdsGroupId(groupName));
		} else {
			return super.getGroupInfoByName(namespaceCode, groupName);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map< String, GroupInfo > getGroupInfos(Collection<String> groupIds) {
		Map <String, GroupInfo> result = new HashMap<String,GroupInfo>();
		// Ids that resolve to null are left out, and a repeated id gives one map entry.
		for (String groupId: groupIds) {
			GroupInfo groupInfo = getGroupInfo(groupId);
			if ( groupInfo != null ) {
				result.put(groupId, groupInfo);
			}
		}
		return result;
	}
	
	protected GroupInfo getAdsGroupInfo(String groupId) {
		// For an id built by constructAdsGroupId this yields the uppercased name, so the info
		// carries that form rather than the ADS spelling.
		String groupName = parseAdsGroupName(groupId);
		GroupInfo adsGroupInfo = null;
		try {
			// An unknown name gives a null result, not an exception.
			if (getAdsService().getAdsHelper().isValidGroupName(groupName)) {
				adsGroupInfo = new GroupInfo();
				adsGroupInfo.setNamespaceCode(IURiceConstants.ADS_NAMESPACE_CODE);
				adsGroupInfo.setActive(true);
				adsGroupInfo.setGroupName(groupName);
				adsGroupInfo.setGroupId(constructAdsGroupId(groupName));
				adsGroupInfo.setKimTypeId(getDefaultKimTypeId());
			}
		} catch (AuthenticationException e) {
			throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
		} catch (NamingException e) {
			throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
		}
		return adsGroupInfo;
	}

	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#getGroupByName(java.lang.String, java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public GroupImpl getGroupByName(String namespaceCode, String groupName) {
		// A null namespaceCode throws NullPointerException here, since equals is called on it.
		if (namespaceCode.equals(IURiceConstants.ADS_NAMESPACE_CODE)) {
			try {
				if (getAdsService().getAdsHelper().isValidGroupName(groupName)) {
					// The group is rebuilt from ADS on every call; nothing is cached.
					GroupImpl adsGroupImpl = new GroupImpl(); 
					adsGroupImpl.setNamespaceCode(IURiceConstants.ADS_NAMESPACE_CODE);
					adsGroupImpl.setActive(true);
					adsGroupImpl.setGroupName(groupName);
					adsGroupImpl.setGroupId(constructAdsGroupId(groupName));
					adsGroupImpl.setKimTypeId(getDefaultKimTypeId());
					AdsHelper adsHelper = getAdsService().getAdsHelper();
					// Users are fetched at INFINITE_GROUP_DEPTH, so users of nested groups become
					// flat principal members; no group-type members are added.
					Vector<String> users = adsHelper.getGroupUsers(groupName, INFINITE_GROUP_DEPTH);
					List<GroupMemberImpl> groupMembers = new ArrayList<GroupMemberImpl>();
					for (String principalName: users) {
						KimPrincipal principal = KIMServiceLocator.getIdentityManagementService().getPrincipalByPrincipalName(principalName);
						// ADS users without a KIM principal are logged and skipped rather than
						// failing the whole load.
						if ( principal == null ) {
							LOG.warn("Failed to locate member of group " + namespaceCode + " " + groupName + " for principal name: " + principalName);
							continue;
						}
						GroupMemberImpl groupMember = new GroupMemberImpl();
						groupMember.setGroupId(adsGroupImpl.getGroupId());
						groupMember.setMemberId(principal.getPrincipalId());
						groupMember.setMemberTypeCode("P");
						groupMembers.add(groupMember);
					}
					adsGroupImpl.setMembers(groupMembers);
					return adsGroupImpl;
				} else {
					return null;
				}
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			}
		}
		return super.getGroupByName(namespaceCode, groupName);
	}

	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#isMemberOfGroup(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isMemberOfGroup(String principalId, String groupId) {
		// VALIDATE AGAINST NULL PRINCIPAL ID
		if(StringUtils.isBlank(principalId)){
			return false;
		}
		
		// Both conditions are needed for the ADS path; an ADS group id with a principal ADS does
		// not know falls through to the superclass check.
		if (isAdsGroupId(groupId) && isValidAdsPerson(principalId)) {
			final String principalName = getPrincipalNameForId(principalId);
			if (principalName == null) {
				return false;
			}
			final String groupName = parseAdsGroupName(groupId);
			try {
				// Any exception, not only directory ones, is wrapped and rethrown.
				return getAdsService().getAdsHelper().isMember(principalName, groupName, INFINITE_GROUP_DEPTH);
			} catch (Exception e) {
				throw new RuntimeException("Failed to check ADS group membership for group with name '" + groupName + "'", e);
			}	
		} else {
			return super.isMemberOfGroup(principalId, groupId);
		}
	}
	
	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#isDirectMemberOfGroup(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isDirectMemberOfGroup(String principalId, String groupId) {
		// VALIDATE AGAINST NULL PRINCIPAL ID
		if(StringUtils.isBlank(principalId)){
			return false;
		}
		
		if (isAdsGroupId(groupId) && isValidAdsPerson(principalId)) {
			final String principalName = getPrincipalNameForId(principalId);
			if (principalName == null) {
				return false;
			}
			final String groupName = parseAdsGroupName(groupId);
			try {
				// Same as isMemberOfGroup but at ONE_GROUP_DEPTH, so membership through a nested
				// group does not count.
				return getAdsService().getAdsHelper().isMember(principalName, groupName, ONE_GROUP_DEPTH);
			} catch (Exception e) {
				throw new RuntimeException("Failed to check ADS group membership for group with name '" + groupName + "'", e);
			}	
		} else {
			return super.isDirectMemberOfGroup(principalId, groupId);
		}
	}
	
	/**
	 * @see org.kuali.rice.kim.service.impl.GroupServiceImpl#isGroupMemberOfGroup(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isGroupMemberOfGroup(String groupMemberId, String groupId) {
		// A pair where only one id is an ADS id is decided by the superclass.
		if (isAdsGroupId(groupId) && isAdsGroupId(groupMemberId)) {
			try {
				List<String> groupsGroupNames = getAdsService().getAdsHelper().getGroupsGroups(parseAdsGroupName(groupId), INFINITE_GROUP_DEPTH);
				// The parsed name matches the names ADS returns for all nested levels without regard
				// to case, as ids are built uppercased.
				for (String groupsGroupName : groupsGroupNames) {
					if (groupsGroupName.equalsIgnoreCase(parseAdsGroupName(groupMemberId))) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				throw new RuntimeException("Failed to execute ADS group of group membership check for groupMemberId=" + groupMemberId + " and groupId=" + groupId, e);
			}
		} else {
			return super.isGroupMemberOfGroup(groupMemberId, groupId);
		}
	}
	
	@Override
	public boolean isGroupActive(String groupId) {
		// An ADS group counts as active exactly when ADS still recognizes its name.
		if (isAdsGroupId(groupId)) {
			String groupName = parseAdsGroupName(groupId);
			try {
				return getAdsService().getAdsHelper().isValidGroupName(groupName);
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			}
		} else {
			return super.isGroupActive(groupId);
		}
	}
	
	public List<String> lookupGroupIds(Map<String, String> searchCriteria) {
		String namespace = searchCriteria.get(IURiceConstants.NAMESPACE_CODE_PROPERTY);
		if ( (IURiceConstants.ADS_NAMESPACE_CODE.equals(namespace)) ) {
			// Reuses lookupGroups, so ids come in the order ADS returned the names, capped at
			// MAX_ADS_GROUP_FETCH.
			List<? extends Group> groups = lookupGroups(searchCriteria);
			List<String> groupIds = new ArrayList<String>();
			for (Group group: groups) {
				groupIds.add(group.getGroupId());
			}
			return groupIds;
		} else {
			return super.lookupGroupIds(searchCriteria);
		}
	}
	
	public List<? extends Group> lookupGroups(Map<String, String> searchCriteria) {
		String namespace = searchCriteria.get(IURiceConstants.NAMESPACE_CODE_PROPERTY);
		if ( (IURiceConstants.ADS_NAMESPACE_CODE.equals(namespace)) ) {
			try {
				List<GroupInfo> groups = new ArrayList<GroupInfo>();
				// Only the group-name criterion is used on the ADS path; other criteria are
				// ignored.
				String groupNameSearch = searchCriteria.get(IURiceConstants.GROUP_NAME_PROPERTY);
				if ( StringUtils.isBlank(groupNameSearch) ) {
					// A missing or blank name becomes the LDAP wildcard, listing up to
					// MAX_ADS_GROUP_FETCH groups.
					groupNameSearch = IURiceConstants.LDAP_WILDCARD;
				}
				List<String> groupNames = IUServiceLocator.getAdsService().findGroupNames(groupNameSearch, MAX_ADS_GROUP_FETCH);
				for (String groupName: groupNames) {
					GroupInfo group = new GroupInfo();
					group.setActive(true);
					group.setAttributes(new AttributeSet());
					group.setGroupDescription("");
					group.setGroupId(constructAdsGroupId(groupName));
					group.setGroupName(groupName);
					group.setKimTypeId("1");
					group.setNamespaceCode(IURiceConstants.ADS_NAMESPACE_CODE);
					groups.add(group);
				}
				return groups;
			} catch (NamingException e) {
				// Wrapped in WorkflowRuntimeException here, unlike the plain RuntimeException used
				// by the other ADS paths.
				throw new WorkflowRuntimeException(e);
			}
		} else {
			return super.lookupGroups(searchCriteria);
		}
	}

	
	@Override
	public GroupInfo toGroupInfo(GroupImpl groupImpl) {
		// A null groupImpl is handed to the superclass.
		if ((groupImpl != null) && isAdsGroupId(groupImpl.getGroupId()) ) {
			// Only five scalar fields are copied; members and attributes are not carried over for
			// ADS groups.
			GroupInfo info = new GroupInfo();
			info.setActive(groupImpl.isActive());
			info.setGroupId(groupImpl.getGroupId());
			info.setGroupName(groupImpl.getGroupName());
			info.setKimTypeId(groupImpl.getKimTypeId());
			info.setNamespaceCode(groupImpl.getNamespaceCode());
			return info;
		} else {
			return super.toGroupInfo(groupImpl);
		}
	}

	public GroupImpl copyInfoToGroup(GroupInfo info, GroupImpl group) {
		// info must not be null, as its id is read first. The given group object is modified and
		// returned.
		if (isAdsGroupId(info.getGroupId())) {
			group.setActive(info.isActive());
			group.setGroupId(info.getGroupId());
			group.setGroupName(info.getGroupName());
			group.setKimTypeId(info.getKimTypeId());
			group.setNamespaceCode(info.getNamespaceCode());
			return group;
		} else {
			return org.kuali.rice.kim.util.KimCommonUtils.copyInfoToGroup(info, group);
		}
	}

	@Override
	public GroupImpl getGroupImpl(String groupId) {
		if(groupId == null){
			return null;
		}
		if ( isAdsGroupId(groupId) ) {
			// Same parsing as parseAdsGroupName; going through getGroupByName means every call
			// also loads the full member list from ADS.
			final String groupName = groupId.substring(groupId.indexOf(IURiceConstants.ADS_GROUP_ID_SEPARATOR) + 1);
			return getGroupByName(IURiceConstants.ADS_NAMESPACE_CODE, groupName);
		} else {
			return super.getGroupImpl(groupId);
		}
	}
	
	@Override
	public List<String> getGroupIdsForPrincipal(String principalId) {
		// The superclass goes through getGroupIdsForPrincipalByNamespace with no namespace, which
		// appends the ADS ids after the stored-group ids.
		return super.getGroupIdsForPrincipal(principalId);
	}
	
	@Override
	public List<String> getGroupIdsForPrincipalByNamespace(String principalId, String namespaceCode) {
		// The superclass list is extended in place by processAdsGroupIdsForPrincipal, so it has to
		// be mutable.
		List<String> groupIds = super.getGroupIdsForPrincipalByNamespace(principalId, namespaceCode);
		processAdsGroupIdsForPrincipal(groupIds, principalId, namespaceCode, INFINITE_GROUP_DEPTH);
		return groupIds;
	}

	@Override
	public List<String> getDirectGroupIdsForPrincipal(String principalId) {
		List<String> groupIds = super.getDirectGroupIdsForPrincipal(principalId);
		// With a null namespace, the ADS direct groups are appended whenever ADS knows the
		// principal.
		processAdsGroupIdsForPrincipal(groupIds, principalId, null, ONE_GROUP_DEPTH);
		return groupIds;
	}
	
	/**
	 * Appends to the caller's list rather than returning a new one, skipping ids already in it (for
	 * "ADS" the superclass has already listed the direct ADS groups). Nothing is added unless the
	 * namespace is blank or "ADS".
	 */
	protected void processAdsGroupIdsForPrincipal(List<String> groupIds, String principalId, String namespaceCode, int adsGroupDepth) {
		// For any other namespace the list is left untouched.
		if ( StringUtils.isBlank(namespaceCode) || IURiceConstants.ADS_NAMESPACE_CODE.equals(namespaceCode) ) {
			KimPrincipal principal = KIMServiceLocator.getIdentityManagementService().getPrincipal(principalId);
			// Principals unknown to KIM, without a name, or not found in ADS add no ADS groups.
			if ( (principal == null) || StringUtils.isBlank(principal.getPrincipalName()) || !isValidAdsPerson(principalId) ) {
				return;
			}
			String principalName = principal.getPrincipalName();			
			try {
				AdsHelper adsHelper = getAdsService().getAdsHelper();
				final Vector groups = adsHelper.getGroups(principalName, adsGroupDepth);
				for (final Iterator iterator = groups.iterator(); iterator.hasNext();) {
					final String groupName = (String) iterator.next();
					String groupId = constructAdsGroupId(groupName);
					// The linear contains check keeps the list free of duplicates and preserves
					// its existing order.
					if (!groupIds.contains(groupId)) {
						groupIds.add(groupId);
					}
				}
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS groups for user:'" + principalName + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS groups for user:'" + principalName + "'", e);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Collection<GroupInfo> getDirectGroupsForPrincipal(String principalId,
			String namespaceCode) {
	  if ( principalId == null ) {
		  return Collections.emptyList();
	  }
	  // Only the ADS namespace takes this path; null, blank or other namespaces go to the
	  // superclass.
	  if ( namespaceCode != null && !StringUtils.isBlank(namespaceCode) && 
			namespaceCode.equals(IURiceConstants.ADS_NAMESPACE_CODE)) {
			Map<String, String> criteria = new HashMap<String,String>();
			criteria.put("principalId", principalId);
			// The principal is read by primary key through the business object service, not
			// through the identity service used elsewhere.
			KimPrincipalImpl principal = (KimPrincipalImpl)getBusinessObjectService().findByPrimaryKey(KimPrincipalImpl.class, criteria);
			String principalName = principal.getPrincipalName();
			
			// A set, so a group reported twice gives one id.
			Set<String> groupIds = new HashSet<String>();
			String groupId;
			try {
				AdsHelper adsHelper = getAdsService().getAdsHelper();
				final Vector groups = adsHelper.getGroups(principalName, ONE_GROUP_DEPTH);
				for (final Iterator iterator = groups.iterator(); iterator.hasNext();) {
					final String groupName = (String) iterator.next();
					groupId = constructAdsGroupId(groupName);
					groupIds.add(groupId);
				}
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS groups for user:'" + principalName + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS groups for user:'" + principalName + "'", e);
			}
			
			// Each id goes back through getAdsGroupInfo, which asks ADS again whether the name is
			// valid and drops it if not. The result order follows the map, not ADS.
			Map<String,GroupInfo> adsGroups = getGroupInfos(groupIds);
			List<GroupInfo> result = new ArrayList<GroupInfo>(adsGroups.size());
			for ( GroupInfo gi : adsGroups.values() ) {
				if(gi.isActive()){
					if (StringUtils.isBlank(namespaceCode)
						|| org.apache.commons.lang.StringUtils.equals(namespaceCode, gi.getNamespaceCode())) {
					 result.add(gi);
					}
				}
			}
			return result;

		} else {
			return super.getDirectGroupsForPrincipal(principalId, namespaceCode);
		}
	}
	
	/**
	 * Recurse through nested groups and append each to <code>groups</code>,
	 * skipping groups that are already present.
	 */
	@Override
	public void getMemberGroupsInternal(GroupImpl group, Set<GroupImpl> groups) {
		if (group == null) {
			return;
		}
		// The group's namespace code must not be null, since equals is called on it.
		if (group.getNamespaceCode().equals(IURiceConstants.ADS_NAMESPACE_CODE)) {
			AdsHelper adsHelper = null;
			List<String> memberGroupIds = null;
			try {
				adsHelper = getAdsService().getAdsHelper();
				// Each level asks ADS for nested groups at INFINITE_GROUP_DEPTH, and each group
				// found is then recursed into as well.
				memberGroupIds = adsHelper.getGroupsGroups(group.getGroupName(), INFINITE_GROUP_DEPTH);
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + group.getGroupName() + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + group.getGroupName() + "'", e);
			}	
			for ( String groupName : memberGroupIds ) {
				String groupId = constructAdsGroupId(groupName);
				// getGroupImpl rebuilds the group, members included, from ADS for every name.
				GroupImpl memberGroup = getGroupImpl(groupId);
				// Only groups not yet in the set are added and recursed into; this is what ends
				// the recursion when ADS groups contain each other.
				if ( memberGroup.isActive() && !groups.contains(memberGroup) ) {
					groups.add(memberGroup);
					getMemberGroupsInternal(memberGroup, groups);
				}
			}
		} else {
			super.getMemberGroupsInternal(group, groups);
		}
	}

	
	public List<GroupMemberImpl> getMembers(String groupId) {
		List<GroupMemberImpl> groupMembers = new ArrayList<GroupMemberImpl>();
		// A non-ADS id gets an empty list; the superclass is not consulted here.
		if (isAdsGroupId(groupId)) {
			String groupName = groupId.substring(groupId.indexOf(IURiceConstants.ADS_GROUP_ID_SEPARATOR) + 1);
			try {
				AdsHelper adsHelper = getAdsService().getAdsHelper();
				// Users of nested groups are flattened in as direct principal members.
				Vector<String> users = adsHelper.getGroupUsers(groupName, INFINITE_GROUP_DEPTH);
				for ( Iterator iterator = users.iterator(); iterator.hasNext();) {
					String principalName = (String) iterator.next();
					KimPrincipal principal = KIMServiceLocator.getIdentityManagementService().getPrincipalByPrincipalName(principalName);
					if ( principal == null ) {
						LOG.warn("Failed to locate principal with principalName=" + principalName + " for group with id=" + groupId);
						continue;
					}
					String principalId = principal.getPrincipalId();
					principalName = principalName.toLowerCase(); 
					GroupMemberImpl groupMember = new GroupMemberImpl();
					// The principal id doubles as the group member id.
					groupMember.setGroupMemberId(principalId);
					groupMember.setMemberId(principalId);
					groupMember.setMemberTypeCode("P");
					groupMember.setGroupId(groupId);
					groupMembers.add(groupMember);
				}
				return groupMembers;
			} catch (AuthenticationException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			} catch (NamingException e) {
				throw new RuntimeException("Failed to load ADS group with name '" + groupName + "'", e);
			}
		}
		return groupMembers;
	}
	
	public List<GroupImpl> getMemberGroups(String groupId) {
		if (groupId == null) {
			return Collections.emptyList();
		}
		// Collected in a HashSet, so the returned list has no fixed order.
		Set<GroupImpl> groups = new HashSet<GroupImpl>();
		// For an ADS id whose name ADS rejects this is null, and getMemberGroupsInternal then
		// returns at once.
		GroupImpl group = getGroupImpl(groupId);
		getMemberGroupsInternal(group, groups);
		return new ArrayList<GroupImpl>(groups);
	}

	private boolean isAdsGroupId(String groupId) {
		// A null or blank id counts as non-ADS without a NullPointerException.
		if ( (!StringUtils.isBlank(groupId)) && groupId.startsWith(IURiceConstants.ADS_GROUP_ID_PREFIX) ) {
			return true;
		}
		return false;
	}
	
	private String constructAdsGroupId(String groupName) {
		// Uppercasing makes names that differ only in case map to one id; "abc" and "Abc" both
		// become the prefix plus "ABC".
		return IURiceConstants.ADS_GROUP_ID_PREFIX + groupName.toUpperCase();
	}
	
	private String parseAdsGroupName(String groupId) {
		// If the separator is absent, indexOf gives -1 and substring(0) returns the whole id.
		return groupId.substring(groupId.indexOf(IURiceConstants.ADS_GROUP_ID_SEPARATOR) + 1);
	}
	
	protected String getDefaultKimTypeId() {
		if ( defaultKimTypeId == null ) {
			// Looked up once on first use and kept for the life of this service.
			defaultKimTypeId = KIMServiceLocator.getTypeInfoService().getKimTypeByName("KUALI", "Default").getKimTypeId();
		}
		return defaultKimTypeId;
	}
	
	protected String getPrincipalNameForId(String principalId) {
		if ( StringUtils.isBlank(principalId) ) {
			return null;
		}
		// Null comes back both for a blank id and for an id KIM does not know; membership checks
		// treat null as not a member.
		KimPrincipal principal = KIMServiceLocator.getIdentityManagementService().getPrincipal(principalId);
		if ( principal != null ) {
			return principal.getPrincipalName();
		}
		return null;
	}
	
	
	protected boolean isValidAdsPerson(String principalId) {
		MaxAgeSoftReference<Boolean> isValidAdsPersonRef = isValidAdsPersonMap.get(principalId);
		// The isValid and get checks cover an expired entry and a cleared referent; in either case
		// ADS is queried again.
		if ( isValidAdsPersonRef != null && isValidAdsPersonRef.isValid() && isValidAdsPersonRef.get() != null ) {
			return isValidAdsPersonRef.get().booleanValue();
		}
		AdsPerson adsPerson = null;
		try {
			// Any exception from the lookup is logged and treated like a person not found.
			adsPerson = getAdsService().getAdsHelper().getAdsPerson(getPrincipalNameForId(principalId));
		} catch (Exception e) {
			LOG.warn("Failed to locate ads person for principal id: " + principalId);
		}
		// The lookup above runs outside this block, so concurrent callers for the same id may each
		// query ADS; the last put wins.
		synchronized (isValidAdsPersonMap) {
			if ( adsPerson == null ) {
				// A failed or empty lookup is cached as false too, so the principal takes the
				// non-ADS paths until the entry expires.
				isValidAdsPersonMap.put(principalId, new MaxAgeSoftReference<Boolean>(DEFAULT_ADS_CHECK_TIMEOUT, Boolean.FALSE));
				return false;
			}
			isValidAdsPersonMap.put(principalId, new MaxAgeSoftReference<Boolean>(DEFAULT_ADS_CHECK_TIMEOUT, Boolean.TRUE));
			return true;
		}
	}
	
	private AdsService getAdsService() {
		// The service is fetched from the locator on every call, not cached.
		return IUServiceLocator.getAdsService();
	}

	
}
