/*
 * Finds Thrift-generated client constructors and service methods by reflection, caching both in
 * static maps. A service interface is resolved to its enclosing service class, and the nested
 * class whose name ends in $Client is taken as the client, built with a TProtocol. Method lookups
 * go by name only, and for an async interface they search the sibling $Iface instead.
 */
package com.belnevia.msc.core.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TProtocol;

@SuppressWarnings("rawtypes")
public final class ThriftHelper {

    public static String IFACE_NAME = "$Iface";

    public static String ASYNC_IFACE_NAME = "$AsyncIface";

    public static String CLIENT_NAME = "$Client";

    public static final Map<Class, Constructor> CACHE = new HashMap<Class, Constructor>();

    private static final Map<String, Method> METHOD_CACHE = new HashMap<String, Method>();

    private ThriftHelper() {
    }

    /**
     * Caches by the outer class, so an Iface and its AsyncIface share one entry; throws
     * IllegalArgumentException when no nested class name ends with $Client.
     */
    public static Constructor getClientConstructor(Class serviceIface) throws Exception {

        Class outClass = getOutClass(serviceIface);

        Constructor constructor = CACHE.get(outClass);

        if (constructor == null) {
            for (Class clazz : outClass.getDeclaredClasses()) {
                final Class inClass = clazz;

                if (inClass.getName().endsWith(CLIENT_NAME)) {
                    CACHE.put(outClass, constructor = inClass.getConstructor(new Class[] { TProtocol.class }));
                    break;
                }
            }
        }

        if (constructor != null) {
            return constructor;
        } else {
            throw new IllegalArgumentException("Client constructor not found, invalid thrift service interface");
        }
    }

    public static Object buildClient(Class serviceIface, TProtocol protocol) throws Exception {
        return getClientConstructor(serviceIface).newInstance(new Object[] {
            protocol
        });
    }

    /**
     * For a nested interface such as Service$Iface this returns Service; a top-level class is
     * returned unchanged.
     */
    public static Class getOutClass(Class iface) {
        Class cls = iface.getEnclosingClass();
        if (cls != null) {
            return cls;
        } else {
            return iface;
        }
    }

    public static Method getClientMethod(Class serviceIface, String methodName) {
        String iface = serviceIface.getName();
        // The key keeps the name passed in, so an AsyncIface lookup is cached under the AsyncIface
        // name even though the method comes from the Iface.
        String key = iface + "." + methodName;
        Method method = METHOD_CACHE.get(key);
        if (method == null) {

            if (iface.endsWith(ASYNC_IFACE_NAME)) { //对于异步Iface 获取方法是应该从Iface而不是AsyncIface
                Class outClass = getOutClass(serviceIface);
                for (Class clazz : outClass.getDeclaredClasses()) {
                    final Class inClass = clazz;
                    if (inClass.getName().endsWith(IFACE_NAME)) {
                        serviceIface = inClass;
                        break;
                    }
                }
            }

            // Matches on name alone, so overloads are not told apart and whichever matching method
            // getMethods yields first is cached.
            for (Method m : serviceIface.getMethods()) {
                if (m.getName().equals(methodName)) {
                    m.setAccessible(true);
                    method = m;
                    METHOD_CACHE.put(key, m);
                    break;
                }
            }
        }
        if (method != null) {
            return method;
        } else {
            throw new IllegalArgumentException("Method " + key + " not found");
        }
    }
}
