package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Serves one of Rice's service interfaces from a host stand-in class that implements only the
 * members the project calls: a call goes to the stand-in's public method of the same name and
 * parameter types; any other member throws UnsupportedOperationException.
 */
public class StandIn {

	public static Object serve(Class<?> serviceInterface, final Object standIn) {
		return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Method implementation;
				try {
					implementation = standIn.getClass().getMethod(method.getName(), method.getParameterTypes());
				} catch (NoSuchMethodException e) {
					throw new UnsupportedOperationException(method.getName() + " is not served by the host stand-in " + standIn.getClass().getSimpleName());
				}
				try {
					return implementation.invoke(standIn, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		});
	}
}
