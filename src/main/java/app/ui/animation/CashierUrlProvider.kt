/*
 * Supplies the cashier gateway address and the pieces of a gateway call. The base address comes
 * from the pay-api.example system property, with the same string as the default, and has trailing
 * slashes trimmed. The form carries method, business JSON, app and merchant ids, fixed JSON format
 * and utf-8 charset, and a timestamp in whole seconds. Headers are a copy of the caller's map.
 * Null app or merchant ids become empty strings in both the form and the logging JSON.
 */
package app.ui.animation

import android.net.Uri
import org.json.JSONObject
import pay.core.ActionInfo

/**
 * 收银台服务地址与埋点公共参数
 */
object CashierUrlProvider {

    /** 收银台（网关、H5 页面）地址，可由系统属性 pay-api.example 改指向 */
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("pay-api.example", "https://pay-api.example")!!.trimEnd('/')

    /**
     * 网关请求的表单参数：接口名、业务 JSON、应用号与商户号（本地不签名）
     */
    @JvmStatic
    fun buildRequestParams(method: String, bizContent: String, appId: String?, merchantId: String?): Map<String, String> =
        hashMapOf(
            "method" to method,
            "biz_content" to bizContent,
            "app_id" to (appId ?: ""),
            "merchant_id" to (merchantId ?: ""),
            "format" to "JSON",
            "charset" to "utf-8",
            "timestamp" to (System.currentTimeMillis() / 1000).toString()
        )

    /** 网关请求头：调用方附加的头（接口名已在表单参数中） */
    @JvmStatic
    fun buildRequestHeaders(url: String, method: String, extra: Map<String, String>): Map<String, String> = HashMap(extra)

    /** 埋点公共参数：应用号与商户号 */
    @JvmStatic
    fun getLogParams(appId: String?, merchantId: String?): JSONObject =
        JSONObject().put("app_id", appId ?: "").put("merchant_id", merchantId ?: "")

    /** 网关地址带上接口名（method）与附加参数 */
    @JvmStatic
    fun buildUrl(url: String, method: String, extra: Map<String, String>?): String {
        // Uri.Builder percent-encodes each value and appends instead of replacing, so a method
        // already present in url stays and a second one is added.
        val builder = Uri.parse(url).buildUpon().appendQueryParameter("method", method)
        extra?.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
        return builder.build().toString()
    }

    /** 宿主另配的收银台域名（ActionInfo.extraHostUrl）是否启用 */
    @JvmStatic
    fun isExtraHostEnabled(): Boolean = !ActionInfo.extraHostUrl.isNullOrEmpty()
}
