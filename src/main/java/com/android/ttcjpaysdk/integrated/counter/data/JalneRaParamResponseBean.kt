/*
 * Holds a response code, a message and a params string holding a JSON object, and turns that
 * string into a flat map of strings.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import org.json.JSONObject

class JalneRaParamResponseBean : CJPayObject {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var params: String = ""

    /**
     * Returns null when params is null or empty. Otherwise each top-level key maps to optString of
     * its value, so nested objects come out as their JSON text. Malformed params throws a
     * JSONException that is not caught here.
     */
    fun getRequestParams(): Map<String, String>? {
        if (!TextUtils.isEmpty(params)) {
            val jsonObject = JSONObject(params)
            val keyIterator = jsonObject.keys()
            val paramMap = mutableMapOf<String, String>()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = jsonObject.optString(key)
                paramMap[key] = value
            }
            return paramMap
        }
        return null
    }
}
