package app.cashier.bridge

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import app.cashier.model.JsBridgeContext
import app.ui.animation.CashierUrlProvider
import com.ralrevel.aikan.AppStartTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A cashier page's JS calls, routed by the WebViewClient JsBridgeManager installs. */
@RunWith(RobolectricTestRunner::class)
class JsBridgeManagerTest {

    class Page : JsBridgeModule() {
        var title: String? = null
        var closed = false
        override fun close() { closed = true }
        override fun setTitle(title: String, params: JSONObject?) { this.title = title }
        override fun setSwipeEnabled() {}
        override fun setSwipeDisabled() {}
        override fun onPageVisible(page: JsBridgeContext) {}
        override fun onPageInvisible(page: JsBridgeContext) {}
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)
    private val page = Page()

    @Before
    fun setUp() {
        AppStartTest.server.pointHere("pay-api.example")
        activity.setContentView(webView)
        JsBridgeManager.delegateWebView(webView, null)
        JsBridgeManager.registerBridgeModule(page, webView)
    }

    private fun call(method: String, params: String) {
        // The method goes in the host part, the params JSON is url-encoded, and callback_id 7 is
        // the id that comes back as __callback_id.
        val url = "bridge://$method?params=${Uri.encode(params)}&callback_id=7"
        // true means the client consumed the url instead of letting the WebView load it; idling
        // the looper then runs the dispatch that was posted.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cashierPageCallReachesTheModule() {
        webView.loadUrl(CashierUrlProvider.getBaseUrl() + "/cashdesk/bytepay")
        call("setTitle", """{"title":"收银台"}""")
        assertEquals("收银台", page.title)

        // A params object with no title leaves the title unchanged, but the page still receives a
        // reply for callback id 7.
        call("setTitle", "{}")
        assertEquals("收银台", page.title)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"__callback_id\":\"7\""))
    }

    @Test
    fun protectedMethodIsRefusedToOtherPages() {
        webView.loadUrl("https://other.example/page")
        call("setTitle", """{"title":"x"}""")
        assertNull(page.title)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"code\":-1"))

        // Unlike setTitle, close is accepted from a page on any host.
        call("close", "{}")
        assertTrue(page.closed)
    }
}
