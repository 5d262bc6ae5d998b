/*
 * Copies a JSONObject into a HashMap of strings, using optString for each value, so nested objects
 * and arrays become their JSON text; a null object gives an empty map.
 */
package pay.request.async;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonMapUtils {
    public static HashMap<String, String> toStringMap(JSONObject json) {

        HashMap<String, String> params = new HashMap<>();
        if (json == null) {
            return params;
        }
        Iterator<String> iterator = json.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception ignore) {
        }
        return params;
    }
}
