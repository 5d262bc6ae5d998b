/*
 * Opens the settings list and checks the rows it builds from the backend's answer, or the default
 * rows when the answer has no data or the request fails. Two tests start their own server from
 * stubs/data and stop it in finally; the pointTheBackendBack hook returns the backend property to
 * the shared server after each test. The first test also follows each row to its screen and checks
 * which files and preferences clearing removes.
 */
package com.ralrevel.aikan.drama

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.AppStartTest.Companion.waitFor
import com.ralrevel.aikan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The settings list, opened by class name as the "My" page's tab does. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun pointTheBackendBack() {
        // Tests point the backend property at their own server or at a failing address, so it is
        // restored after each one.
        AppStartTest.server.pointHere("backend.example")
    }

    /**
     * Returns the screen together with its settings list.
     */
    private fun open(): Pair<SettingActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(Class.forName("com.ralrevel.aikan.drama.SettingActivity") as Class<SettingActivity>).setup().get()
        return activity to activity.findViewById(R.id.my_setting_recycler)
    }

    /**
     * Waits until the adapter holds exactly count rows, then lays out at 1000 by 4000 so each row
     * has a bound holder; a row outside that height would fail the !!.
     */
    private fun RecyclerView.rows(count: Int): List<android.view.View> {
        waitFor("$count settings") { adapter?.itemCount == count }
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until count).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun name(row: android.view.View) = row.findViewById<TextView>(R.id.my_home_text).text.toString()

    @Test
    fun serverListOpensPagesScreensAndClearsData() {
        // A server of its own, so the request it receives can be inspected alone; it is stopped in
        // finally.
        val backend = StandInServer.start(File("stubs/data")).pointHere("backend.example")
        val account = app.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)
        account.edit().putString("aikan_token", "t1").commit()
        // The lib directory sits beside the cache under the app's data directory, and this file
        // must survive clearing while the file under filesDir is removed.
        val kept = File(app.cacheDir.parentFile, "lib/kept.so").apply { parentFile!!.mkdirs(); writeText("") }
        val stored = File(app.filesDir, "stored.txt").apply { writeText("x") }
        try {
            val (activity, list) = open()
            val rows = list.rows(3)
            // Exactly one tab/getInfoByType request is expected, asking for category 3 and sending
            // version code 1 in a header.
            val request = backend.received().single { it.path == "tab/getInfoByType" }
            assertTrue(request.body.contains("\"cate\":3"))
            assertEquals(listOf("1"), request.headers["X-Version-Code"])
            // The three rows come from the server's answer, not the default list.
            assertEquals(listOf("关于我们", "系统版本", "清理缓存"), rows.map(::name))

            rows[0].performClick()
            val page = shadowOf(activity).nextStartedActivity
            val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
            // WebViewActivity's WebView is the first child of its content frame.
            val webView = web.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            assertEquals("https://terms.example/about", shadowOf(webView as android.webkit.WebView).lastLoadedUrl)

            rows[1].performClick()
            val version = Robolectric.buildActivity(VersionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertEquals("1.0.0", version.findViewById<TextView>(R.id.version_text).text.toString())

            rows[2].performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idles the looper so the clearing finishes before files and preferences are checked.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertFalse(stored.exists())
            assertTrue(kept.exists())
            // Clearing also removes the login token.
            assertEquals(null, account.getString("aikan_token", null))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anAnswerWithoutDataShowsTheDefaultList() {
        val backend = StandInServer.start(File("stubs/data")).pointHere("backend.example")
        // A successful reply with null data falls back to the four default rows.
        backend.answer("tab/getInfoByType", """{"code": 0, "msg": "ok", "data": null}""")
        try {
            assertEquals(listOf("隐私协议", "用户协议", "系统版本", "清理缓存"), open().second.rows(4).map(::name))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun unreachableServerShowsTheDefaultListAndTheLoginButtonFollowsTheToken() {
        // The request to this address fails, which must also give the default rows.
        System.setProperty("backend.example", "http://127.0.0.1:1/")
        val account = app.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)
        account.edit().putString("aikan_token", "t1").commit()
        val (activity, list) = open()
        assertEquals(listOf("隐私协议", "用户协议", "系统版本", "清理缓存"), list.rows(4).map(::name))

        val login = activity.findViewById<Button>(R.id.login_button)
        // The button text follows the stored token: with t1 present it offers logout.
        assertEquals("退出登录", login.text.toString())
        login.performClick()
        assertEquals("点击登录", login.text.toString())
        // Logging out removes the token and switches the button to login.
        assertEquals(null, account.getString("aikan_token", null))
        login.performClick()
        // With no token, the same button starts PhoneLoginActivity.
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
