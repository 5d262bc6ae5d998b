/*
 * Wraps a server JSON reply as a numeric code, a message and a data object. parser fills these
 * through ResponseUtils, and get reads individual fields out of data.
 */
package com.alralin.empay.model

import com.alralin.empay.utils.ResponseUtils
import org.json.JSONObject

class EMPayResponse {

    companion object {

        fun parser(jsonObject: JSONObject): EMPayResponse {
            val response = EMPayResponse()
            response.code = ResponseUtils.getIntErrorCode(jsonObject)
            response.msg = ResponseUtils.getMessage(jsonObject)
            // optJSONObject gives null when data is missing or is not an object, and get then
            // returns null for every key.
            response.data = jsonObject.optJSONObject("data")
            return response
        }

    }

    //=======================================================
    //
    //              Property
    //
    //=======================================================

    var code: Int = -1
    var msg: String? = null
    var data: JSONObject? = null
    var headers: Map<String, String>? = null

    //=======================================================
    //
    //              Logic
    //
    //=======================================================

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String?): T? {
        key ?: return null
        // T is erased, so as? T does no real type check here, and a mismatch shows up only where
        // the caller uses the value.
        return data?.opt(key) as? T
    }

    fun isSuccess(): Boolean {
        // Only code 0 is success, and the -1 that getIntErrorCode returns when it finds no code
        // counts as failure.
        return code == 0
    }

}
