/*
 * Builds a resource loader whose QName joins the current config's service namespace with a fixed
 * local name, backed by the IUServiceLocator singleton; service lookups defer to the base class.
 */
package edu.iu.uis.eden;

import javax.xml.namespace.QName;

import org.kuali.rice.core.config.ConfigContext;
import org.kuali.rice.core.resourceloader.BaseResourceLoader;

	public class IUResourceLoader extends BaseResourceLoader {
		public static final String INSTITUTIONAL_RESOURCE_LOADER_NAME = "institutionalResourceLoader";	
		
		public IUResourceLoader() {
			super(new QName(ConfigContext.getCurrentContextConfig().getServiceNamespace(), INSTITUTIONAL_RESOURCE_LOADER_NAME), IUServiceLocator.getInstance());
		}
		
		public void start() throws Exception {
			// Set before super.start() so it is already in place during base startup.
			System.setProperty("OJB.properties", "OJB.properties");
			super.start();
			
		}
		
		@Override
		public Object getService(QName serviceName) {
			return super.getService(serviceName);
		}

	}
