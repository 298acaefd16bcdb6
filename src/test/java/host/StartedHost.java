package host;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Starts the host stand-in the README starts, once for all tests, on a free port.
 */
public final class StartedHost {

	private static RiceHost host;

	public static synchronized RiceHost get() throws Exception {
		if (host == null) {
			Properties overrides = new Properties();
			overrides.setProperty("port", "0");
			host = new RiceHost();
			host.start(overrides);
		}
		return host;
	}

	public static String url(String path) throws Exception {
		return "http://127.0.0.1:" + get().getPort() + path;
	}

	/** Opens a GET on the path, signed in as the user when one is given; redirects are not followed. */
	public static HttpURLConnection open(String path, String user) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (user != null) {
			connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":x").getBytes("UTF-8")));
		}
		return connection;
	}

	public static String body(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return in == null ? "" : IOUtils.toString(in, "UTF-8");
	}
}
