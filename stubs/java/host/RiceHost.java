package host;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;

import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.log4j.Logger;
import org.h2.tools.RunScript;
import org.kuali.rice.core.config.ConfigContext;
import org.kuali.rice.core.config.RiceConfigurer;
import org.kuali.rice.core.config.SimpleConfig;
import org.kuali.rice.core.config.event.AfterStartEvent;
import org.kuali.rice.core.ojb.RiceDataSourceConnectionFactory;
import org.kuali.rice.core.resourceloader.GlobalResourceLoader;
import org.kuali.rice.core.resourceloader.RiceResourceLoaderFactory;
import org.kuali.rice.core.resourceloader.SpringResourceLoader;
import org.kuali.rice.kim.config.KIMConfigurer;
import org.kuali.rice.kns.bo.PersistableBusinessObject;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.AbstractSessionManager;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the Kuali Rice 1.0.3 server that loads the project; the server itself is not
 * served by any registry. It reads its settings (stubs/resources/host.properties) into Rice's
 * ConfigContext, creates the in-memory H2 database from the project's schema and the host's tables
 * and sample data, serves the host's services (host-beans.xml) through a SpringResourceLoader,
 * loads the project's Spring XML over the host's context, whose beans it may refer to (it registers
 * IUResourceLoader ahead of the host's loader),
 * serves src/main/webapp with Jetty on 127.0.0.1 and publishes the project's
 * KimIntegrationService with CXF at /services/KimIntegrationService.
 */
public class RiceHost {

	private static final Logger LOG = Logger.getLogger(RiceHost.class);

	public static final String PROJECT_SPRING_XML = "edu/iu/uis/rice/resources/IUSpringBeans.xml";
	public static final String[] SCHEMA_FILES = { "iu-schema.sql", "host-schema.sql", "host-data.sql" };

	private Server server;
	private WebAppContext webapp;
	private int port;

	/**
	 * Starts the host with the settings of host.properties, each overridden by the same key in
	 * overrides.
	 */
	public void start(Properties overrides) throws Exception {
		passSpringJdkCheck();
		Properties settings = new Properties();
		InputStream in = getClass().getClassLoader().getResourceAsStream("host.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		for (String key : settings.stringPropertyNames()) {
			if (overrides.getProperty(key) != null) {
				settings.setProperty(key, overrides.getProperty(key));
			}
		}
		SimpleConfig config = new SimpleConfig(settings);
		config.parseConfig();
		// Rice's services register for the server's start and stop events with its configurers
		KIMConfigurer kimConfigurer = new KIMConfigurer();
		RiceConfigurer riceConfigurer = new RiceConfigurer();
		riceConfigurer.setKimConfigurer(kimConfigurer);
		config.putObject("riceConfigurer", riceConfigurer);
		ConfigContext.init(config);

		createDatabase(settings);

		QName hostLoaderName = new QName(config.getServiceNamespace(), "HostSpringResourceLoader");
		SpringResourceLoader hostLoader = new SpringResourceLoader(hostLoaderName, "host-beans.xml");
		RiceResourceLoaderFactory.setSpringResourceLoaderName(hostLoaderName);
		GlobalResourceLoader.addResourceLoader(hostLoader);
		GlobalResourceLoader.start();
		// OJB's connections come from the data sources of the host's context, by descriptor alias
		RiceDataSourceConnectionFactory.addBeanFactory(hostLoader.getContext());

		loadKimData();
		ClassPathXmlApplicationContext projectContext = new ClassPathXmlApplicationContext(new String[] { PROJECT_SPRING_XML }, hostLoader.getContext());

		server = new Server();
		SocketConnector connector = new SocketConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(Integer.parseInt(settings.getProperty("port")));
		server.addConnector(connector);
		webapp = new WebAppContext("src/main/webapp", "/");
		// The web app shares the host's classes (and so Rice's locators); Jetty wants a URLClassLoader
		URLClassLoader webappClassLoader = new URLClassLoader(new URL[0], Thread.currentThread().getContextClassLoader());
		webapp.setClassLoader(webappClassLoader);
		ConfigContext.init(webappClassLoader, ConfigContext.getCurrentContextConfig());
		CXFNonSpringServlet cxfServlet = new CXFNonSpringServlet();
		webapp.addServlet(new ServletHolder(cxfServlet), "/services/*");
		server.addHandler(webapp);
		server.start();
		port = connector.getLocalPort();

		kimConfigurer.onEvent(new AfterStartEvent());

		BusFactory.setDefaultBus(cxfServlet.getBus());
		Endpoint.publish("/KimIntegrationService", projectContext.getBean("kimIntegrationService"));
		LOG.info("Host stand-in serving on http://127.0.0.1:" + port + "/");
	}

	public int getPort() {
		return port;
	}

	/**
	 * The web app's HTTP session of that id, or null.
	 */
	public HttpSession getSession(String sessionId) {
		return ((AbstractSessionManager) webapp.getSessionHandler().getSessionManager()).getHttpSession(sessionId);
	}

	/**
	 * Spring 2.5 takes JDK 17 for Java 1.4, which disables its annotation support; it reads the
	 * version once, when JdkVersion loads.
	 */
	private static void passSpringJdkCheck() throws ClassNotFoundException {
		String javaVersion = System.getProperty("java.version");
		System.setProperty("java.version", "1.6.0_99");
		try {
			Class.forName("org.springframework.core.JdkVersion");
		} finally {
			System.setProperty("java.version", javaVersion);
		}
	}

	private void createDatabase(Properties settings) throws Exception {
		Connection connection = DriverManager.getConnection(settings.getProperty("datasource.url"),
				settings.getProperty("datasource.username"), settings.getProperty("datasource.password"));
		try {
			for (String file : SCHEMA_FILES) {
				InputStream script = getClass().getClassLoader().getResourceAsStream(file);
				try {
					RunScript.execute(connection, new InputStreamReader(script, "UTF-8"));
				} finally {
					script.close();
				}
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * Saves the sample KIM business objects of host-kim-data.xml into the businessObjectService.
	 */
	private void loadKimData() {
		ClassPathXmlApplicationContext kimData = new ClassPathXmlApplicationContext("host-kim-data.xml");
		for (Object bo : kimData.getBeansOfType(PersistableBusinessObject.class).values()) {
			KNSServiceLocator.getBusinessObjectService().save((PersistableBusinessObject) bo);
		}
		kimData.close();
	}

	public static void main(String[] args) throws Exception {
		RiceHost host = new RiceHost();
		host.start(System.getProperties());
		host.server.join();
	}
}
