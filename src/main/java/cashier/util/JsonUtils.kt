/*
 * Builds or fills org.json objects, returning an empty JSONObject instead of throwing when parsing
 * or map conversion fails.
 */
package cashier.util

import org.json.JSONObject

fun parseJson(jsonStr: String): JSONObject = try {
    JSONObject(jsonStr)
} catch (e: Exception) {
    JSONObject()
}

fun Map<*, *>.mapToJson(): JSONObject = try {
    JSONObject(this)
} catch (e: Exception) {
    JSONObject()
}

fun JSONObject.putJsonSafely(key: String?, value: Any?) {
    try {
        if (key != null) {
            // Null keys are skipped silently; an exception from put is printed and dropped.
            put(key, value)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

internal fun parseJsonOrEmpty(jsonStr: String?): JSONObject {
    return try {
        JSONObject(jsonStr)
    } catch (ignore: Exception) {
        JSONObject()
    }
}
