package com.android.ttcjpaysdk.base.h5

import android.app.Application
import app.h5.cache.FileChooserClient
import app.h5.cache.H5ActivityRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
}
