/*
 * Forwards WebView lifecycle, load and error events to the WebViewMonitorHelper singleton. Each
 * method wraps its call in a catch of Throwable, so a failure inside the monitor never reaches the
 * WebView code calling it; the event is simply skipped. Nullable arguments are passed through as
 * they are, with no checks.
 */
package pay.request.async

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.CJPayWebView
import com.bytedance.android.monitorV2.webview.WebViewMonitorHelper

object WebViewMonitorBridge {

    /**
     * Registers one config that covers only the CJPayWebView class name, under bid
     * "galtanor_webview".
     */
    @JvmStatic
    fun initConfig() {
        try {
            // If building or adding the config throws, no config is added and the error is
            // dropped.
            val builder = WebViewMonitorHelper.getInstance().buildConfig()
            builder.setWebViewClasses(arrayOf(CJPayWebView::class.java.name))
            builder.setBid("galtanor_webview")
            WebViewMonitorHelper.getInstance().addConfig(builder)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onLoadUrl(webView: WebView?, url: String?) {
        try {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, url)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?) {
        try {
            WebViewMonitorHelper.getInstance().onPageStarted(webView, url, icon)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onReload(webView: WebView?) {
        try {
            // A reload is reported through the helper's reload method.
            WebViewMonitorHelper.getInstance().reload(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onPageFinished(webView: WebView?, url: String?) {
        try {
            WebViewMonitorHelper.getInstance().onPageFinished(webView, url)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onProgressChanged(webView: WebView?, progress: Int) {
        try {
            WebViewMonitorHelper.getInstance().onProgressChanged(webView, progress)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onDestroy(webView: WebView?) {
        try {
            // Reports the WebView's destruction to the helper through destroy.
            WebViewMonitorHelper.getInstance().destroy(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onViewCreate(webView: WebView?) {
        try {
            // Reports view creation through handleViewCreate.
            WebViewMonitorHelper.getInstance().handleViewCreate(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onGoBack(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().goBack(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onAttachedToWindow(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().onAttachedToWindow(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onRequestError(webView: WebView?, code: Int, msg: String?, url: String?) {
        try {
            // This form reports an error as a code, a message and a URL. onResourceError uses the
            // other handleRequestError overload, which takes the request and error objects.
            WebViewMonitorHelper.getInstance().handleRequestError(webView, code, msg, url)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onResourceError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        try {
            WebViewMonitorHelper.getInstance().handleRequestError(webView, request, error)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onHttpError(webView: WebView?, req: WebResourceRequest?, resp: WebResourceResponse?) {
        try {
            // HTTP errors go to a separate handler that also receives the response.
            WebViewMonitorHelper.getInstance().handleRequestHttpError(webView, req, resp)
        } catch (e: Throwable) {
        }
    }
}
