package edu.iu.uis.sit.util.directory;

/**
 * Stand-in for the ADS directory's person entry: a user known to the directory.
 */
public class AdsPerson {

	private final String principalName;

	public AdsPerson(String principalName) {
		this.principalName = principalName;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public String toString() {
		return principalName;
	}
}
