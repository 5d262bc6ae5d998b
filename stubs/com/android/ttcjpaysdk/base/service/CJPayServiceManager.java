/* Stand-in for the cashier SDK's service manager (com.android.ttcjpaysdk.base.service): holds the
 * service implementations registered by interface; an interface nobody registered has no service. */
package com.android.ttcjpaysdk.base.service;

import java.util.HashMap;
import java.util.Map;

public final class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void registerIService(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public synchronized <T> T getIService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
