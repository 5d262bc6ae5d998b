/*
 * Fallback handler: when enabled and accepting the WebView, it receives a named call with its
 * callback.
 */
package app.bridge.jsb

import android.webkit.WebView
import org.json.JSONObject

/**
 * 收银台没有的 Bridge 方法的兜底处理
 */
interface JsbHandler {
    fun isEnabled(): Boolean

    fun accepts(webView: WebView): Boolean

    fun dispatch(name: String, params: JSONObject, callback: JsbCallback)
}
