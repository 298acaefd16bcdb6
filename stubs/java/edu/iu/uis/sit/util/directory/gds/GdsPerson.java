package edu.iu.uis.sit.util.directory.gds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDS directory's person: the primary student affiliation, the person
 * affiliations and one campus record per OU.
 */
public class GdsPerson {

	private final String emplId;
	private String iuEduPrimaryStudentAffiliation;
	private final List<String> iuEduPersonAffiliation = new ArrayList<String>();
	private final List<GdsCampusPerson> gdsCampusPersons = new ArrayList<GdsCampusPerson>();

	public GdsPerson(String emplId) {
		this.emplId = emplId;
	}

	public String getIuEduPrimaryStudentAffiliation() {
		return iuEduPrimaryStudentAffiliation;
	}

	public void setIuEduPrimaryStudentAffiliation(String iuEduPrimaryStudentAffiliation) {
		this.iuEduPrimaryStudentAffiliation = iuEduPrimaryStudentAffiliation;
	}

	public List<String> getIuEduPersonAffiliation() {
		return iuEduPersonAffiliation;
	}

	public List<GdsCampusPerson> getGdsCampusPersons() {
		return gdsCampusPersons;
	}

	public String toString() {
		return "GdsPerson " + emplId;
	}
}
