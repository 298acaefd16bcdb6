package host;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Properties;

import javax.servlet.http.HttpSession;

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

	/**
	 * A browser of one user: its first request signs in through the CAS stand-in with HTTP Basic,
	 * later ones send the session cookie. Redirects are not followed.
	 */
	public static class Browser {
		private final String user;
		private String sessionId;

		public Browser(String user) {
			this.user = user;
		}

		public HttpURLConnection get(String path) throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StartedHost.get().getPort() + path).openConnection();
			connection.setInstanceFollowRedirects(false);
			if (sessionId != null) {
				connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			} else if (user != null) {
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes("UTF-8")));
			}
			connection.getResponseCode();
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null && cookie.startsWith("JSESSIONID=")) {
				sessionId = cookie.substring("JSESSIONID=".length()).split(";")[0];
			}
			return connection;
		}

		public String body(String path) throws Exception {
			HttpURLConnection connection = get(path);
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return in == null ? "" : IOUtils.toString(in, "UTF-8");
		}

		/** The server's HTTP session of this browser. */
		public HttpSession session() throws Exception {
			return StartedHost.get().getSession(sessionId);
		}
	}
}
