package host;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.kuali.rice.ksb.cache.RiceCacheAdministrator;

/**
 * Stand-in for the server's cache administrator (Rice's is built on a cache library that no
 * registry serves): entries in memory, each in any number of groups, kept for the number of
 * seconds a read allows.
 */
public class InMemoryCacheAdministrator implements RiceCacheAdministrator {

	private final Map<String, Object> entries = new HashMap<String, Object>();
	private final Map<String, Long> putTimes = new HashMap<String, Long>();
	private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

	public synchronized Object getFromCache(String key) {
		return entries.get(key);
	}

	/**
	 * Null when the entry is older than refreshSeconds (a negative value never expires).
	 */
	public synchronized Object getFromCache(String key, int refreshSeconds) {
		Long putTime = putTimes.get(key);
		if (putTime == null || (refreshSeconds >= 0 && System.currentTimeMillis() - putTime.longValue() > refreshSeconds * 1000L)) {
			return null;
		}
		return entries.get(key);
	}

	public Object getFromCache(String key, int refreshSeconds, String cronExpression) {
		return getFromCache(key, refreshSeconds);
	}

	public synchronized void putInCache(String key, Object content, String[] groupNames) {
		entries.put(key, content);
		putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
		for (String groupName : groupNames) {
			Set<String> keys = groups.get(groupName);
			if (keys == null) {
				keys = new HashSet<String>();
				groups.put(groupName, keys);
			}
			keys.add(key);
		}
	}

	public void putInCache(String key, Object content, String group) {
		putInCache(key, content, new String[] { group });
	}

	public void putInCache(String key, Object content) {
		putInCache(key, content, new String[0]);
	}

	public synchronized void flushEntry(String key) {
		entries.remove(key);
		putTimes.remove(key);
	}

	public synchronized void flushGroup(String group) {
		Set<String> keys = groups.remove(group);
		if (keys != null) {
			for (String key : keys) {
				flushEntry(key);
			}
		}
	}

	public synchronized void flushAll() {
		entries.clear();
		putTimes.clear();
		groups.clear();
	}

	public void setCacheCapacity(int capacity) {
	}

	public void setForceRegistryRefresh(boolean forceRegistryRefresh) {
	}

	public void start() {
	}

	public void stop() {
		flushAll();
	}

	public boolean isStarted() {
		return true;
	}
}
