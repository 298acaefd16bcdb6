/*
 * Symmetric encryption of tax ids. The String methods encode and decode through UTF-8 and Base64
 * around the byte methods, and every path ends in run, which builds a new Cipher for each call.
 */
package edu.iu.uis.eden.encryption;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts tax ids with a secret key. Text comes back as Base64 of the cipher bytes.
 */
public class TaxIDSecurity {

	/**
	 * Used in both directions, so text encrypted here decrypts to the same string with the same
	 * key.
	 */
	private static final String CHARSET = "UTF-8";

	public String encrypt(String value, SecretKey key) throws GeneralSecurityException, UnsupportedEncodingException {
		return Base64.getEncoder().encodeToString(encrypt(value.getBytes(CHARSET), key));
	}

	public String decrypt(String cipherText, SecretKey key) throws GeneralSecurityException, UnsupportedEncodingException {
		return new String(decrypt(Base64.getDecoder().decode(cipherText), key), CHARSET);
	}

	public byte[] encrypt(byte[] value, SecretKey key) throws GeneralSecurityException {
		return run(Cipher.ENCRYPT_MODE, value, key);
	}

	public byte[] decrypt(byte[] cipherBytes, SecretKey key) throws GeneralSecurityException {
		return run(Cipher.DECRYPT_MODE, cipherBytes, key);
	}

	private byte[] run(int mode, byte[] input, SecretKey key) throws GeneralSecurityException {
		// Only the key's algorithm name is given, such as "AES", so the provider's default mode
		// and padding apply; both sides must use the same provider.
		Cipher cipher = Cipher.getInstance(key.getAlgorithm());
		cipher.init(mode, key);
		return cipher.doFinal(input);
	}
}
