package edu.iu.uis.eden.encryption;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the key kept in a key file: its first line is the key's algorithm and its second line the
 * key's bytes in Base64.
 */
public class FileOperations {

	public SecretKey getSecretKey(File keyFile) throws IOException {
		java.util.List<String> lines = Files.readAllLines(keyFile.toPath());
		if (lines.size() < 2) {
			throw new IOException("Key file " + keyFile + " does not hold an algorithm and a key");
		}
		try {
			return new SecretKeySpec(Base64.getDecoder().decode(lines.get(1).trim()), lines.get(0).trim());
		} catch (IllegalArgumentException e) {
			throw new IOException("Key file " + keyFile + " holds no valid key", e);
		}
	}
}
