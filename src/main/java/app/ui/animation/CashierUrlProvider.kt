package app.ui.animation

import org.json.JSONObject

/**
 * 收银台服务地址与埋点公共参数
 */
object CashierUrlProvider {

    /** 收银台（网关、H5 页面）地址，可由系统属性 pay-api.example 改指向 */
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("pay-api.example", "https://pay-api.example")!!.trimEnd('/')

    /** 埋点公共参数：应用号与商户号 */
    @JvmStatic
    fun getLogParams(appId: String?, merchantId: String?): JSONObject =
        JSONObject().put("app_id", appId ?: "").put("merchant_id", merchantId ?: "")
}
