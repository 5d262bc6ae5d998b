/*
 * Runs one prefetch request: it loads the config for path and host, fills its request JSON from
 * queryParams, and posts it as JSON or form data. State is shared through ApiRequestManager maps
 * keyed by requestType+path+host. readyFlags is false while the request is in flight and true once
 * it finishes, and dataCache gets the response on success.
 */
package pay.request.async

import android.text.TextUtils
import app.ui.animation.CashierUrlProvider
import org.json.JSONObject
import pay.core.network.JsonResultListener
import pay.core.network.NetworkRequester

/**
 * 异步请求任务
 * @param requestType 请求类型
 * @param path 页面路径
 * @param queryParams 请求参数
 * @param host 页面域名
 */
class ApiCallTask(
    private val requestType: String,
    private val path: String?,
    private val queryParams: HashMap<String, String?>,
    private val host: String?
) : Runnable {

    override fun run() {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(host)) return
        val key = requestType + path + host
        val config = ApiRequestManager.findPrefetchConfig(path, host)
        if (config == null || config.dataJson == null) return

        // The callbacks write only while this key exists, so removing it from readyFlags drops a
        // late result.
        ApiRequestManager.readyFlags[key] = false

        val resultCallback = object : JsonResultListener {
            override fun onSuccess(json: JSONObject?) {
                if (ApiRequestManager.readyFlags.containsKey(key)) {
                    if (json != null) ApiRequestManager.dataCache[key] = json
                    ApiRequestManager.readyFlags[key] = true
                }
            }

            // A failure marks the request finished without caching anything.
            override fun onFailure(json: JSONObject?) {
                if (ApiRequestManager.readyFlags.containsKey(key)) {
                    ApiRequestManager.readyFlags[key] = true
                }
            }
        }

        // 替换请求参数
        config.replaceFields.forEach { field ->
            val keyPath = field.path.split(".")
            // A one-part path writes queryParams[field.key] at the top level, "biz_content.x"
            // writes queryParams["x"] into the nested object, and other paths are ignored. These
            // writes change config.dataJson in place.
            if (keyPath.size == 1) {
                config.dataJson?.put(field.key, queryParams[field.key])
            } else if (keyPath.size == 2 && keyPath[0] == "biz_content") {
                val bizContentJson = config.dataJson?.optJSONObject("biz_content")
                bizContentJson?.put(keyPath[1], queryParams[keyPath[1]])
            }
        }

        // 根据contentType选择请求方式
        if (config.contentType == "JSON") {
            NetworkRequester.postJson(
                config.url, null, HashMap(),
                config.dataJson.toString(), resultCallback
            )
        } else {
            val formParams = ApiRequestManager.toParamMap(config.dataJson!!.optString("method"), config.dataJson!!)
            val formUrl = CashierUrlProvider.buildUrl(config.url, config.dataJson!!.optString("method"), null)
            NetworkRequester.postForm(config.url, formParams, formUrl, resultCallback)
        }
    }
}
