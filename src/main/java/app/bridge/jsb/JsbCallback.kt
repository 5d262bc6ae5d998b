/*
 * Wraps one JS call's WebView and callback id; sendResult serializes a BridgeResult and delivers
 * it to the page's JSBridge on the main thread.
 */
package app.bridge.jsb

import android.app.Activity
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.cashier.model.BridgeResult
import org.json.JSONObject

/**
 * 一次 JS 调用的回调：结果按 callback id 交回页面的 JSBridge
 */
open class JsbCallback(val webView: WebView?, private val callbackId: String, private val bridgeName: String) {

    val bridgeView: View?
        get() = webView

    fun getUrl(): String? = webView?.url

    fun getBridgeName(): String = bridgeName

    fun findActivity(): Activity? {
        var context = webView?.context
        // Walks the baseContext chain until an Activity turns up; a null WebView or a non-wrapper
        // context ends in null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    open fun sendResult(result: BridgeResult) {
        val message = JSONObject()
            .put("__msg_type", "callback")
            .put("__callback_id", callbackId)
            .put("__params", result.toJson())
        // WebView calls must run on the UI thread, so the script is posted there; the
        // window.JSBridge check skips pages without a bridge.
        Handler(Looper.getMainLooper()).post {
            webView?.evaluateJavascript("javascript:window.JSBridge && JSBridge._handleMessageFromApp($message)", null)
        }
    }
}
