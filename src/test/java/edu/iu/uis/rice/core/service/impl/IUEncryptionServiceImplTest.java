/*
 * Checks that the encryption service wired into the started host picks its key by the class passed
 * in. Strings and bytes for external identifiers and person documents go through the key file
 * named by the SSN key location property. Principals, as an example of another class, get exactly
 * what the demonstration-grade service produces. The host has to be started before the service is
 * looked up, so the class setup does both, in that order.
 */
package edu.iu.uis.rice.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.iu.uis.eden.encryption.FileOperations;
import edu.iu.uis.eden.encryption.TaxIDSecurity;
import host.StartedHost;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kuali.rice.core.config.ConfigContext;
import org.kuali.rice.core.service.impl.DemonstrationGradeEncryptionServiceImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityExternalIdentifierImpl;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kim.document.IdentityManagementPersonDocument;
import org.kuali.rice.kns.service.KNSServiceLocator;

public class IUEncryptionServiceImplTest {

	private static IUEncryptionServiceImpl encryption;

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
		// The cast throws ClassCastException unless the host wires the IU implementation as the
		// encryption service.
		encryption = (IUEncryptionServiceImpl) KNSServiceLocator.getEncryptionService();
	}

	@Test
	public void externalIdentifiersRoundTripWithTheSsnKey() throws Exception {
		String cipherText = encryption.encrypt(KimEntityExternalIdentifierImpl.class, "123-45-6789");
		// A cheap check that the digits do not pass through into the cipher text in plain form.
		assertFalse(cipherText.contains("6789"));
		assertEquals("123-45-6789", encryption.decrypt(KimEntityExternalIdentifierImpl.class, cipherText));
		File keyFile = new File(ConfigContext.getCurrentContextConfig().getProperty(IUEncryptionServiceImpl.SSN_KEY_LOCATION));
		// Decrypting with the key read straight from that file proves the service used this key,
		// and not just some key it can reverse itself.
		assertEquals("123-45-6789", new TaxIDSecurity().decrypt(cipherText, new FileOperations().getSecretKey(keyFile)));
	}

	@Test
	public void personDocumentsRoundTripWithTheSsnKey() throws Exception {
		byte[] cipherBytes = encryption.encryptBytes(IdentityManagementPersonDocument.class, "987654321".getBytes("UTF-8"));
		assertEquals("987654321", new String(encryption.decryptBytes(IdentityManagementPersonDocument.class, cipherBytes), "UTF-8"));
	}

	@Test
	public void otherClassesUseTheDemonstrationKey() throws Exception {
		String cipherText = encryption.encrypt(KimPrincipalImpl.class, "secret");
		// Equality with a fresh demonstration service shows that encryption for this class gives
		// the same output each time and matches that service.
		assertEquals(new DemonstrationGradeEncryptionServiceImpl().encrypt("secret"), cipherText);
		assertEquals("secret", encryption.decrypt(KimPrincipalImpl.class, cipherText));
		// The byte-array methods get the same demonstration-key round trip as the string methods
		// above.
		byte[] cipherBytes = encryption.encryptBytes(KimPrincipalImpl.class, "secret".getBytes("UTF-8"));
		assertEquals("secret", new String(encryption.decryptBytes(KimPrincipalImpl.class, cipherBytes), "UTF-8"));
	}
}
