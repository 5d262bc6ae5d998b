/*
 * Reads an error code and a message from server JSON that may use any of several field names,
 * checking the names in a fixed order.
 */
package com.alralin.empay.utils

import org.json.JSONObject

object ResponseUtils {

    fun getIntErrorCode(response: JSONObject): Int {
        try {
            if (response.has("err_no")) {
                // err_no is checked before code and ret.
                return response.optInt("err_no")
            }
            if (response.has("code")) {
                val code = response.optString("code")
                // For example, code PC1002 gives 1002. A suffix that is not a number throws, the
                // error is caught and -1 is returned, and a code without the PC prefix falls
                // through to ret.
                if (code.startsWith("PC")) {
                    return code.substringAfter("PC").toInt()
                }
            }
            if (response.has("ret")) {
                return response.optInt("ret")
            }
        } catch (e: Throwable) {
            EMPayLog.e("ResponseUtils", "getIntErrorCode2: ", e)
        }
        return -1
    }

    /**
     * The first field present among message, err_tips and msg wins, and the result is an empty
     * string when none of them is present.
     */
    fun getMessage(response: JSONObject): String {
        if (response.has("message")) {
            return response.optString("message")
        }
        if (response.has("err_tips")) {
            return response.optString("err_tips")
        }
        if (response.has("msg")) {
            return response.optString("msg")
        }
        return ""
    }

}
