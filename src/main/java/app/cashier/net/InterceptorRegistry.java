/*
 * Holds a shared name-to-interceptor map and hands out its values as a new list, or null while the
 * map is unset.
 */
package app.cashier.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Interceptors that NetClient adds to its client.
 */
public class InterceptorRegistry {

    public static Map<String, Interceptor> interceptors;

    public static List<Interceptor> getInterceptors() {
        if (interceptors == null) {
            return null;
        }
        return new ArrayList<>(interceptors.values());
    }

}
