/*
 * Callback contract for WebView page-start and URL-loading events, which WebViewHookDispatcher
 * forwards to registered listeners.
 */
package galtanor.webview.hook

import android.graphics.Bitmap
import android.webkit.WebView

interface WebViewCallback {

    /**
     * webview加载页面开始加载
     * url 网页地址
     */
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    /**
     * webview加载页面即将加载的地址
     * url 网页地址
     */
    fun shouldOverrideUrl(view: WebView?, url: String?) : Boolean

}
