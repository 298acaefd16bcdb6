/*
 * Spring calls setApplicationContext and then afterPropertiesSet on this bean, so the context is
 * stored before it is handed to the IUServiceLocator singleton, which is then started.
 */
package edu.iu.uis.eden;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class IUServiceLocatorConfigurer implements ApplicationContextAware, InitializingBean {

	/**
	 * Shared by all instances; each bean creation overwrites it.
	 */
	public static ApplicationContext appContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		IUServiceLocatorConfigurer.appContext = applicationContext;
		
	}

	public void afterPropertiesSet() throws Exception {
		
		// setup the IUServiceLocator to use the static app context
		IUServiceLocator.getInstance().overrideApplicationContext(appContext);
		
		// actually start up the ResourceLoader
		IUServiceLocator.getInstance().start(); 
	}
}
