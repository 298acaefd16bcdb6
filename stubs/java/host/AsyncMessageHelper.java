package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.kuali.rice.core.resourceloader.GlobalResourceLoader;
import org.kuali.rice.ksb.messaging.threadpool.KSBThreadPool;

/**
 * Stand-in for the service bus's enMessageHelper (served through StandIn): a service called
 * asynchronously is looked up by its local name and each call on it runs later on the host's
 * thread pool, as a bus message would.
 */
public class AsyncMessageHelper {

	private static final Logger LOG = Logger.getLogger(AsyncMessageHelper.class);

	private final KSBThreadPool threadPool;

	public AsyncMessageHelper(KSBThreadPool threadPool) {
		this.threadPool = threadPool;
	}

	public Object getServiceAsynchronously(final QName serviceName) {
		final Object service = GlobalResourceLoader.getService(serviceName.getLocalPart());
		if (service == null) {
			throw new IllegalArgumentException("No service " + serviceName);
		}
		Class<?>[] interfaces = service.getClass().getInterfaces();
		return Proxy.newProxyInstance(service.getClass().getClassLoader(), interfaces, new InvocationHandler() {
			public Object invoke(Object proxy, final Method method, final Object[] args) {
				threadPool.execute(new Runnable() {
					public void run() {
						try {
							method.invoke(service, args);
						} catch (InvocationTargetException e) {
							LOG.error("Asynchronous call " + method.getName() + " on " + serviceName + " failed", e.getTargetException());
						} catch (IllegalAccessException e) {
							LOG.error("Asynchronous call " + method.getName() + " on " + serviceName + " failed", e);
						}
					}
				});
				return null;
			}
		});
	}
}
