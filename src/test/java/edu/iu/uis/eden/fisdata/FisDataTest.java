/*
 * Reads the seeded financial data through the located services and DAOs: charts, organizations and
 * their reporting hierarchy, employee id translation, sub-accounts and object codes. The expected
 * counts and names come from the data loaded with the host.
 */
package edu.iu.uis.eden.fisdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.iu.uis.eden.IUServiceLocator;
import edu.iu.uis.eden.account.AccountTranslation;
import edu.iu.uis.eden.fiscalsub.FiscalSubAccount;
import edu.iu.uis.eden.fiscalsub.FiscalSubAccountService;
import edu.iu.uis.eden.objectcode.ObjectCode;
import edu.iu.uis.eden.objectcode.dao.ObjectCodeDAO;
import host.StartedHost;

import java.util.List;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

public class FisDataTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	@Test
	public void chartsOrganizationsAndEmplIdsComeFromTheFisTables() {
		FISDataService fis = IUServiceLocator.getFISDataService();
		assertEquals("Bloomington", fis.findChart("BL").getFinCoaDesc());
		// An unknown chart code gives null, not an exception.
		assertNull(fis.findChart("ZZ"));
		assertEquals(2, fis.findAllCharts().size());
		Organization dev = fis.findOrganization("BL", "DEV");
		assertEquals("UIS", dev.getReportsToOrg());
		// DEV reports to UIS, while UNIV has no parent, so UNIV is where the hierarchy tops out.
		assertTrue(dev.hasParent());
		assertFalse(fis.findOrganization("BL", "UNIV").hasParent());
		assertEquals(5, fis.findOrganizations("BL").size());
		// 'opera' is matched against the organization's text and finds OPS, while the empty
		// arguments apply no filter.
		assertEquals("OPS", ((Organization) fis.findOrganization("", "", "opera", "").get(0)).getOrgCd());
		// With every argument null, empty or blank the search returns seven organizations, more
		// than the five found under BL.
		assertEquals(7, fis.findOrganization(null, "", " ", null).size());
		assertEquals(4, fis.findOrganization("BL", null, null, "Y").size());

		// A known id is translated, while an id with no translation comes back unchanged and is
		// also kept as the object's emplId.
		assertEquals("1000000001", new AccountTranslation().getEmplIdForUUID("200000001"));
		assertEquals("200000009", new AccountTranslation().getEmplIdForUUID("200000009"));
		AccountTranslation unknown = new AccountTranslation();
		assertEquals("299999999", unknown.getEmplIdForUUID("299999999"));
		assertEquals("299999999", unknown.getEmplId());
	}

	@Test
	public void subAccountsAndObjectCodesComeFromTheirTables() {
		FiscalSubAccountService subAccounts = (FiscalSubAccountService) IUServiceLocator.getInstance().getService(new QName("fiscalSubAccountService"));
		FiscalSubAccount travel = subAccounts.getSubAccount("BL", "1234567", "SUB01");
		assertEquals("Development Travel", travel.getDescription());
		assertEquals(2, subAccounts.getSubAccountsByReportsToOrg("BL", "DEV", "UIS").size());
		// Nulls and empty strings are skipped as filters, so only SUB01, 'travel' and chart BL
		// narrow the search, to two results.
		List found = subAccounts.searchForSubAccount("", null, "SUB01", "travel", "", null, "BL");
		assertEquals(2, found.size());
		assertEquals(1, subAccounts.searchForSubAccount("1000000001", "", "", "equip", null, null, null).size());
		assertEquals(3, subAccounts.findAll().size());

		ObjectCodeDAO objectCodes = (ObjectCodeDAO) IUServiceLocator.getInstance().getService(new QName("objectCodeDAO"));
		assertEquals(2, objectCodes.search(null, "5000", null, 2026).size());
		assertEquals(1, objectCodes.search("BL", null, "supp", null).size());
		assertEquals("Supplies", ((ObjectCode) objectCodes.findByObjectCd("4000")).getFinObjectCdName());
		// An unknown object code gives null.
		assertNull(objectCodes.findByObjectCd("9999"));
	}
}
