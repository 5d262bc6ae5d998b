/*
 * Drives MainActivity through app start with Robolectric and checks consent handling, SDK
 * start-up, the cashier settings bridge and the home tab bar. The companion object starts one
 * StandInServer for the whole class and routes the listed hosts to it. It also installs a default
 * ProxySelector that rejects any host but 127.0.0.1. Before each test, setUp installs the Picasso
 * provider and serves the home tab list; a test may call serveTabs again before starting the
 * activity to change that answer. waitFor idles the main looper until a condition holds, and
 * startAndAgree accepts the consent dialog.
 */
package com.ralrevel.aikan

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.settings.SettingsManager
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.android.ttcjpaysdk.base.h5.CJPayJsbRegistry
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.dp.DPSdk
import com.google.android.material.tabs.TabLayout
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.DJXStartEvent
import com.squareup.picasso.PicassoProvider
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pay.core.ActionInfo
import standin.StandInServer
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Starts the app as Android does (App from the manifest, then the launcher activity) against the
 * stand-in server, and passes the first-start consent dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    companion object {
        /**
         * One server serves every test in the class. setUp registers the tab answer again before
         * each test.
         */
        val server: StandInServer = StandInServer.start(File("stubs/data"))
            .pointHere("backend.example", "203.0.113.10", "advert-api.example", "ads.example", "djx.example", "pay-api.example",
                "settings-host.example")

        init {
            // Only the stand-in server may be reached.
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI): List<Proxy> {
                    if (uri.host != "127.0.0.1") throw IOException("no outside host in tests: $uri")
                    return listOf(Proxy.NO_PROXY)
                }

                // Nothing is done on a failed connection; select has already accepted or rejected
                // the host.
                override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
            })
        }

        fun setUp() {
            // Android installs the manifest's content providers at start; Robolectric leaves that to the test.
            Robolectric.setupContentProvider(PicassoProvider::class.java, "com.ralrevel.aikan.com.squareup.picasso")
            serveTabs(File("stubs/data/tab/getInfoByType.json").readText())
        }

        /** Answers the home tab list (cate 1) with these tabs, their icons served here; other lists from their files. */
        fun serveTabs(tabs: String) {
            // The tab JSON points its icons at 203.0.113.10. Rewriting that prefix to the server's
            // base URL makes the icons load from this server.
            val here = tabs.replace("http://203.0.113.10/", server.baseUrl())
            // The match is on the raw body text, so the request must contain "cate":1 written
            // without spaces.
            server.handle("tab/getInfoByType") { if (it.body.contains("\"cate\":1")) here else null }
        }

        /**
         * Fails the test, naming what, once timeoutMs has passed (15 s by default). Each round
         * idles the main looper, then sleeps 20 ms so background threads can make progress.
         */
        fun waitFor(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }

        /** Every text shown under a view. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Expects the first start to leave the consent dialog as the latest dialog. Its positive
         * button accepts consent before the activity is returned.
         */
        fun startAndAgree(): MainActivity {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val consent = ShadowDialog.getLatestDialog() as AlertDialog
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return activity
        }
    }

    @Before
    fun installProvidersAndServeTabIconsHere() = setUp()

    @Test
    fun consentStartsTheSdks() {
        val started = mutableListOf<Boolean>()
        // Collects each DJXStartEvent result. The listener is removed before the asserts.
        val listener = IBusListener { if (it is DJXStartEvent) started.add(it.isSuccess) }
        Bus.getInstance().addListener(listener)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("aikan_umeng_key", Context.MODE_PRIVATE)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Before consent nothing may start: no start event, and the Umeng init flag is still unset
        // in prefs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started.isEmpty())
        assertFalse(prefs.getBoolean("aikan_umeng_init", false))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("DJX start") { started.isNotEmpty() && DPSdk.isStartSuccess() }
        // EASdk initialisation shows up as its app-id request to the server.
        waitFor("EASdk init") { server.received().any { it.path == "api/advert/getAdvertAppId" } }
        Bus.getInstance().removeListener(listener)

        // Exactly one start event, and it reports success.
        assertEquals(listOf(true), started)
        assertTrue(DJXSdk.isStartSuccess())
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey)
        assertTrue(prefs.getBoolean("aikan_umeng_init", false))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun payStartFetchesTheCashierSettingsThatTheBridgeAnswers() {
        // Clearing SettingsManager.prefs means the settings_flag checked below must come from the
        // fetch done during this start.
        ActionInfo.context = RuntimeEnvironment.getApplication()
        SettingsManager.prefs = null
        startAndAgree()
        waitFor("cashier settings") { SettingsManager.getInstance().getSetting("settings_flag") == "true" }
        // The settings request must name the new_galtanor_theme_info and ab_settings callers.
        assertTrue(server.received().any { it.path == "service/settings/v3/" && it.query.contains("caller_name=new_galtanor_theme_info,ab_settings,") })

        val page = Robolectric.buildActivity(CJPayH5Activity::class.java, Intent(RuntimeEnvironment.getApplication(), CJPayH5Activity::class.java)
            .putExtra("url", "https://cashier.pay-api.example/wallet")).setup().get()
        (shadowOf(page.webView).getJavascriptInterface(CJPayJsbRegistry.JS_NAME) as CJPayJsbRegistry).call("ttcjpay.getSettings", "", "1")
        // Calling ttcjpay.getSettings through the registered JS interface makes the bridge reply
        // by evaluating JavaScript in the page. Idling runs that reply, which must carry the
        // fetched galtanor_sec_domain list.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.contains("\"galtanor_sec_domain\":[\".mall-partner.example\"]"))
    }

    @Test
    fun declinedConsentClosesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Declining consent finishes the activity.
        assertTrue(activity.isFinishing)
    }

    private fun tabsOf(activity: MainActivity): TabLayout = activity.findViewById(R.id.tl_tabs)

    /**
     * Reads one pixel 4 px below the icon's centre. For a 48×48 bitmap, for example, that is (24,
     * 28).
     */
    private fun iconColor(tab: TabLayout.Tab?): Int =
        (tab!!.icon as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2 + 4) }

    @Test
    fun homeScreenShowsTheBackendTabsWithTheaterSelected() {
        val activity = startAndAgree()
        val tabs = tabsOf(activity)
        // The data file yields four tabs, and the one selected must be 剧场.
        waitFor("tabs") { tabs.tabCount == 4 }
        assertEquals(listOf("剧场", "追剧", "视频", "我的"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("剧场", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertTrue(server.received().any { it.path == "tab/getInfoByType" && it.body.contains("\"cate\":1") })

        // Selected icon red, the others grey.
        waitFor("tab icons") {
            // Icons arrive asynchronously, hence the polling. A null icon on tabs 1 to 3 keeps the
            // wait going.
            iconColor(tabs.getTabAt(0)) == 0xFFFF4D4F.toInt() && (1 until 4).all {
                tabs.getTabAt(it)?.icon != null && iconColor(tabs.getTabAt(it)) == 0xFF8C8C8C.toInt()
            }
        }
        waitFor("theater dramas") {
            activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.drama_theater_recyclerview)
                ?.adapter?.itemCount ?: 0 > 1
        }
        // A further 300 ms and an idle let late image loads finish before the screen is drawn.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The screenshot is only written to target/screen.png; nothing asserts on it.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun firstTabKeepsItsSelectedIconWithoutTheaterOrVideo() {
        // Removes every line that names 剧场 or 视频 from the data file, leaving two tabs. The first
        // must still be selected and tinted as selected.
        serveTabs(File("stubs/data/tab/getInfoByType.json").readText().replace(Regex(".*\"(剧场|视频)\".*\n"), ""))
        val tabLayout = tabsOf(startAndAgree())
        waitFor("tab icons") { tabLayout.tabCount == 2 && (0 until 2).all { tabLayout.getTabAt(it)?.icon != null } }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tabLayout.selectedTabPosition)
        assertEquals(listOf(0xFFFF4D4F.toInt(), 0xFF8C8C8C.toInt()), (0 until 2).map { iconColor(tabLayout.getTabAt(it)) })
    }

    @Test
    fun homeScreenSkipsAnUnknownTabAndFallsBackWhenTheBackendListsNone() {
        // Renaming one tab's fragment class to an unknown one makes the start skip that tab,
        // leaving three. Consent is never accepted here, yet the tabs still load.
        serveTabs(File("stubs/data/tab/getInfoByType.json").readText().replace("main.MyVideoDrawFragment", "main.NoSuchFragment"))
        val tabs = tabsOf(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        waitFor("tabs") { tabs.tabCount == 3 }
        assertEquals(listOf("剧场", "追剧", "我的"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        // Both a null data field and an empty list must fall back to the five default tabs.
        for (answer in listOf("null", "{\"list\": []}")) {
            serveTabs("{\"code\": 0, \"msg\": \"ok\", \"data\": $answer}")
            val defaults = tabsOf(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            waitFor("default tabs for $answer") { defaults.tabCount == 5 }
        }
    }

    @Test
    fun homeScreenFallsBackToTheDefaultTabsWhenTheBackendIsUnreachable() {
        // Nothing normally listens on port 1 of localhost, so the tab request fails. The finally
        // block restores the backend address with pointHere even if an assertion throws.
        System.setProperty("backend.example", "http://127.0.0.1:1/")
        try {
            val tabs = tabsOf(startAndAgree())
            waitFor("default tabs") { tabs.tabCount == 5 }
            assertEquals(listOf("主页", "剧场", "追剧", "视频", "我的"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
            assertEquals("剧场", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
            // The failed ad-configuration fetch is not tried again for a day.
            waitFor("ad config given up") { !unnamed.ExpiringPrefs.isExpired(tabs.context, com.ralrevel.aikan.constants.AdConstants.EXPIRE_KEY) }
            // The first default tab is the drama feed, built once the drama SDK started.
            tabs.getTabAt(0)!!.select()
            // single() fails unless exactly one DrawDramaFragment exists. Its fl_container is then
            // polled until the feed adds a child.
            val feed = (tabs.context as MainActivity).supportFragmentManager.fragments.filterIsInstance<com.ralrevel.aikan.main.DrawDramaFragment>().single()
            waitFor("drama feed") { feed.view!!.findViewById<android.view.ViewGroup>(R.id.fl_container).childCount > 0 }
        } finally {
            server.pointHere("backend.example")
        }
    }
}
