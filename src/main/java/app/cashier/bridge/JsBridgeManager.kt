/*
 * Gives cashier code one entry point to the bridge. Web views are hooked and URL messages handled
 * through JsBridgeDelegate, while modules and event privileges are registered in JsBridgeRegistry.
 * CallTask reads bridgeConfig and fallbackHandler from here when a called method is not
 * registered. Hooking a view and handling a message catch any Exception, print it, and forward it
 * to BridgeService when that service was found.
 */
package app.cashier.bridge

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import app.bridge.jsb.JsbCallFilter
import app.bridge.jsb.JsbHandler
import app.cashier.delegate.JsBridgeDelegate
import com.bytedance.sdk.bridge.api.BridgeService
import pay.core.callback.ResultCallback
import platform.service.ServiceLocator

/**
 * 收银台 Bridge 管理器
 */
object JsBridgeManager {

    /** BridgeService 实例 */
    private val bridgeService: BridgeService? =
        ServiceLocator.getService(BridgeService::class.java)

    /** 未找到 Bridge 方法且方法名不为空时，优先交由其处理 */
    var bridgeConfig: JsbCallFilter? = null
        private set

    /** 未找到 Bridge 方法时的兜底处理 */
    var fallbackHandler: JsbHandler? = null
        private set

    var pendingCallback: ResultCallback<String>? = null
        private set

    fun attachWebView(
        webView: WebView,
        webClient: WebViewClient?
    ) {
        // Same as delegateWebView with no lifecycle.
        delegateWebView(webView, webClient)
    }

    fun delegateWebView(
        webView: WebView,
        client: WebViewClient?,
        lifecycle: Lifecycle? = null
    ) {
        try {
            JsBridgeDelegate.delegateWebView(webView, client, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(
                "JsBridgeManager", "delegateWebView $e"
            )
        }
    }

    fun delegateMessageWithoutLifecycle(
        webView: WebView, url: String
    ): Boolean {
        return delegateMessage(webView, url)
    }

    fun delegateMessage(
        webView: WebView, url: String, lifecycle: Lifecycle? = null
    ): Boolean {
        try {
            // The WebView is wrapped before the delegate sees it; if an exception is caught, the
            // method reports it and returns false.
            return JsBridgeDelegate.delegateMessage(
                JsBridgeDelegate.wrapWebView(webView), url, lifecycle
            )
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(
                "JsBridgeManager", "delegateMessage $e"
            )
            return false
        }
    }

    fun isBridgeUrl(url: String): Boolean {
        return JsBridgeDelegate.isBridgeUrl(url)
    }

    /**
     * Modules are registered per WebView, and unregistering takes the same module and view pair.
     */
    fun registerBridgeModule(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.registerModule(bridgeModule, webView)
    }

    fun registerPrivilege(event: String, privilege: String) {
        JsBridgeRegistry.registerEvent(event, privilege)
    }

    fun unregisterBridgeModule(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.unregisterModule(bridgeModule, webView)
    }
}
