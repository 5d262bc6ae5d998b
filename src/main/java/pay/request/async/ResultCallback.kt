/*
 * Receives a JSON result, which may be null.
 */
package pay.request.async

import org.json.JSONObject

/**
 * 异步请求结果回调
 */
interface ResultCallback {
    fun onResult(json: JSONObject?)
}
