package host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.kuali.rice.kew.preferences.Preferences;
import org.kuali.rice.kew.preferences.service.PreferencesService;

/**
 * Stand-in for KEW's enPreferencesService: each principal's preferences kept in memory; a
 * principal who saved none gets new default preferences.
 */
public class InMemoryPreferencesService implements PreferencesService {

	private final Map<String, Preferences> preferences = new ConcurrentHashMap<String, Preferences>();

	public Preferences getPreferences(String principalId) {
		Preferences saved = preferences.get(principalId);
		return saved != null ? saved : new Preferences();
	}

	public void savePreferences(String principalId, Preferences preferences) {
		this.preferences.put(principalId, preferences);
	}
}
