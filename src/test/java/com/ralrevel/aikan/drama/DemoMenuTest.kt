/*
 * Starts the drama SDK as if in a new process before each test, then drives its demo menu and the
 * screens it opens through Robolectric. Each test builds an activity, clicks views by id and
 * checks the result through the next started intent, the latest toast or dialog, or a text view's
 * content. The SDK keeps login, favourites and orders between calls, so tests rely on an order
 * inside themselves: the pay test logs in before it buys, and the menu test visits every screen
 * before it reads the API log.
 */
package com.ralrevel.aikan.drama

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.bytedance.sdk.djx.DJXSdk
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.AppStartTest.Companion.texts
import com.ralrevel.aikan.AppStartTest.Companion.waitFor
import com.ralrevel.aikan.R
import com.ralrevel.aikan.login.LoginActivity
import com.ralrevel.aikan.login.PayActivity
import com.ralrevel.aikan.login.PayApiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The content SDK's demo menu and the screens it opens, after the app has started the SDK. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DemoMenuTest {

    @Before
    fun startTheSdk() {
        // The drama SDK keeps its login, favourites and orders for the process: start it as in a new one.
        DJXSdk::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
        AppStartTest.setUp()
        // The reset must come before the app starts, so that the start builds a new service rather
        // than reusing the one from the previous test.
        AppStartTest.startAndAgree()
        // Every test calls SDK-backed screens, so setup does not return until the SDK reports a
        // successful start.
        waitFor("DJX start") { DJXSdk.isStartSuccess() }
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its views and
     * listeners exist when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /**
     * With an id missing from the layout, findViewById yields null and the click throws, so a
     * wrong id fails loudly instead of doing nothing.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun menuOpensEachScreenAndTheListScreensOpenTheirPlayer() {
        val menu = open(DramaActivity::class.java)
        // Nine buttons, each paired with the screen it must start; mapOf keeps insertion order, so
        // the screens open in this order and all their SDK calls come before the log check at the
        // end.
        val buttons = mapOf(
            R.id.btn_drama_home to DramaHomeActivity::class.java, R.id.btn_drama_api to DramaApiActivity::class.java,
            R.id.btn_drama_api_log to DramaApiLogActivity::class.java, R.id.btn_drama_draw to DrawDramaConfigActivity::class.java,
            R.id.btn_drama_card to DramaCardConfigActivity::class.java, R.id.btn_drama_custom_detail to DramaDetailConfigActivity::class.java,
            R.id.btn_drama_pay_api to PayApiActivity::class.java, R.id.btn_drama_login to LoginActivity::class.java,
            R.id.btn_drama_pay to PayActivity::class.java)
        for ((id, screen) in buttons) {
            menu.click(id)
            // nextStartedActivity removes the intent from the shadow's queue, so each click is
            // checked against its own intent; a click that starts nothing returns null and the
            // next line fails.
            val intent = shadowOf(menu).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // The screen is built from the captured intent, so any extras the menu put in it reach
            // the screen.
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            if (activity is DramaHomeActivity) {
                // The home screen's list has no id, so it is taken as the first child of the
                // content frame and must stay a ListView for this cast to hold.
                val list = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
                // A null adapter counts as zero, so the wait covers the time before the screen
                // attaches its adapter.
                waitFor("dramas") { (list.adapter?.count ?: 0) > 0 }
                // Clicks position 0 with no view and id 0; only the position is needed for the
                // player intent checked next.
                list.performItemClick(null, 0, 0)
                val player = shadowOf(activity).nextStartedActivity
                assertEquals(DramaDetailActivity::class.java.name, player.component!!.className)
                // The player is only built, so the check is that it starts from the home screen's
                // intent without throwing.
                Robolectric.buildActivity(DramaDetailActivity::class.java, player).setup()
            }
        }
        // The log screen shows the SDK calls made above.
        assertTrue(open(DramaApiLogActivity::class.java).window.decorView.let { texts(it) }.any { "request" in it })
    }

    @Test
    fun apiScreenFavoursListsAndShowsLockedEpisodes() {
        val api = open(DramaApiActivity::class.java)
        // Picks the third user action, which the toasts below show as favour; the looper is idled
        // so the spinner's selection listener runs before confirm is clicked.
        api.findViewById<Spinner>(R.id.sp_user_action).setSelection(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A drama id that is no number fails as an unknown drama; an index that is none is not needed to favour.
        api.findViewById<EditText>(R.id.et_drama_id).setText("99999999999999999999")
        api.click(R.id.btn_user_action_confirm)
        waitFor("not favoured") { ShadowToast.getTextOfLatestToast()?.startsWith("用户行为：favor 失败") == true }
        api.findViewById<EditText>(R.id.et_drama_id).setText("1002")
        api.findViewById<EditText>(R.id.et_drama_index).setText("x")
        api.click(R.id.btn_user_action_confirm)
        waitFor("favoured") { ShadowToast.getTextOfLatestToast() == "用户行为：favor 成功" }
        api.click(R.id.btn_get_favor_list)
        waitFor("favourites") { "长街旧梦" in api.text(R.id.tv_drama_favor_info) }

        api.findViewById<EditText>(R.id.et_ep_status_drama_id).setText("1001")
        // With 20 free episodes, the locked list is expected to begin at episode 21, so the text
        // starts with "21,22,".
        api.findViewById<EditText>(R.id.et_ep_status_free_set).setText("20")
        api.click(R.id.btn_get_episodes_status)
        waitFor("locked episodes") { api.text(R.id.tv_episodes_status_info).startsWith("21,22,") }

        api.click(R.id.btn_get_drama_history)
        waitFor("history") { api.text(R.id.tv_drama_history_info).startsWith("[") }
        api.click(R.id.btn_clear_drama_history)
        // Clearing leaves the history text empty, so the wait depends on history having been shown
        // just above.
        waitFor("history cleared") { api.text(R.id.tv_drama_history_info).isEmpty() }

        api.click(R.id.btn_request_all_drama)
        waitFor("list") { ShadowToast.getTextOfLatestToast() == "请求成功" }
    }

    /**
     * Opens the login dialog, types the uid, confirms and waits until the dialog closes; the
     * caller reads the resulting toast and tips text.
     */
    private fun logIn(login: LoginActivity, uid: String) {
        login.click(R.id.btn_login_login)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_login_uid).setText(uid)
        dialog.findViewById<View>(R.id.tv_login_btn_login).performClick()
        waitFor("login") { !dialog.isShowing }
    }

    @Test
    fun signedLoginAndLogout() {
        val login = open(LoginActivity::class.java)
        assertEquals("未登录", login.text(R.id.tv_login_tips))
        login.click(R.id.btn_login_login)
        // Confirms with an empty uid field; the toast is read at once, and the next logIn opens a
        // new dialog through getLatestDialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_login_btn_login).performClick()
        assertEquals("用户uid为空", ShadowToast.getTextOfLatestToast())

        logIn(login, "u42")
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals("已登录：u42", login.text(R.id.tv_login_tips))
        login.click(R.id.btn_login_logout)
        waitFor("logout") { login.text(R.id.tv_login_tips) == "未登录" }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vipPurchaseGoesToThePaySdkAndStaysUnpaid() {
        // Logs in first, so the pay screens act for a user, here u43.
        logIn(open(LoginActivity::class.java), "u43")
        val pay = open(PayActivity::class.java)
        pay.click(R.id.btn_pay_pay_drama)
        // No drama id has been entered on this screen, so paying for a drama stops at the toast.
        assertEquals("短剧id为空", ShadowToast.getTextOfLatestToast())
        pay.click(R.id.btn_pay_pay_vip)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("开通会员", dialog.findViewById<TextView>(R.id.tv_vip_title).text.toString())
        val combos = dialog.findViewById<ViewGroup>(R.id.ll_vip_combos)
        // The combos arrive asynchronously; two buttons are expected, the first labelled with its
        // price.
        waitFor("combos") { combos.childCount == 2 }
        assertEquals("月度会员 ¥25.0", (combos.getChildAt(0) as Button).text.toString())
        combos.getChildAt(0).performClick()
        // Picking a combo closes the dialog at once; the order it made, vip_month, is read back on
        // the pay API screen below.
        assertFalse(dialog.isShowing)

        val api = open(PayApiActivity::class.java)
        api.click(R.id.btn_pay_api_order)
        waitFor("order") { "vip_month" in api.text(R.id.tv_pay_api_info) }
        api.click(R.id.btn_pay_api_vip)
        // The purchase went to the pay SDK but was not paid, so the VIP state stays false.
        waitFor("vip state") { api.text(R.id.tv_pay_api_info).contains("isVip=false") }
        api.click(R.id.btn_pay_api_combos)
        waitFor("combos") { "drama_all" in api.text(R.id.tv_pay_api_info) }
    }
}
