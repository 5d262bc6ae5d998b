/*
 * Opens the player on a chosen episode of the first recommended drama and checks how locked
 * episodes are unlocked: by a fully watched reward ad, freely when the reward ad is switched off,
 * or through the CSJ fallback or a free unlock when no ad arrives within 10 seconds. Setup starts
 * the main screen, accepts its dialog and waits until both the drama SDK and the ad SDK have
 * started. The player's state is read as the joined texts of its container, and the reward dialogs
 * are found among Robolectric's shown dialogs by the views they hold.
 */
package com.ralrevel.aikan.drama

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.constants.AdConstants
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The player and its unlock gate, opened as the theater opens a drama, after the app has started. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UnlockGateTest {
    /**
     * pointHere returns the server, so the ad network property points at the shared server before
     * any test runs.
     */
    private val server = AppStartTest.server.pointHere("adnetwork.example")

    @Before
    fun startApp() {
        // Registers Picasso's provider under the app's authority, so image loading on the screens
        // below finds it.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.ralrevel.aikan.com.squareup.picasso")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        (ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("DJX start") { DJXSdk.isStartSuccess() }
        // The ad SDK's start is seen as its request to api/advert/getAdvertAppId reaching the
        // server.
        waitFor("EASdk init") { server.received().any { it.path == "api/advert/getAdvertAppId" } }
    }

    /**
     * Allows 30000 ms, longer than AppStartTest's own waitFor default, for the ad flows.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = AppStartTest.waitFor(what, 30000, condition)

    /**
     * Asks the SDK for one recommended drama and opens the player on the given episode; onError
     * does nothing, so a failed request shows up as the wait timing out.
     */
    private fun open(index: Int): DramaDetailActivity {
        var drama: DJXDrama? = null
        DJXSdk.service().requestAllDramaByRecommend(1, 1, object : IDJXService.IDJXDramaCallback {
            override fun onSuccess(dramas: List<DJXDrama>, info: Map<String, Any>?) { drama = dramas[0] }
            override fun onError(code: Int, msg: String) {}
        })
        waitFor("drama") { drama != null }
        // The index chooses the episode: 1 plays free, while 21, 31, 41 and 51 are locked in the
        // tests below.
        drama!!.index = index
        // The player reads the drama from this static field rather than from the intent.
        DramaDetailActivity.outerDrama = drama
        val intent = Intent(RuntimeEnvironment.getApplication(), DramaDetailActivity::class.java)
        return Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Joins every text in the player container with "|", so states are checked with contains.
     */
    private fun state(activity: DramaDetailActivity): String =
        AppStartTest.texts(activity.findViewById(R.id.fl_container)).joinToString("|")

    @Test
    fun freeEpisodePlays() {
        val activity = open(1)
        waitFor("playing") { state(activity).contains("播放中") }
    }

    private fun confirmRewardAndWatch(activity: DramaDetailActivity, finish: Boolean) {
        val confirm = waitForDialog().findViewById<TextView>(R.id.reward_confirm_button)
        confirm.performClick()
        var ad: Dialog? = null
        // The reward ad is taken as the last showing dialog with a button1.
        waitFor("reward ad") { ad = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(android.R.id.button1) != null }; ad != null }
        // Finishing clicks that button; otherwise the ad is dismissed before the end.
        if (finish) ad!!.findViewById<Button>(android.R.id.button1).performClick() else ad!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun button(activity: DramaDetailActivity, text: String): Button = button(activity.findViewById(R.id.fl_container), text)!!

    /**
     * Depth-first search for a Button whose text is exactly the given text; null if none exists
     * below v.
     */
    private fun button(v: android.view.View, text: String): Button? = if (v is Button && v.text == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it), text) } }

    private fun waitForDialog(): Dialog {
        var d: Dialog? = null
        // The unlock dialog is the last showing dialog holding the reward confirm button.
        waitFor("reward dialog") { d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.reward_confirm_button) != null }; d != null }
        return d!!
    }

    @Test
    fun lockedEpisodeOpensOnlyAfterAFinishedRewardAd() {
        val activity = open(21)
        waitFor("locked") { state(activity).contains("未解锁") }
        confirmRewardAndWatch(activity, finish = false)
        // Closing the ad early gives the must-watch-fully toast and leaves the episode locked.
        assertEquals("激励广告必须观看完毕才能解锁新剧集", ShadowToast.getTextOfLatestToast())
        assertTrue(state(activity).contains("未解锁"))

        button(activity, "解锁本集").performClick()
        confirmRewardAndWatch(activity, finish = true)
        waitFor("unlocked") { state(activity).contains("播放中") }
    }

    @Test
    fun switchedOffRewardAdUnlocksFreely() {
        // With the reward-ad flag off, confirming the dialog unlocks without any ad.
        AdConstants.REWARD_AD_TAB = false
        val activity = open(31)
        waitForDialog().findViewById<TextView>(R.id.reward_confirm_button).performClick()
        waitFor("unlocked") { state(activity).contains("播放中") }
        assertTrue(ShadowToast.showedToast("久等了，新的剧集已经解锁咯～"))
    }

    /** Confirms the unlock of a locked episode while no reward ad can be had, and waits out the 10 s. */
    private fun unlockWithoutAd(index: Int): DramaDetailActivity {
        val activity = open(index)
        waitForDialog().findViewById<TextView>(R.id.reward_confirm_button).performClick()
        // The ad request puts a view into rewardContainer; 10 seconds later, with no ad, the
        // container is emptied again.
        waitFor("ad request") { activity.rewardContainer!!.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(0, activity.rewardContainer!!.childCount)
        return activity
    }

    @Test
    fun rewardAdNotLoadedWithinTenSecondsFallsBackToCsjOrUnlocksFreely() {
        // No reward ad kept from an earlier load, and none to be had.
        cache.store.memory.core.AdCacheManager.getInstance().remove(adutil.AdType.REWARDVIDEOAD.toString())
        // An empty ad list means no reward ad can be loaded.
        server.answer("api/advert/getAdvertList", """{"code": 200, "msg": "ok", "data": []}""")
        try {
            // The configuration (fetched at start) turns the CSJ fallback on: its reward ad must be watched.
            waitFor("ad configuration") { AdConstants.REWARD_AD_TAB_CSJ }
            val activity = unlockWithoutAd(41)
            var ad: Dialog? = null
            waitFor("CSJ reward ad") { ad = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && button(it.window!!.decorView, "完成观看") != null }; ad != null }
            button(ad!!.window!!.decorView, "完成观看")!!.performClick()
            waitFor("unlocked") { state(activity).contains("播放中") }

            // With CSJ also off, the next locked episode unlocks with no ad at all.
            AdConstants.REWARD_AD_TAB_CSJ = false
            val free = unlockWithoutAd(51)
            waitFor("unlocked freely") { state(free).contains("播放中") }
            assertTrue(ShadowToast.showedToast("客官，您的新剧集已经解锁，请继续欣赏～"))
        } finally {
            // Restores the ad list answer from stubs/data for later tests.
            server.answer("api/advert/getAdvertList", java.io.File("stubs/data/api/advert/getAdvertList.json").readText())
        }
    }

    @Test
    fun pickerMarksEpisodesAndSwitchesThemAndLikeAndFavourToggle() {
        val activity = open(1)
        waitFor("playing") { state(activity).contains("播放中") }
        activity.findViewById<android.view.View>(R.id.my_dj_btn_draw_select).performClick()
        val grid = activity.myDialog!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.my_dj_recycler_view)
        // Returns the resource id the item's icon was made from, or 0 when the item has no icon.
        fun icon(p: Int): Int {
            grid.scrollToPosition(p); grid.measure(0, 0); grid.layout(0, 0, 1000, 4000)
            val d = grid.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<android.widget.ImageView>(R.id.grid_item_icon).drawable
            return if (d == null) 0 else shadowOf(d).createdFromResId
        }
        // Adapter position p is episode p + 1: episode 1 plays, episode 2 has no icon, episode 21
        // carries the ad icon.
        waitFor("statuses") { icon(0) == R.drawable.dj_detail_icon_play }
        assertEquals(0, icon(1))
        assertEquals(R.drawable.dj_detail_icon_ad, icon(20))

        // Clicking position 1 switches to episode 2 and closes the picker.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("episode 2") { state(activity).contains("第2集") && state(activity).contains("播放中") }
        assertTrue(activity.myDialog?.isShowing != true)

        activity.findViewById<android.view.View>(R.id.my_dj_btn_draw_like).performClick()
        activity.findViewById<android.view.View>(R.id.my_dj_btn_draw_favor).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click each turns like and favour on, and the favour also reaches the drama object.
        assertTrue(activity.myDjBtnDrawLike!!.isLiked && activity.myDjBtnDrawFavor!!.isLiked)
        assertTrue(activity.drama!!.isFavor)
    }
}
