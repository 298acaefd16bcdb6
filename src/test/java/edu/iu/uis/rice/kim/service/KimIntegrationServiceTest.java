/*
 * Drives the KIM integration web service end to end through a CXF JAX-WS client pointed at the
 * started host, creating, reading, updating and deleting person entities built by person(). Each
 * test uses its own employee id, so the tests share one database without touching each other's
 * rows. Several tests also reach into the database through the business object service or JDBC, to
 * set up or check state the service does not return. The update classes for names, emails, phones,
 * addresses, employment and affiliations are also called directly, to check how they treat diff
 * entries marked as removed.
 */
package edu.iu.uis.rice.kim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.iu.uis.rice.kim.kimdata.IUEntityAddressInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityAffiliationInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityEmailInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityEmploymentInformationInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityNameInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityPhoneInfo;
import edu.iu.uis.rice.kim.kimdata.ImplToInfoTranslator;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.update.Address;
import edu.iu.uis.rice.kim.kimdata.update.Affiliation;
import edu.iu.uis.rice.kim.kimdata.update.Email;
import edu.iu.uis.rice.kim.kimdata.update.EmploymentInformation;
import edu.iu.uis.rice.kim.kimdata.update.Name;
import edu.iu.uis.rice.kim.kimdata.update.Phone;
import edu.iu.uis.rice.kim.kimdatadiff.AddressDiff;
import edu.iu.uis.rice.kim.kimdatadiff.AffiliationDiff;
import edu.iu.uis.rice.kim.kimdatadiff.EmailDiff;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInfoDiffListInstance;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInformationDiff;
import edu.iu.uis.rice.kim.kimdatadiff.NameDiff;
import edu.iu.uis.rice.kim.kimdatadiff.PhoneDiff;
import host.StartedHost;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import javax.xml.ws.WebServiceException;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityExternalIdentifierImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.springframework.jdbc.core.JdbcTemplate;

public class KimIntegrationServiceTest {

	/**
	 * Built once in connect; every test calls the service through this proxy.
	 */
	private static KimIntegrationService client;

	@BeforeClass
	public static void connect() throws Exception {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(KimIntegrationService.class);
		// StartedHost.get starts the host on its first call, so the service is listening before
		// the proxy is created.
		factory.setAddress("http://127.0.0.1:" + StartedHost.get().getPort() + "/services/KimIntegrationService");
		// The proxy implements the service interface; a fault from the server reaches the caller
		// as a WebServiceException, which the negative tests catch.
		client = (KimIntegrationService) factory.create();
	}

	/**
	 * Builds a person with one record of each kind, using IU type codes such as Primary, Work and
	 * Home, so a read can be compared against the same values. Only the employee id, net id and
	 * the two employment codes vary per test; the tax id, salary and phone suppression flag are
	 * fixed.
	 */
	private static KimData person(String emplId, String netId, String employeeTypeCode, String employeeStatusCode) {
		KimData kimData = new KimData();
		kimData.setEmplId(emplId);
		kimData.setNetId(netId);
		kimData.setTaxId("123456789");
		IUEntityNameInfo name = new IUEntityNameInfo();
		name.setNameTypeCode("Primary");
		name.setFirstName("Pat");
		name.setLastName("Person");
		kimData.getNames().add(name);
		kimData.getEmailAddresses().add(email("Work", netId + "@example.edu"));
		kimData.getPhoneNumbers().add(phone("Home", "812-555-0100"));
		kimData.getAddresses().add(address("Work", "1 Main St", "Bloomington"));
		IUEntityAffiliationInfo affiliation = new IUEntityAffiliationInfo();
		affiliation.setAffiliationTypeCode("Staff");
		affiliation.setCampusCode("BL");
		IUEntityEmploymentInformationInfo employment = new IUEntityEmploymentInformationInfo();
		employment.setEmploymentRecordId("0");
		employment.setEmployeeTypeCode(employeeTypeCode);
		employment.setEmployeeStatusCode(employeeStatusCode);
		employment.setPrimaryDepartmentCode("UIS");
		employment.setBaseSalaryAmount(Double.valueOf(50000));
		employment.setPrimary(true);
		affiliation.getIuEntityEmploymentInformationInfo().add(employment);
		kimData.getAffiliation().add(affiliation);
		// Only phone suppression is set; the create-then-read test checks that email suppression
		// stays false.
		kimData.getPrivacyPreference().setSuppressPhone(true);
		return kimData;
	}

	private static IUEntityEmailInfo email(String type, String address) {
		IUEntityEmailInfo email = new IUEntityEmailInfo();
		email.setEmailTypeCode(type);
		email.setEmailAddress(address);
		return email;
	}

	private static IUEntityPhoneInfo phone(String type, String number) {
		IUEntityPhoneInfo phone = new IUEntityPhoneInfo();
		phone.setPhoneTypeCode(type);
		phone.setPhoneNumber(number);
		return phone;
	}

	/**
	 * State and postal code are fixed, so two addresses built here differ only by type, first line
	 * and city.
	 */
	private static IUEntityAddressInfo address(String type, String line1, String city) {
		IUEntityAddressInfo address = new IUEntityAddressInfo();
		address.setAddressTypeCode(type);
		address.setLine1(line1);
		address.setCityName(city);
		address.setStateCode("IN");
		address.setPostalCode("47405");
		return address;
	}

	@Test
	public void createThenReadGivesTheEntityBackInIuCodes() throws Exception {
		// The create response is ignored here; the read goes back through the service by employee
		// id.
		client.createEntity(person("3000000001", "pperson", "SM", "A"));
		KimData read = client.readEntity("3000000001");
		assertEquals("pperson", read.getNetId());
		assertEquals("Primary", read.getNames().get(0).getNameTypeCode());
		assertEquals("Person", read.getNames().get(0).getLastName());
		// Whole-object comparison: the read returns a different instance, so this depends on the
		// info class defining equals over its fields.
		assertEquals(email("Work", "pperson@example.edu"), read.getEmailAddresses().get(0));
		assertEquals(phone("Home", "812-555-0100"), read.getPhoneNumbers().get(0));
		assertEquals(address("Work", "1 Main St", "Bloomington"), read.getAddresses().get(0));
		assertEquals("Staff", read.getAffiliation().get(0).getAffiliationTypeCode());
		IUEntityEmploymentInformationInfo employment = read.getAffiliation().get(0).getIuEntityEmploymentInformationInfo().get(0);
		assertEquals("SM", employment.getEmployeeTypeCode());
		assertEquals("A", employment.getEmployeeStatusCode());
		assertEquals("UIS", employment.getPrimaryDepartmentCode());
		// The tax id comes back exactly as it was given.
		assertEquals("123456789", read.getTaxId());
		assertTrue(read.getPrivacyPreference().isSuppressPhone());
		assertFalse(read.getPrivacyPreference().isSuppressEmail());
		// Writing the result to an object stream throws if anything in the read object graph is
		// not serializable, so this line is an assertion in its own right.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(read);
	}

	@Test
	public void readFindsEmploymentByEntityIdAndTheTaxIdBesideOtherIdentifiers() throws Exception {
		client.createEntity(person("3000000008", "eemploy", "SM", "A"));
		BusinessObjectService businessObjects = KNSServiceLocator.getBusinessObjectService();
		// Sets an employee id on every employment row of this entity directly in the database, a
		// state create does not produce, to check that the read still finds employment by entity
		// id.
		for (Object each : businessObjects.findMatching(KimEntityEmploymentInformationImpl.class, Collections.singletonMap("entityId", "3000000008"))) {
			((KimEntityEmploymentInformationImpl) each).setEmployeeId("0000012345");
			businessObjects.save((KimEntityEmploymentInformationImpl) each);
		}
		// Adds a LOGON external identifier next to the tax id, so the read must pick the tax id
		// out from among several identifiers.
		KimEntityExternalIdentifierImpl logon = new KimEntityExternalIdentifierImpl();
		logon.setEntityExternalIdentifierId("3000000008-LOGON");
		logon.setEntityId("3000000008");
		logon.setExternalIdentifierTypeCode("LOGON");
		logon.setExternalId("eemploy");
		businessObjects.save(logon);
		KimData read = client.readEntity("3000000008");
		assertEquals("123456789", read.getTaxId());
		// Exactly one employment record, so the added employee id did not yield a second record.
		assertEquals(1, read.getAffiliation().get(0).getIuEntityEmploymentInformationInfo().size());
	}

	@Test
	public void updatersSkipARemovedEntryTheEntityLacksAndDeactivateTheRest() throws Exception {
		KimData kimData = person("3000000009", "rremove", "SM", "A");
		client.createEntity(kimData);
		// The stored entity object is loaded so each updater below can be given it together with
		// the KimData.
		KimEntityImpl entity = (KimEntityImpl) KNSServiceLocator.getBusinessObjectService().findByPrimaryKey(KimEntityImpl.class, Collections.singletonMap("entityId", "3000000009"));
		ImplToInfoTranslator translator = new ImplToInfoTranslator();
		KimEntityEntityTypeImpl entityType = entity.getEntityTypes().get(0);

		// Each diff lists first an entry the entity does not have, empty or unrelated, and then
		// the entity's own record translated back to IU form. The updater must pass over the first
		// without failing and mark the second inactive.
		NameDiff names = new NameDiff();
		names.getRemoved().add(new IUEntityNameInfo());
		// Translating the stored name back gives an info that matches the entity's record, which
		// is what the updater has to find.
		names.getRemoved().add(translator.kimNameImplToIUInfo(entity.getNames().get(0)));
		// The name, employment and affiliation updaters return a list, while the email, phone and
		// address updaters return the entity type that holds those lists.
		assertFalse(new Name().update(names, kimData, entity).get(0).isActive());
		EmailDiff emails = new EmailDiff();
		emails.getRemoved().add(email("OTH", "nobody@example.edu"));
		emails.getRemoved().add(translator.kimEmailAddressImplToInfo(entityType.getEmailAddresses().get(0)));
		assertFalse(new Email().update(emails, kimData, entity).getEmailAddresses().get(0).isActive());
		PhoneDiff phones = new PhoneDiff();
		phones.getRemoved().add(phone("OTH", "812-555-0000"));
		phones.getRemoved().add(translator.kimPhoneNumberImplToInfo(entityType.getPhoneNumbers().get(0)));
		assertFalse(new Phone().update(phones, kimData, entity).getPhoneNumbers().get(0).isActive());
		AddressDiff addresses = new AddressDiff();
		addresses.getRemoved().add(address("OTH", "9 Nowhere", "Gary"));
		addresses.getRemoved().add(translator.kimAddressImplToInfo(entityType.getAddresses().get(0)));
		assertFalse(new Address().update(addresses, kimData, entity).getAddresses().get(0).isActive());

		KimEntityEmploymentInformationImpl employment = entity.getEmploymentInformation().get(0);
		EmploymentInformationDiff employments = new EmploymentInformationDiff();
		// Removed employment entries are wrapped in a list instance that carries the info object,
		// so each is built in two steps.
		employments.getRemoved().add(new EmploymentInfoDiffListInstance());
		employments.getRemoved().get(0).setIuEntityEmploymentInfo(new IUEntityEmploymentInformationInfo());
		employments.getRemoved().add(new EmploymentInfoDiffListInstance());
		employments.getRemoved().get(1).setIuEntityEmploymentInfo(translator.kimEmploymentInformationImplToInfo(employment));
		assertFalse(new EmploymentInformation().update(employments, kimData, entity).get(0).isActive());
		KimEntityAffiliationImpl affiliation = entity.getAffiliations().get(0);
		AffiliationDiff affiliations = new AffiliationDiff();
		affiliations.getRemoved().add(new IUEntityAffiliationInfo());
		// The affiliation translator takes the entity id as well as the stored affiliation.
		affiliations.getRemoved().add(translator.kimAffiliationImplToInfo("3000000009", affiliation));
		assertFalse(new Affiliation().update(affiliations, kimData, entity).get(0).isActive());
	}

	@Test
	public void updateChangesAnEmailAndAPhoneAndAddsAnAddress() throws Exception {
		// Unlike the tests above, this one keeps the KimData returned by create and edits it, so
		// the update carries whatever the create response filled in.
		KimData kimData = client.createEntity(person("3000000002", "uupdate", "AC", "A"));
		// Replaces the email outright, changing both type and address, while the phone below only
		// changes its number.
		kimData.getEmailAddresses().set(0, email("Home", "uupdate@home.example"));
		kimData.getPhoneNumbers().get(0).setPhoneNumber("812-555-0199");
		kimData.getAddresses().add(address("Home", "2 Elm St", "Nashville"));
		client.updateEntity(kimData);
		KimData read = client.readEntity("3000000002");
		// One email, not two: the read holds only the new Home address and no longer the Work one.
		assertEquals(1, read.getEmailAddresses().size());
		assertEquals(email("Home", "uupdate@home.example"), read.getEmailAddresses().get(0));
		assertEquals(1, read.getPhoneNumbers().size());
		assertEquals("812-555-0199", read.getPhoneNumbers().get(0).getPhoneNumber());
		// The original Work address stays and the new Home one is added beside it.
		assertEquals(2, read.getAddresses().size());
		assertTrue(read.getAddresses().contains(address("Home", "2 Elm St", "Nashville")));
	}

	@Test
	public void deleteInactivatesAndCreateReactivates() throws Exception {
		client.createEntity(person("3000000003", "ddelete", "SM", "A"));
		// Delete returns true for an active entity.
		assertTrue(client.deleteEntity("3000000003"));
		try {
			// A second delete of the now inactive entity must throw.
			client.deleteEntity("3000000003");
			fail("deleting an inactive entity must fail");
		} catch (WebServiceException expected) {
		}
		KimData again = person("3000000003", "ddelete", "SM", "A");
		again.getNames().get(0).setLastName("Returned");
		// Creating again with the same employee id reactivates the entity, and the read shows the
		// changed last name, so the new data replaces the old.
		KimData read = client.createEntity(again);
		assertEquals("Returned", read.getNames().get(0).getLastName());
		// Delete succeeds again, which shows the entity is active once more after the second
		// create.
		assertTrue(client.deleteEntity("3000000003"));
	}

	@Test
	public void creatingAnActiveEntityTwiceIsRefused() throws Exception {
		client.createEntity(person("3000000004", "ttwice", "SM", "A"));
		try {
			// The same id while still active must be rejected.
			client.createEntity(person("3000000004", "ttwice", "SM", "A"));
			fail("creating an active entity twice must fail");
		} catch (WebServiceException expected) {
		}
	}

	@Test
	public void employmentWithoutAStatusCodeIsRefused() throws Exception {
		try {
			// A single space counts as no status code; the message is checked so the refusal is
			// for this reason and not for another one.
			client.createEntity(person("3000000005", "nstatus", "SM", " "));
			fail("employment without a status code must be refused");
		} catch (WebServiceException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Employee Status Code is missing"));
		}
	}

	@Test
	public void employeeTypeAndStatusCodesAreMappedAndTheReceivedCodesKept() throws Exception {
		// The create response gives back the IU codes as sent, even though other KIM codes are
		// stored.
		KimData read = client.createEntity(person("3000000006", "eoffice", "EO", "L"));
		IUEntityEmploymentInformationInfo employment = read.getAffiliation().get(0).getIuEntityEmploymentInformationInfo().get(0);
		assertEquals("EO", employment.getEmployeeTypeCode());
		assertEquals("L", employment.getEmployeeStatusCode());
		// Queries the mapping tables directly, since the service returns only the IU codes.
		JdbcTemplate jdbc = new JdbcTemplate(KEWServiceLocator.getDataSource());
		// The tables keep, per entity, the received code next to the KIM code it was stored as: EO
		// beside P here, and L beside A below.
		assertEquals("EO", jdbc.queryForObject("select IMS_EMP_TYPE_CD from EMP_TYPE_CD_MAP_T where ENTITY_ID = '3000000006' and KIM_EMP_TYPE_CD = 'P'", String.class));
		assertEquals("L", jdbc.queryForObject("select IMS_EMP_STAT_CD from EMP_STAT_CD_MAP_T where ENTITY_ID = '3000000006' and KIM_EMP_STAT_CD = 'A'", String.class));

		// An unknown type code XX is still kept and returned, recorded against KIM code N.
		KimData other = client.createEntity(person("3000000007", "oother", "XX", "A"));
		assertEquals("XX", other.getAffiliation().get(0).getIuEntityEmploymentInformationInfo().get(0).getEmployeeTypeCode());
		assertEquals("XX", jdbc.queryForObject("select IMS_EMP_TYPE_CD from EMP_TYPE_CD_MAP_T where ENTITY_ID = '3000000007' and KIM_EMP_TYPE_CD = 'N'", String.class));
	}
}
