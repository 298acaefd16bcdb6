package edu.iu.uis.sit.util.directory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Stand-in for the ADS directory helper, which talks to a directory server that is not served
 * here. It reads the directory from the host's tables ADS_PERSON, ADS_GROUP, ADS_GROUP_USER and
 * ADS_GROUP_GROUP at the given JDBC URL. Names compare without regard to case. A depth of 1 looks
 * at direct members only; -1 follows nested groups to any depth.
 */
public class AdsHelper {

	private final String url;
	private final String username;
	private final String password;

	public AdsHelper(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public boolean isValidGroupName(String group) throws NamingException {
		return !query("select NAME from ADS_GROUP where upper(NAME) = upper(?)", group).isEmpty();
	}

	public AdsPerson getAdsPerson(String principalName) throws NamingException {
		List<String> names = query("select USER_NAME from ADS_PERSON where upper(USER_NAME) = upper(?)", principalName);
		return names.isEmpty() ? null : new AdsPerson(names.get(0));
	}

	/**
	 * The users of the group itself at depth 1; with depth -1 the users of its nested groups too.
	 */
	public Vector<String> getGroupUsers(String group, int depth) throws NamingException {
		Set<String> users = new LinkedHashSet<String>();
		List<String> groups = new ArrayList<String>();
		groups.add(group);
		if (depth != 1) {
			groups.addAll(getGroupsGroups(group, depth < 0 ? -1 : depth - 1));
		}
		for (String each : groups) {
			users.addAll(query("select USER_NAME from ADS_GROUP_USER where upper(GROUP_NAME) = upper(?)", each));
		}
		return new Vector<String>(users);
	}

	public boolean isMember(String principalName, String group, int depth) throws NamingException {
		for (String user : getGroupUsers(group, depth)) {
			if (user.equalsIgnoreCase(principalName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The groups nested in the group: direct ones at depth 1, all levels at depth -1.
	 */
	public Vector<String> getGroupsGroups(String group, int depth) throws NamingException {
		return walk("select MEMBER_GROUP from ADS_GROUP_GROUP where upper(GROUP_NAME) = upper(?)", group, depth);
	}

	/**
	 * The groups the user is in: direct ones at depth 1, and the groups holding those at depth -1.
	 */
	public Vector getGroups(String principalName, int depth) throws NamingException {
		Set<String> groups = new LinkedHashSet<String>();
		for (String group : query("select GROUP_NAME from ADS_GROUP_USER where upper(USER_NAME) = upper(?)", principalName)) {
			groups.add(group);
			if (depth != 1) {
				groups.addAll(walk("select GROUP_NAME from ADS_GROUP_GROUP where upper(MEMBER_GROUP) = upper(?)", group, depth < 0 ? -1 : depth - 1));
			}
		}
		return new Vector<String>(groups);
	}

	/**
	 * Group names matching the pattern, where * stands for any text, at most max of them.
	 */
	public List<String> findGroupNames(String namePattern, int max) throws NamingException {
		String like = namePattern.replace("%", "\\%").replace("_", "\\_").replace('*', '%');
		List<String> names = query("select NAME from ADS_GROUP where upper(NAME) like upper(?) order by NAME", like);
		return names.size() > max ? new ArrayList<String>(names.subList(0, max)) : names;
	}

	private Vector<String> walk(String sql, String start, int depth) throws NamingException {
		Set<String> found = new LinkedHashSet<String>();
		List<String> level = new ArrayList<String>();
		level.add(start);
		for (int i = 0; !level.isEmpty() && (depth < 0 || i < depth); i++) {
			List<String> next = new ArrayList<String>();
			for (String name : level) {
				for (String related : query(sql, name)) {
					if (!related.equalsIgnoreCase(start) && found.add(related)) {
						next.add(related);
					}
				}
			}
			level = next;
		}
		return new Vector<String>(found);
	}

	private List<String> query(String sql, String value) throws NamingException {
		List<String> values = new ArrayList<String>();
		try {
			Connection connection = DriverManager.getConnection(url, username, password);
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setString(1, value);
				ResultSet resultSet = statement.executeQuery();
				while (resultSet.next()) {
					values.add(resultSet.getString(1));
				}
			} finally {
				connection.close();
			}
		} catch (SQLException e) {
			NamingException namingException = new NamingException("Directory lookup failed: " + e.getMessage());
			namingException.setRootCause(e);
			throw namingException;
		}
		return values;
	}
}
