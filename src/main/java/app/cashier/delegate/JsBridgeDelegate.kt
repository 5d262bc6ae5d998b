/*
 * Intercepts URL loads in a WebView so that bridge-scheme links become bridge calls.
 * delegateWebView installs a client that asks delegateMessage first and passes everything else to
 * the earlier client; delegateMessage parses the link and posts a CallTask to the main looper, so
 * calls run one after another in arrival order.
 */
package app.cashier.delegate

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import app.bridge.jsb.JsbCallback
import app.cashier.bridge.CallTask
import app.cashier.model.BridgeResult
import org.json.JSONException
import org.json.JSONObject

/**
 * 收银台页面的 JS 调用：bridge://<方法名>?params=<JSON>&callback_id=<id>，在主线程逐个执行
 */
object JsBridgeDelegate {

    private const val SCHEME = "bridge"

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 接管 WebView 的页面跳转：Bridge 调用由此分发，其余交回原 client */
    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle?) {
        // The new client replaces any set before; only the callbacks overridden here reach the
        // wrapped client.
        webView.webViewClient = object : WebViewClient() {
            // A bridge URL is consumed and never reaches the wrapped client.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                delegateMessage(view, url, lifecycle) || client?.shouldOverrideUrlLoading(view, url) == true

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                client?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                client?.onPageFinished(view, url)
            }

            override fun onLoadResource(view: WebView, url: String?) {
                client?.onLoadResource(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                client?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
                client?.onReceivedHttpError(view, request, response)
            }
        }
    }

    fun wrapWebView(webView: WebView): WebView = webView

    /**
     * The scheme comparison is exact and case-sensitive.
     */
    fun isBridgeUrl(url: String): Boolean = Uri.parse(url).scheme == SCHEME

    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle?): Boolean {
        if (!isBridgeUrl(url)) {
            return false
        }
        val uri = Uri.parse(url)
        // A bridge URL without a host returns false and so goes on to the wrapped client.
        val bridgeName = uri.host ?: return false
        val callback = JsbCallback(webView, uri.getQueryParameter("callback_id") ?: "", bridgeName)
        val params = try {
            JSONObject(uri.getQueryParameter("params") ?: "{}")
        } catch (e: JSONException) {
            // Malformed JSON is answered at once with an error result, and the URL still counts as
            // handled.
            callback.sendResult(BridgeResult.createErrorResult(e.message.toString()))
            return true
        }
        mainHandler.post(CallTask(bridgeName, callback, lifecycle, params, System.currentTimeMillis()))
        return true
    }
}
