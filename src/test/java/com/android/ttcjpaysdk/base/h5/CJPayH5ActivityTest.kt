/*
 * Tests CJPayH5Activity, the pay SDK's WebView container, under Robolectric. Most tests open a
 * page through H5SchemeLauncher and build the activity from the intent it started. They then call
 * the WebView's shadowed clients, chromeClient or the bridge registry directly, and read results
 * from the shadow WebView, the activity's views, started intents or host events. They cover bridge
 * calls and the host whitelist, the title bar, hooks and the monitor, page status and timeout
 * events, prefetch against a StandInServer, and the camera and file choosers. Settings, ActionInfo
 * and the host observer are shared static state, so tearDown puts them back after each test.
 */
package com.android.ttcjpaysdk.base.h5

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.h5.cache.FileChooserClient
import app.h5.cache.H5ActivityRegistry
import app.settings.SettingsManager
import app.ui.animation.CashierUrlProvider
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.bytedance.android.monitorV2.webview.WebViewMonitorHelper
import galtanor.webview.hook.WebViewCallback
import galtanor.webview.hook.WebViewHookRegistry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter
import scheme.launcher.H5SchemeLauncher
import standin.StandInServer
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CJPayH5ActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * app_id and merchant_id given at launch; the timeout and status tests find them in the
     * reported events.
     */
    private val hostInfo = JSONObject().put("app_id", "a1").put("merchant_id", "m1")

    private fun open(url: String): CJPayH5Activity {
        // The launcher only starts an activity. Its intent is taken from the shadow app and built
        // with full setup, so the activity sees exactly the extras the launcher wrote.
        H5SchemeLauncher.Builder().withContext(app).withUrl(url).withHostInfo(hostInfo).build().launch()
        return Robolectric.buildActivity(CJPayH5Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Runs main-looper work due within millis; with the default 0 only work due now runs.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The host's events (name, params) while the test runs. */
    private fun hostEvents(): List<Pair<String, Map<String, String>>> {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        // The observer is set at once and the live list is returned, so events sent later are
        // appended to it.
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String, params: Map<String, String>) { events += name to params }
            override fun onMonitor(name: String, code: Int, json: JSONObject?) {}
            override fun onPayCallback(result: TTCJPayResult?) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>?) {}
        })
        return events
    }

    private fun setting(key: String, value: String) {
        // putSetting runs with ActionInfo.context set to the test application.
        ActionInfo.context = app
        SettingsManager.getInstance().putSetting(key, value)
    }

    @After
    fun tearDown() {
        // Undoes every shared setting the tests change: the observer, the sec-domain setting and
        // the extra host.
        GaltaNorCallBackCenter.getInstance().setObserver(null)
        setting("galtanor_sec_domain", "")
        ActionInfo.extraHostUrl = ""
    }

    // ---- the container: bridges, title bar, hooks, monitor ----

    @Test
    fun schemeLauncherOpensPageWithBridgeAndFileChooser() {
        val url = "https://h5.pay-api.example/usercenter/cards?merchant_id=m1&app_id=a1"
        val activity = open(url)

        val webView = shadowOf(activity.webView)
        // The page must have loaded the exact launched URL.
        assertEquals(url, webView.lastLoadedUrl)
        assertTrue(webView.webChromeClient is FileChooserClient)
        assertTrue(webView.getJavascriptInterface(CJPayJsbRegistry.JS_NAME) is CJPayJsbRegistry)
    }

    @Test
    fun cashierPageCallsTheCashierBridgeOfThePage() {
        val activity = open(CashierUrlProvider.getBaseUrl() + "/cashdesk/bytepay")
        val client = shadowOf(activity.webView).webViewClient

        // params is URL-encoded JSON and callback_id names the answer; true means the WebView does
        // not navigate to the bridge URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "bridge://setTitle?params=" + Uri.encode("""{"title":"收银台"}""") + "&callback_id=1"))
        // The title is read only after the looper has run queued work.
        idle()
        assertEquals("收银台", activity.findViewById<TextView>(R.id.cj_pay_h5_title).text.toString())

        client.shouldOverrideUrlLoading(activity.webView, "bridge://close?callback_id=2")
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cashierBridgeCallWithParamsNotJsonGetsAFailedAnswer() {
        val activity = open(CashierUrlProvider.getBaseUrl() + "/cashdesk/bytepay")
        // params=title is not JSON, yet the call is still intercepted.
        assertTrue(shadowOf(activity.webView).webViewClient.shouldOverrideUrlLoading(activity.webView, "bridge://setTitle?params=title&callback_id=3"))
        idle()
        // The answer goes back as a JavaScript call whose single argument is the JSON between the
        // first "(" and the trailing ")".
        val answer = JSONObject(shadowOf(activity.webView).lastEvaluatedJavascript.substringAfter("(").removeSuffix(")"))
        assertEquals("3", answer.getString("__callback_id"))
        // The answer echoes callback id 3 and carries code 0 for the failed call.
        assertEquals(0, answer.getJSONObject("__params").getInt("code"))
    }

    @Test
    fun weChatPayPageIsLoadedWithTheRefererOfThePayPage() {
        val intent = CJPayH5Activity.newIntent(H5ParamBuilder().setContext(app).setUrl("https://wx.pay.example/pay?prepay_id=p1")
            .setReferer("https://cashier.pay-api.example"))
        val activity = Robolectric.buildActivity(CJPayH5Activity::class.java, intent).setup().get()
        val tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=p1"

        // The tenpay URL is intercepted and loaded again with the referer given at launch as its
        // Referer header.
        assertTrue(shadowOf(activity.webView).webViewClient.shouldOverrideUrlLoading(activity.webView, tenpay))
        assertEquals(tenpay, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("https://cashier.pay-api.example", shadowOf(activity.webView).lastAdditionalHttpHeaders["Referer"])
    }

    @Test
    fun backIconIsTheOneThePageNamesTintedInItsColour() {
        // %23ff0000 decodes to #ff0000, and back_button_icon=close asks for the close icon.
        val activity = open("https://h5.pay-api.example/a?back_button_color=%23ff0000&back_button_icon=close")

        val icon = (activity.findViewById<ImageView>(R.id.cj_pay_h5_back).drawable as BitmapDrawable).bitmap
        // A Robolectric bitmap from a resource carries a description naming that resource, which
        // is how the chosen icon is identified; the description is also the failure message.
        assertTrue(shadowOf(icon).description, shadowOf(icon).description.contains("cj_pay_icon_titlebar_left_close"))
    }

    @Test
    fun hostHooksSeePageStartsAndMayKeepAUrl() {
        val started = mutableListOf<String?>()
        val hook = object : WebViewCallback {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { started += url }
            override fun shouldOverrideUrl(view: WebView?, url: String?) = url!!.endsWith("/kept")
        }
        // The hook registry is static, so enabled and the listener are undone in finally whatever
        // the outcome.
        WebViewHookRegistry.enabled = true
        WebViewHookRegistry.listeners += hook
        try {
            val activity = open("https://h5.pay-api.example/a")
            val client = shadowOf(activity.webView).webViewClient
            client.onPageStarted(activity.webView, "https://h5.pay-api.example/a", null)
            assertEquals(listOf("https://h5.pay-api.example/a"), started)
            // The hook keeps /kept, and /next goes on to the container's own handling, which does
            // not override it.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://h5.pay-api.example/kept"))
            assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://h5.pay-api.example/next"))
        } finally {
            WebViewHookRegistry.enabled = false
            WebViewHookRegistry.listeners -= hook
        }
    }

    @Test
    fun pageProgressErrorsAndFinishReachTheWebViewMonitor() {
        val url = "https://h5.pay-api.example/a"
        val activity = open(url)
        val view = activity.webView
        // A minimal main-frame GET request for the HTTP error callback.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        activity.chromeClient.onProgressChanged(view, 60)
        shadowOf(view).webViewClient.onReceivedHttpError(view, request, WebResourceResponse("text/html", "utf-8", 500, "Error", emptyMap(), null))
        shadowOf(view).webViewClient.onPageFinished(view, url)

        // The monitor keys its page records by WebView and must hold progress 60, one error and
        // the finished flag.
        val page = WebViewMonitorHelper.getInstance().pages[view]!!
        assertEquals(60, page.progress)
        assertEquals(1, page.errors)
        assertTrue(page.finished)
    }

    @Test
    fun pageOpensAnotherPageInTheContainer() {
        // Registers the H5 service so openPage can start a container, and unregisters it with null
        // afterwards.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, CJPayH5Service())
        try {
            val activity = open("https://h5.pay-api.example/a")
            // goto_type 0 must open the URL in a new CJPayH5Activity.
            activity.registry.invoke("ttcjpay.openPage", """{"goto_type":"0","url":"https://h5.pay-api.example/next"}""", "1")

            val next = shadowOf(app).nextStartedActivity
            assertEquals(CJPayH5Activity::class.java.name, next.component!!.className)
            assertEquals("https://h5.pay-api.example/next", next.getStringExtra("url"))
        } finally {
            CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
        }
    }

    // ---- whitelist: only pages on the whitelisted hosts may call the bridge ----

    @Test
    fun pageNamesItselfThenCloseWebviewFinishesIt() {
        val activity = open("https://h5.pay-api.example/a")
        // setWebviewInfo sets the id that getWebviewId returns.
        activity.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w1"}""", "1")
        assertEquals("w1", activity.getWebviewId())

        // closeAll finishes the containers whose ids are in the list.
        H5ActivityRegistry.closeAll(listOf("w1"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageOutsideWhitelistCannotCallBridge() {
        // other.example is not whitelisted, so the call is ignored: the id stays unset and the
        // page stays open.
        val activity = open("https://other.example/a")
        activity.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w2"}""", "1")
        assertEquals("", activity.getWebviewId())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun hostsOfTheSecDomainSettingJoinTheWhitelist() {
        // A JSON array of domain suffixes; the leading dot lets m.shop-partner.example match as a
        // subdomain.
        setting("galtanor_sec_domain", """[".shop-partner.example"]""")
        val activity = open("https://m.shop-partner.example/a")
        activity.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w3"}""", "1")
        assertEquals("w3", activity.getWebviewId())
    }

    @Test
    fun extraHostJoinsTheWhitelistButNotAHostThatOnlyEndsWithItsName() {
        // evilcashier-partner.example ends with the extra host's name but is a different host, so
        // it must not match.
        ActionInfo.extraHostUrl = "https://cashier-partner.example/"
        val lookAlike = open("https://evilcashier-partner.example/a")
        lookAlike.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w4"}""", "1")
        assertEquals("", lookAlike.getWebviewId())

        // The extra host itself matches.
        val page = open("https://cashier-partner.example/a")
        page.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w5"}""", "1")
        assertEquals("w5", page.getWebviewId())
    }

    // ---- page status: pages not finished in time, and the status a page reports ----

    @Test
    fun onlyPagesNotFinishedInTimeAreReported() {
        // hostEvents is called before open, so the observer sees every event from the page.
        val events = hostEvents()
        val activity = open("https://h5.pay-api.example/fast/page")
        val client = shadowOf(activity.webView).webViewClient
        // The fast page starts and finishes, while the slow one only starts; 11 000 ms of looper
        // time passes the 10000 ms limit reported, so only the slow page is reported.
        client.onPageStarted(activity.webView, "https://h5.pay-api.example/fast/page", null)
        client.onPageFinished(activity.webView, "https://h5.pay-api.example/fast/page")
        client.onPageStarted(activity.webView, "https://h5.pay-api.example/slow/page", null)
        idle(11_000)

        val timeout = events.single { it.first == "wallet_rd_webview_page_timeout" }.second
        // path is the URL's path alone, without host or query.
        assertEquals("/slow/page", timeout["path"])
        assertEquals("10000", timeout["timeout"])
        assertEquals("a1", timeout["app_id"])
        assertEquals("m1", timeout["merchant_id"])
    }

    @Test
    fun statusThePageSendsIsReportedWithItsPath() {
        val events = hostEvents()
        val activity = open("https://h5.pay-api.example/a")
        // The page's url reduces to path /a/b, err_msg is reported as error_msg and code as the
        // text 2.
        activity.registry.invoke("ttcjpay.sendPageStatus", """{"code":2,"url":"https://h5.pay-api.example/a/b","err_msg":"blank"}""", "1")

        val status = events.single { it.first == "wallet_rd_webview_page_status" }.second
        assertEquals("2", status["code"])
        assertEquals("/a/b", status["path"])
        assertEquals("blank", status["error_msg"])
        assertEquals("a1", status["app_id"])
    }

    // ---- prefetch: configured requests run when a page on a listed host opens ----

    private fun prefetchConfig(server: StandInServer) {
        // On path /cashier/page under a listed host, dataJson is posted as JSON to the server.
        // replaceFields maps order_id, and the test expects the page URL's order_id value in the
        // posted body.
        val config = JSONObject().put("path", "/cashier/page").put("hostList", JSONArray().put("h5.pay-api.example"))
            .put("url", server.baseUrl() + "h5/prefetch").put("contentType", "JSON")
            .put("dataJson", JSONObject().put("order_id", ""))
            .put("replaceFields", JSONArray().put(JSONObject().put("path", "order_id").put("key", "order_id")))
        // The setting holds the config list under prefetch_data.
        setting("webview_prefetch_config", JSONObject().put("prefetch_data", JSONArray().put(config)).toString())
    }

    @Test
    fun pagePrefetchedDataReachesPage() {
        // A server of its own for this test, stopped once the answer arrives.
        val server = StandInServer.start(File("stubs/data"))
        // The stand-in answers with the request body it received.
        server.handle("h5/prefetch") { it.body }
        prefetchConfig(server)

        val activity = open("https://h5.pay-api.example/cashier/page?order_id=o1")
        activity.registry.invoke("ttcjpay.prefetchData", """{"path":"/cashier/page"}""", "7")

        val webView = shadowOf(activity.webView)
        // The request runs off the main thread: up to 400 rounds of 10 ms sleep and 100 ms of
        // looper time until the answer with order_id o1 reaches the page.
        repeat(400) {
            if (webView.lastEvaluatedJavascript?.contains("\"order_id\":\"o1\"") == true) {
                server.stop()
                return
            }
            Thread.sleep(10)
            idle(100)
        }
        fail("prefetched data not answered: " + webView.lastEvaluatedJavascript)
    }

    @Test
    fun pageOnAHostNotListedGetsNoPrefetchedData() {
        val server = StandInServer.start(File("stubs/data"))
        prefetchConfig(server)

        // h5b.pay-api.example is not in hostList, so the answer must carry error_code -1.
        val activity = open("https://h5b.pay-api.example/cashier/page?order_id=o2")
        activity.registry.invoke("ttcjpay.prefetchData", """{"path":"/cashier/page"}""", "8")
        idle()

        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.contains("\"error_code\":-1"))
        server.stop()
    }

    // ---- camera and files: the camera only after the user allows; chosen images reach the page ----

    @Test
    fun trustedPageGetsCameraOnlyAfterUserAllows() {
        // /face on a whitelisted host asks for the camera.
        val activity = open("https://h5.pay-api.example/face")
        val granted = mutableListOf<String>()
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://h5.pay-api.example/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted += resources }
            override fun deny() { granted += "denied" }
        }
        activity.chromeClient.onPermissionRequest(request)
        idle()
        // Nothing is granted yet; a confirm dialog is shown first.
        assertTrue(granted.isEmpty())

        // Confirm grants exactly the requested video capture.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cj_pay_common_dialog_confirm_btn_view).performClick()
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)

        activity.chromeClient.onPermissionRequest(request)
        idle()
        // The second request is cancelled, which must call deny.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cj_pay_common_dialog_cancel_btn_view).performClick()
        assertEquals("denied", granted.last())
    }

    /** Opens the chooser of the page's image input and taps [button]; gives what then reaches the page. */
    private fun chooseImage(activity: CJPayH5Activity, button: Int): () -> List<Uri>? {
        var received: List<Uri>? = null
        // The callback keeps the URIs as a list, and a null stays null.
        activity.chromeClient.onShowFileChooser(activity.webView, { received = it?.toList() }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })
        // The result arrives only after the picked activity returns, so a reader lambda is
        // returned instead of a value.
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        return { received }
    }

    @Test
    fun imagePickedFromTheAlbumInTheChooserReachesThePage() {
        val activity = open("https://h5.pay-api.example/upload")
        // Storage permission is granted before picking from the album.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File(activity.cacheDir, "card.jpg").apply { writeText("jpeg") }
        val picked = Uri.parse("content://media/external/images/media/7")
        // Registers Album under authority media, so the picked content URI resolves to the image's
        // file path.
        Robolectric.setupContentProvider(Album::class.java, "media").path = image.path

        val received = chooseImage(activity, R.id.cj_pay_action_chooser_gallery)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick returns the content URI, as a gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // 600 ms of looper time lets the result reach the page.
        idle(600)

        // The page gets a file URI of the resolved path, not the content URI.
        assertEquals(listOf(Uri.fromFile(image)), received())
    }

    @Test
    fun photoTakenWithTheCameraInTheChooserReachesThePage() {
        val activity = open("https://h5.pay-api.example/upload")
        // Camera permission is granted before the photo button is tapped.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        val received = chooseImage(activity, R.id.cj_pay_action_chooser_photo)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes the photo into the file it was handed.
        val photo = activity.getExternalFilesDir("caijing/images")!!.listFiles()!!.single().apply { writeText("jpeg") }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idle(600)

        assertEquals(listOf(Uri.fromFile(photo)), received())
    }

    @Test
    fun videoInputAsksForPermissionsThenOpensTheCamcorderItsHintNames() {
        val activity = open("https://h5.pay-api.example/upload")
        activity.chromeClient.onShowFileChooser(activity.webView, {}, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("video/*", "capture=camcorder")
            override fun isCaptureEnabled() = true
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))

        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        // The array holds zeros, and 0 is PERMISSION_GRANTED, so every requested permission counts
        // as allowed.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // The recorded video comes back to the page through WebView's own parseResult, which needs a real WebView.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    /** The gallery's media store: answers the picked image's file path. */
    class Album : ContentProvider() {
        /**
         * Set on the instance that setupContentProvider returns.
         */
        var path = ""
        override fun onCreate() = true
        /**
         * Any query, for any URI, gives one row whose _data column holds path.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
