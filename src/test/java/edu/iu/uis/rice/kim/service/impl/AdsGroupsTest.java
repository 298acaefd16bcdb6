/*
 * Checks that the IU group service answers for groups in the ADS namespace from the directory,
 * while other namespaces still come from stored KIM groups. ADS group ids are the namespace, a
 * colon and the upper-case group name. The tests cover lookup by id and by name, nesting between
 * ADS groups, member lists, a principal's groups merged with stored ones, wildcard searches, and
 * the group lookupable. One test inserts a nesting row straight into ADS_GROUP_GROUP, so any later
 * reads in the same run see it too.
 */
package edu.iu.uis.rice.kim.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.StartedHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.kim.bo.Group;
import org.kuali.rice.kim.bo.group.dto.GroupInfo;
import org.kuali.rice.kim.bo.group.impl.GroupMemberImpl;
import org.kuali.rice.kim.bo.impl.GroupImpl;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.bo.BusinessObject;
import org.kuali.rice.kns.lookup.Lookupable;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.springframework.jdbc.core.JdbcTemplate;

public class AdsGroupsTest {

	/**
	 * Principal ids of the three test users; the second belongs to no ADS group, as
	 * principalUnknownToAdsIsNoMember shows.
	 */
	private static final String JSTAFF = "1000000001";
	private static final String JSTUDENT = "1000000002";
	private static final String JDEV = "1000000003";

	/**
	 * Cast to the IU class; the lookup throws ClassCastException if the host wires another group
	 * service.
	 */
	private static IUGroupServiceImpl groups;

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
		groups = (IUGroupServiceImpl) KIMServiceLocator.getGroupService();
	}

	/**
	 * Search criteria for ADS groups; an empty name matches every ADS group, three in the test
	 * data.
	 */
	private static Map<String, String> adsSearch(String groupName) {
		Map<String, String> criteria = new HashMap<String, String>();
		criteria.put("namespaceCode", "ADS");
		criteria.put("groupName", groupName);
		return criteria;
	}

	/**
	 * Sorts a copy, so results in an order the service does not fix can be compared with a literal
	 * list.
	 */
	private static List<String> sorted(List<String> values) {
		List<String> copy = new ArrayList<String>(values);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void adsGroupsAreServedFromTheDirectory() {
		GroupInfo staff = groups.getGroupInfo("ADS:UIS-STAFF");
		assertEquals("UIS-STAFF", staff.getGroupName());
		assertEquals("ADS", staff.getNamespaceCode());
		assertEquals("1", staff.getKimTypeId());
		// A lower-case name still finds the group, and the id comes back in upper case.
		assertEquals("ADS:UIS-DEVELOPERS", groups.getGroupInfoByName("ADS", "uis-developers").getGroupId());
		assertNull(groups.getGroupInfo("ADS:NO-SUCH-GROUP"));
		// An unknown id is dropped from the batch result rather than giving a null entry.
		assertEquals(1, groups.getGroupInfos(Arrays.asList("ADS:UIS-STAFF", "ADS:NO-SUCH-GROUP")).size());
		assertTrue(groups.isGroupActive("ADS:BL-STUDENTS"));
		// The member group comes first and the parent second: developers are inside staff, not the
		// other way round.
		assertTrue(groups.isGroupMemberOfGroup("ADS:UIS-DEVELOPERS", "ADS:UIS-STAFF"));
		assertFalse(groups.isGroupMemberOfGroup("ADS:UIS-STAFF", "ADS:UIS-DEVELOPERS"));
		// The row stores the child name in mixed case, yet the check below finds it by the
		// upper-case id, so the names are matched without regard to case.
		new JdbcTemplate(KEWServiceLocator.getDataSource()).update("insert into ADS_GROUP_GROUP values ('BL-STUDENTS', 'Bl-Honors')");
		assertTrue(groups.isGroupMemberOfGroup("ADS:BL-HONORS", "ADS:BL-STUDENTS"));

		List<GroupMemberImpl> members = groups.getMembers("ADS:UIS-STAFF");
		List<String> memberIds = new ArrayList<String>();
		for (GroupMemberImpl member : members) {
			memberIds.add(member.getMemberId());
		}
		// The member list holds both users, including the one who reaches staff only through the
		// developers group, and has no entry for the group itself.
		assertEquals(Arrays.asList(JSTAFF, JDEV), sorted(memberIds));
		List<GroupImpl> memberGroups = groups.getMemberGroups("ADS:UIS-STAFF");
		assertEquals(1, memberGroups.size());
		assertEquals("ADS:UIS-DEVELOPERS", memberGroups.get(0).getGroupId());
	}

	@Test
	public void membershipFollowsNestedGroupsButDirectMembershipDoesNot() {
		// Membership follows nesting: the developer is in staff through the developers group but
		// is not a direct member of staff.
		assertTrue(groups.isMemberOfGroup(JDEV, "ADS:UIS-STAFF"));
		assertFalse(groups.isDirectMemberOfGroup(JDEV, "ADS:UIS-STAFF"));
		assertTrue(groups.isDirectMemberOfGroup(JDEV, "ADS:UIS-DEVELOPERS"));
		assertTrue(groups.isDirectMemberOfGroup(JSTAFF, "ADS:UIS-STAFF"));
		assertFalse(groups.isMemberOfGroup(JSTAFF, "ADS:UIS-DEVELOPERS"));
	}

	@Test
	public void principalUnknownToAdsIsNoMember() {
		assertFalse(groups.isMemberOfGroup(JSTUDENT, "ADS:UIS-STAFF"));
		// An empty principal id is simply no member, and no exception is thrown.
		assertFalse(groups.isMemberOfGroup("", "ADS:UIS-STAFF"));
		assertEquals(new ArrayList<String>(), groups.getGroupIdsForPrincipal(JSTUDENT));
	}

	@Test
	public void principalsGroupsAreTheStoredOnesPlusAds() {
		// Stored group 100 is merged with the ADS groups, and staff is included because it is
		// reached through nesting.
		assertEquals(Arrays.asList("100", "ADS:UIS-DEVELOPERS", "ADS:UIS-STAFF"), sorted(groups.getGroupIdsForPrincipal(JDEV)));
		// The direct ids leave out staff, which this user reaches only through nesting.
		assertEquals(Arrays.asList("100", "ADS:UIS-DEVELOPERS"), sorted(groups.getDirectGroupIdsForPrincipal(JDEV)));
		List<String> direct = new ArrayList<String>();
		// Filtered by namespace, so the stored group 100 is left out.
		for (GroupInfo group : groups.getDirectGroupsForPrincipal(JDEV, "ADS")) {
			direct.add(group.getGroupId());
		}
		assertEquals(Arrays.asList("ADS:UIS-DEVELOPERS"), direct);
		assertTrue(groups.isMemberOfGroup(JDEV, "100"));
		assertEquals(Arrays.asList("ADS:UIS-DEVELOPERS", "ADS:UIS-STAFF"), sorted(groups.getGroupIdsForPrincipalByNamespace(JDEV, "ADS")));
	}

	@Test
	public void wildcardSearchFindsMatchingGroupNames() {
		List<String> names = new ArrayList<String>();
		// The trailing asterisk is a wildcard on the name, and the names come back in the order
		// checked below without sorting.
		for (Group group : groups.lookupGroups(adsSearch("uis-*"))) {
			names.add(group.getGroupName());
		}
		assertEquals(Arrays.asList("UIS-DEVELOPERS", "UIS-STAFF"), names);
		assertEquals(3, groups.lookupGroupIds(adsSearch("")).size());
		Map<String, String> stored = new HashMap<String, String>();
		stored.put("namespaceCode", "KUALI");
		stored.put("groupName", "travel*");
		// Outside ADS the search goes to stored groups, where travel* matches one group.
		assertEquals(Arrays.asList("100"), groups.lookupGroupIds(stored));
	}

	@Test
	public void groupLookupGivesAdsRowsFromTheGroupServiceAndStoredGroupsOtherwise() {
		Lookupable lookupable = KNSServiceLocator.getLookupable("groupLookupable");
		List<? extends BusinessObject> rows = lookupable.getSearchResults(adsSearch("UIS-*"));
		// Two rows for the ADS search, each a GroupImpl carrying the ADS id and namespace.
		assertEquals(2, rows.size());
		GroupImpl row = (GroupImpl) rows.get(0);
		assertEquals("ADS:UIS-DEVELOPERS", row.getGroupId());
		assertEquals("ADS", row.getNamespaceCode());
		Map<String, String> stored = new HashMap<String, String>();
		stored.put("namespaceCode", "KUALI");
		stored.put("groupName", "Travel*");
		rows = lookupable.getSearchResults(stored);
		assertEquals(1, rows.size());
		// The stored search finds TravelAdmins with the pattern Travel*.
		assertEquals("TravelAdmins", ((GroupImpl) rows.get(0)).getGroupName());
	}
}
