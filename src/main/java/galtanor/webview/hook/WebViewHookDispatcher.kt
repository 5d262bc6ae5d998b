/*
 * Forwards WebView events to every listener in WebViewHookRegistry, and does nothing unless its
 * enabled flag is set.
 */
package galtanor.webview.hook

import android.graphics.Bitmap
import android.webkit.WebView

object WebViewHookDispatcher {

    fun dispatchPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (!WebViewHookRegistry.enabled) {return}
        WebViewHookRegistry.listeners.forEach {
            it.onPageStarted(
                view,
                url,
                favicon
            )
        }
    }

    fun dispatchShouldOverrideUrl(view: WebView, url: String) : Boolean {
        if (!WebViewHookRegistry.enabled) {return false}
        var isIntercept = false
        WebViewHookRegistry.listeners.forEach {
            // Once a listener returns true, later listeners are skipped. For example, with
            // listeners returning false, true, and a third, that third listener is never asked and
            // the result is true.
            if (isIntercept || it.shouldOverrideUrl(
                    view,
                    url
                )) {
                isIntercept = true
            }
        }
        return isIntercept
    }

}
