/*
 * Spring-backed service registry that serves as both a Rice ServiceLocator and a static lookup
 * point for the project's own services. overrideApplicationContext must be called before start,
 * because start refuses a missing context. The started flag only reports lifecycle state:
 * getService and the static getters read the context whether or not the locator is started, and
 * stop leaves the context in place. Rice's QName lookups and the typed getters both end in
 * getBean, so an unknown name gives null instead of a Spring exception.
 */
package edu.iu.uis.eden;

import edu.iu.uis.eden.account.AccountService;
import edu.iu.uis.eden.ads.AdsService;
import edu.iu.uis.eden.fisdata.FISDataService;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.kuali.rice.core.resourceloader.ServiceLocator;
import org.springframework.context.ApplicationContext;

/**
 * Singleton locator over the project's Spring context, which IUServiceLocatorConfigurer hands in
 * before starting it. IUResourceLoader serves Rice from it by the local part of each service name.
 */
public class IUServiceLocator implements ServiceLocator {

	private static final Logger LOG = Logger.getLogger(IUServiceLocator.class);

	public static final String FIS_DATA_SERVICE = "fisDataService";
	public static final String ACCOUNT_SERVICE = "accountService";
	public static final String ADS_SERVICE = "adsService";

	/**
	 * Created eagerly with the class, so getInstance never returns null and every caller shares
	 * this one context.
	 */
	private static final IUServiceLocator INSTANCE = new IUServiceLocator();

	private ApplicationContext appContext;
	private boolean started;

	public static IUServiceLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces any earlier context; getBean sees the new one at once, without calling start again.
	 */
	public void overrideApplicationContext(ApplicationContext applicationContext) {
		this.appContext = applicationContext;
	}

	public void start() throws Exception {
		if (appContext == null) {
			throw new IllegalStateException("No application context was given to the IUServiceLocator.");
		}
		started = true;
		LOG.info("IUServiceLocator started with " + appContext.getBeanDefinitionCount() + " beans.");
	}

	public void stop() throws Exception {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Returns the bean named by the local part of the service name, or null when the context has
	 * none.
	 */
	public Object getService(QName serviceName) {
		return getBean(serviceName.getLocalPart());
	}

	/**
	 * With indent "  ", beans a and b, and servicePerLine true, this gives "  IUServiceLocator\n
	 * +++a\n  +++b"; with false it gives "  IUServiceLocator a b".
	 */
	public String getContents(String indent, boolean servicePerLine) {
		StringBuilder contents = new StringBuilder(indent + "IUServiceLocator");
		if (appContext != null) {
			for (String beanName : appContext.getBeanDefinitionNames()) {
				contents.append(servicePerLine ? "\n" + indent + "+++" : " ").append(beanName);
			}
		}
		return contents.toString();
	}

	protected Object getBean(String name) {
		// The containsBean check comes first because Spring's getBean throws on an unknown name,
		// while callers here expect null.
		if (appContext == null || !appContext.containsBean(name)) {
			return null;
		}
		return appContext.getBean(name);
	}

	/**
	 * The cast throws ClassCastException if the bean under this name has another type.
	 */
	public static FISDataService getFISDataService() {
		return (FISDataService) getInstance().getBean(FIS_DATA_SERVICE);
	}

	public static AccountService getAccountService() {
		return (AccountService) getInstance().getBean(ACCOUNT_SERVICE);
	}

	public static AdsService getAdsService() {
		return (AdsService) getInstance().getBean(ADS_SERVICE);
	}
}
