/*
 * Holds one prefetch request read from JSON: target URL and hosts, body and content type, and the
 * query fields to copy into the body.
 */
package app.timing

import org.json.JSONObject

/**
 * H5 预取配置（setting webview_prefetch_config 中 prefetch_data 的一项）
 */
class RequestConfig {
    var path: String? = null
    var hostList: List<String> = emptyList()
    var url: String = ""
    var contentType: String = ""
    var dataJson: JSONObject? = null
    var replaceFields: List<ReplaceField> = emptyList()

    /** 用页面 URL 的 query 值替换请求体中的字段：path 为 key 或 biz_content.key */
    class ReplaceField(val path: String, val key: String)

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): RequestConfig {
            val config = RequestConfig()
            // A null source gives defaults: null path, empty URL, lists and content type.
            if (json == null) return config
            // optString turns an absent key into an empty string, so once JSON is given the path
            // is never null.
            config.path = json.optString("path")
            config.url = json.optString("url")
            config.contentType = json.optString("contentType")
            config.dataJson = json.optJSONObject("dataJson")
            json.optJSONArray("hostList")?.let { arr ->
                config.hostList = (0 until arr.length()).map { arr.optString(it) }
            }
            // Non-object entries are dropped, and an entry that lacks path or key keeps that value
            // empty.
            json.optJSONArray("replaceFields")?.let { arr ->
                config.replaceFields = (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                    .map { ReplaceField(it.optString("path"), it.optString("key")) }
            }
            return config
        }
    }
}
