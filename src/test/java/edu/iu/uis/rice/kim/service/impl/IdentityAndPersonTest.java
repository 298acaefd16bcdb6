/*
 * Checks how identity, archive and person lookups resolve principals in the started host. A
 * principal is looked for in KIM first and then in the IMS history table, where a known id may
 * come back named Unavailable. An id found in neither gives null. The archive test inserts a
 * history row, waits until the archive has kept that entity, then deletes the row to show that the
 * archive answers alone afterwards.
 */
package edu.iu.uis.rice.kim.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.iu.uis.rice.kim.service.IUIdentityArchiveService;
import host.StartedHost;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.kim.bo.Person;
import org.kuali.rice.kim.bo.entity.dto.KimEntityDefaultInfo;
import org.kuali.rice.kim.bo.entity.impl.KimEntityDefaultInfoCacheImpl;
import org.kuali.rice.kim.service.IdentityArchiveService;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.springframework.jdbc.core.JdbcTemplate;

public class IdentityAndPersonTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	@Test
	public void principalComesFromKimElseFromTheImsHistory() {
		assertEquals("jstaff", KIMServiceLocator.getIdentityService().getPrincipal("1000000001").getPrincipalName());
		assertEquals("ffrmr", KIMServiceLocator.getIdentityService().getPrincipal("0900000001").getPrincipalName());
		// This history entry yields a principal named Unavailable rather than null.
		assertEquals("Unavailable", KIMServiceLocator.getIdentityService().getPrincipal("0900000002").getPrincipalName());
		assertNull(KIMServiceLocator.getIdentityService().getPrincipal("0999999999"));
		assertNull(KIMServiceLocator.getIdentityService().getEntityDefaultInfo("0999999999"));
		// The IU archive service can also be asked by principal id, and here the entity id equals
		// that principal id.
		assertEquals("0900000001", ((IUIdentityArchiveService) KIMServiceLocator.getIdentityArchiveService()).getPrincipalFromArchiveByPrincipalId("0900000001").getEntityId());
	}

	@Test
	public void archiveFallsBackToTheImsHistoryAndKeepsWhatItFound() throws Exception {
		IdentityArchiveService archive = KIMServiceLocator.getIdentityArchiveService();
		// Inserted at run time, so this entity exists only in the history table and not yet in KIM
		// or the archive.
		new JdbcTemplate(KEWServiceLocator.getDataSource()).update("insert into IMS.IMS_HIST_PRSN_T values ('0900000003', 'Gone', 'Grace', 'ggone', null)");
		KimEntityDefaultInfo entity = KIMServiceLocator.getIdentityService().getEntityDefaultInfo("0900000003");
		// The formatted name is the last name, a comma and space, then the first name.
		assertEquals("Gone, Grace", entity.getDefaultName().getFormattedName());
		// Each save to the archive writes the longest-queued entity, so ask until this one is written
		for (int i = 0; i < 50 && KNSServiceLocator.getBusinessObjectService().countMatching(KimEntityDefaultInfoCacheImpl.class,
				Collections.singletonMap("entityId", "0900000003")) == 0; i++) {
			// Waits at most 50 rounds of 100 ms, about five seconds, and each extra lookup gives
			// the archive another save.
			Thread.sleep(100);
			KIMServiceLocator.getIdentityService().getEntityDefaultInfo("0900000003");
		}
		// With the history row removed, the reads below can only succeed from the archive's copy.
		new JdbcTemplate(KEWServiceLocator.getDataSource()).update("delete from IMS.IMS_HIST_PRSN_T where EMPLID = '0900000003'");
		assertEquals("ggone", archive.getEntityDefaultInfoFromArchive("0900000003").getPrincipals().get(0).getPrincipalName());
		assertNotNull(archive.getEntityDefaultInfoFromArchiveByPrincipalId("0900000003"));
		// An id that was never seen gives null from the archive.
		assertNull(archive.getEntityDefaultInfoFromArchive("0999999999"));
	}

	@Test
	public void personIsBuiltFromThePersonOrSystemEntityType() {
		Person person = KIMServiceLocator.getPersonService().getPerson("1000000001");
		assertEquals("jstaff", person.getPrincipalName());
		assertEquals("Staff", person.getLastName());
		assertEquals("PERSON", person.getEntityTypeCode());
		// Besides PERSON, an entity of type SYSTEM also yields a person.
		assertEquals("SYSTEM", KIMServiceLocator.getPersonService().getPerson("1000000009").getEntityTypeCode());
	}
}
