/*
 * Once the host has started, checks that the Rice KIM and KNS service locators and the project's
 * IUServiceLocator hand out the project's implementations. It also checks that the conversion
 * servlet answers a request that has no parameters.
 */
package edu.iu.uis.eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.iu.uis.eden.account.AccountServiceImpl;
import edu.iu.uis.eden.ads.AdsService;
import edu.iu.uis.eden.fisdata.FISDataServiceImpl;
import edu.iu.uis.rice.core.service.impl.IUEncryptionServiceImpl;
import edu.iu.uis.rice.kim.service.impl.IUAuthenticationServiceImpl;
import edu.iu.uis.rice.kim.service.impl.IUGroupServiceImpl;
import edu.iu.uis.rice.kim.service.impl.IUIdentityArchiveServiceImpl;
import edu.iu.uis.rice.kim.service.impl.IUIdentityServiceImpl;
import edu.iu.uis.rice.kim.service.impl.IUPersonServiceImpl;
import host.StartedHost;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.service.KNSServiceLocator;

public class ServiceStartupTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	@Test
	public void riceLocatorsHandOutTheProjectsServices() throws Exception {
		assertTrue(KIMServiceLocator.getGroupService() instanceof IUGroupServiceImpl);
		// The identity delegate service is looked up by its bean name instead of a typed getter.
		assertTrue(KIMServiceLocator.getService("kimIdentityDelegateService") instanceof IUIdentityServiceImpl);
		assertTrue(KIMServiceLocator.getIdentityArchiveService() instanceof IUIdentityArchiveServiceImpl);
		assertTrue(KIMServiceLocator.getAuthenticationService() instanceof IUAuthenticationServiceImpl);
		assertTrue(KIMServiceLocator.getPersonService() instanceof IUPersonServiceImpl);
		assertTrue(KNSServiceLocator.getEncryptionService() instanceof IUEncryptionServiceImpl);

		assertTrue(IUServiceLocator.getFISDataService() instanceof FISDataServiceImpl);
		assertTrue(IUServiceLocator.getAdsService() instanceof AdsService);
		assertTrue(IUServiceLocator.getAccountService() instanceof AccountServiceImpl);
		// The typed getter and the lookup by the name adsService must return the very same
		// instance.
		assertSame(IUServiceLocator.getAdsService(), IUServiceLocator.getInstance().getService(new QName("adsService")));

		// With no start parameter the servlet answers only with its refusal text.
		assertEquals("Not running conversion, start parameter not recognized.", new StartedHost.Browser("jstaff").body("/ConversionRunServlet"));
	}
}
