package edu.iu.uis.eden.ads;

import edu.iu.uis.sit.util.directory.AdsHelper;

import java.util.List;

import javax.naming.NamingException;

import org.kuali.rice.core.config.ConfigContext;

/**
 * Hands out the directory helper for ADS groups, built once from the settings ads.url,
 * ads.username and ads.password of the current config.
 */
public class AdsService {

	public static final String ADS_URL = "ads.url";
	public static final String ADS_USERNAME = "ads.username";
	public static final String ADS_PASSWORD = "ads.password";

	private AdsHelper adsHelper;

	public synchronized AdsHelper getAdsHelper() {
		if (adsHelper == null) {
			adsHelper = new AdsHelper(ConfigContext.getCurrentContextConfig().getProperty(ADS_URL),
					ConfigContext.getCurrentContextConfig().getProperty(ADS_USERNAME),
					ConfigContext.getCurrentContextConfig().getProperty(ADS_PASSWORD));
		}
		return adsHelper;
	}

	/**
	 * Group names matching the pattern, where * stands for any text, at most max of them.
	 */
	public List<String> findGroupNames(String namePattern, int max) throws NamingException {
		return getAdsHelper().findGroupNames(namePattern, max);
	}
}
