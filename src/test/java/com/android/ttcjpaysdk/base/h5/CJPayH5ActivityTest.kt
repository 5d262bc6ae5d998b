package com.android.ttcjpaysdk.base.h5

import android.app.Application
import android.os.Looper
import app.h5.cache.FileChooserClient
import app.h5.cache.H5ActivityRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.json.JSONArray
import org.json.JSONObject
import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebChromeClient
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import com.alralin.empay.R
import org.robolectric.shadows.ShadowDialog
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import java.lang.ref.WeakReference
import app.settings.SettingsManager
import standin.StandInServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheme.launcher.H5SchemeLauncher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CJPayH5ActivityTest {

    private fun open(url: String): CJPayH5Activity {
        val app: Application = RuntimeEnvironment.getApplication()
        H5SchemeLauncher.Builder().withContext(app).withUrl(url).build().launch()
        return Robolectric.buildActivity(CJPayH5Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun schemeLauncherOpensPageWithBridgeAndFileChooser() {
        val url = "https://h5.pay-api.example/usercenter/cards?merchant_id=m1&app_id=a1"
        val activity = open(url)

        val webView = shadowOf(activity.webView)
        assertEquals(url, webView.lastLoadedUrl)
        assertTrue(webView.webChromeClient is FileChooserClient)
        assertTrue(webView.getJavascriptInterface(CJPayJsbRegistry.JS_NAME) is CJPayJsbRegistry)
    }

    @Test
    fun pagePrefetchedDataReachesPage() {
        val server = StandInServer.start(File("stubs/data"))
        // The stand-in answers with the request body it received.
        server.handle("h5/prefetch") { it.body }
        ActionInfo.context = RuntimeEnvironment.getApplication()
        val config = JSONObject().put("path", "/cashier/page").put("hostList", JSONArray().put("h5.pay-api.example"))
            .put("url", server.baseUrl() + "h5/prefetch").put("contentType", "JSON")
            .put("dataJson", JSONObject().put("order_id", ""))
            .put("replaceFields", JSONArray().put(JSONObject().put("path", "order_id").put("key", "order_id")))
        SettingsManager.getInstance().putSetting("webview_prefetch_config",
            JSONObject().put("prefetch_data", JSONArray().put(config)).toString())

        val activity = open("https://h5.pay-api.example/cashier/page?order_id=o1")
        activity.registry.invoke("ttcjpay.prefetchData", """{"path":"/cashier/page"}""", "7")

        val webView = shadowOf(activity.webView)
        repeat(400) {
            if (webView.lastEvaluatedJavascript?.contains("\"order_id\":\"o1\"") == true) {
                server.stop()
                return
            }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        fail("prefetched data not answered: " + webView.lastEvaluatedJavascript)
    }

    @Test
    fun pageNotFinishedInTimeIsReported() {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String, params: Map<String, String>) { events += name to params }
            override fun onMonitor(name: String, code: Int, json: JSONObject?) {}
            override fun onPayCallback(result: TTCJPayResult?) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>?) {}
        })
        try {
            val url = "https://h5.pay-api.example/slow/page"
            val activity = open(url)
            shadowOf(activity.webView).webViewClient.onPageStarted(activity.webView, url, null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

            val timeout = events.single { it.first == "wallet_rd_webview_page_timeout" }.second
            assertEquals("/slow/page", timeout["path"])
            assertEquals("10000", timeout["timeout"])
        } finally {
            GaltaNorCallBackCenter.getInstance().setObserver(null)
        }
    }

    @Test
    fun trustedPageGetsCameraOnlyAfterUserAllows() {
        val activity = open("https://h5.pay-api.example/face")
        val granted = mutableListOf<String>()
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://h5.pay-api.example/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted += resources }
            override fun deny() {}
        }
        activity.chromeClient.onPermissionRequest(request)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted.isEmpty())

        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.cj_pay_common_dialog_confirm_btn_view).performClick()
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }

    @Test
    fun pageNamesItselfThenCloseWebviewFinishesIt() {
        val activity = open("https://h5.pay-api.example/a")
        activity.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w1"}""", "1")
        assertEquals("w1", activity.f1())

        H5ActivityRegistry.closeAll(listOf("w1"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageOutsideWhitelistCannotCallBridge() {
        val activity = open("https://other.example/a")
        activity.registry.invoke("ttcjpay.setWebviewInfo", """{"id":"w2"}""", "1")
        assertEquals("", activity.f1())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun imagePickedFromTheAlbumInTheChooserReachesThePage() {
        val activity = open("https://h5.pay-api.example/upload")
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File(activity.cacheDir, "card.jpg").apply { writeText("jpeg") }
        val picked = Uri.parse("content://media/external/images/media/7")
        Robolectric.setupContentProvider(Album::class.java, "media").path = image.path
        var received: List<Uri>? = null
        activity.chromeClient.onShowFileChooser(activity.webView, { received = it?.toList() }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })

        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.cj_pay_action_chooser_gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertEquals(listOf(Uri.fromFile(image)), received)
    }

    /** The gallery's media store: answers the picked image's file path. */
    class Album : ContentProvider() {
        var path = ""
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
