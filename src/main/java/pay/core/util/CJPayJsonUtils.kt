/*
 * Converts between beans and JSON through one shared Gson instance, always going through JSON text
 * in both directions. Each call catches conversion errors and returns null instead, and null or
 * empty input also yields null.
 */
package pay.core.util

import com.google.gson.Gson
import org.json.JSONObject

/**
 * 数据 bean 与 JSON 互转：字段名即 JSON 键名
 */
object CJPayJsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJsonString(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun <T> fromJsonObject(json: JSONObject?, clazz: Class<T>): T? = fromJsonString(json?.toString(), clazz)

    @JvmStatic
    fun toJsonObject(obj: Any?): JSONObject? = if (obj == null) null else try {
        JSONObject(gson.toJson(obj))
    } catch (e: Exception) {
        null
    }
}
