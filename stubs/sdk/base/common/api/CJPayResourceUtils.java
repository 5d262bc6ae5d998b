/* Stand-in for the cashier SDK's resource lookup (sdk.base.common.api): the value configured for a
 * resource key; with no resource table in the stand-in the key is its own value. */
package sdk.base.common.api;

public final class CJPayResourceUtils {
    private CJPayResourceUtils() {
    }

    public static String getResourceValue(String key) {
        return key == null ? "" : key;
    }
}
