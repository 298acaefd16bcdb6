package edu.iu.uis.my.mygds;

import edu.iu.uis.sit.util.directory.gds.GdsCampusPerson;
import edu.iu.uis.sit.util.directory.gds.GdsIdentifiableAttribute;
import edu.iu.uis.sit.util.directory.gds.GdsPerson;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the GDS directory client, whose directory server is not served here. It reads
 * people from the host's tables GDS_PERSON, GDS_PERSON_AFFILIATION and GDS_CAMPUS_PERSON in the
 * database it is given. The pool and history settings are taken and not used.
 */
public class GdsClient {

	private final String dsUrl;
	private final String dsUser;
	private final String dsPassword;

	private GdsClient(String dsUrl, String dsUser, String dsPassword) {
		this.dsUrl = dsUrl;
		this.dsUser = dsUser;
		this.dsPassword = dsPassword;
	}

	/**
	 * Needs the GDS credentials and a database URL; fails when either is missing.
	 */
	public static GdsClient initGdsClient(String user, String password, String dsUrl, String dsUser, String dsPassword,
			boolean useHistoricalDataInSearch, boolean useHistoricalDataOnly, int maxActive, int maxIdle, int maxWait) {
		if (StringUtils.isBlank(user) || password == null || StringUtils.isBlank(dsUrl)) {
			throw new IllegalArgumentException("GDS credentials and a data source URL are required");
		}
		return new GdsClient(dsUrl, dsUser, dsPassword);
	}

	/**
	 * Returns the person with that emplId, or null when GDS has none.
	 */
	public GdsPerson fetchGdsUser(GdsIdentifiableAttribute id) throws SQLException {
		Connection connection = DriverManager.getConnection(dsUrl, dsUser, dsPassword);
		try {
			PreparedStatement statement = connection.prepareStatement("select PRIMARY_STUDENT_AFFILIATION from GDS_PERSON where EMPLID = ?");
			statement.setString(1, id.getValue());
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				return null;
			}
			GdsPerson person = new GdsPerson(id.getValue());
			person.setIuEduPrimaryStudentAffiliation(resultSet.getString(1));

			statement = connection.prepareStatement("select AFFILIATION from GDS_PERSON_AFFILIATION where EMPLID = ?");
			statement.setString(1, id.getValue());
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				person.getIuEduPersonAffiliation().add(resultSet.getString(1));
			}

			statement = connection.prepareStatement("select OU, AFFILIATION from GDS_CAMPUS_PERSON where EMPLID = ? order by OU");
			statement.setString(1, id.getValue());
			resultSet = statement.executeQuery();
			Map<String, GdsCampusPerson> campusPersons = new HashMap<String, GdsCampusPerson>();
			while (resultSet.next()) {
				GdsCampusPerson campusPerson = campusPersons.get(resultSet.getString(1));
				if (campusPerson == null) {
					campusPerson = new GdsCampusPerson(resultSet.getString(1));
					campusPersons.put(campusPerson.getOu(), campusPerson);
					person.getGdsCampusPersons().add(campusPerson);
				}
				campusPerson.getIuEduPersonAffiliation().add(resultSet.getString(2));
			}
			return person;
		} finally {
			connection.close();
		}
	}
}
