package edu.iu.uis.sit.util.directory.gds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDS directory's campus record: an OU and the person's affiliations there.
 */
public class GdsCampusPerson {

	private final String ou;
	private final List<String> iuEduPersonAffiliation = new ArrayList<String>();

	public GdsCampusPerson(String ou) {
		this.ou = ou;
	}

	public String getOu() {
		return ou;
	}

	public List<String> getIuEduPersonAffiliation() {
		return iuEduPersonAffiliation;
	}
}
