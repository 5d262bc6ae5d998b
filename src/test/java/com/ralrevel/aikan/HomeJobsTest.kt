/*
 * Exercises the home screen under Robolectric on a fixed 360x640dp xhdpi screen: the update prompt
 * and its download, the once-a-day ad configuration fetch, and the theater, chase, video and
 * personal tabs. Each test gets a running MainActivity either from start(), which first sets the
 * preference flag it writes, or from AppStartTest's startAndAgree. It then drives views by id and
 * polls background results with waitFor. Responses are set on the shared server with answer, so
 * the @After hook puts back the two responses tests here rewrite. Tests that read drama history or
 * favourites first clear the drama SDK's static service so nothing carries over from an earlier
 * test.
 */
package com.ralrevel.aikan

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.drama.ReportActivity
import com.ralrevel.aikan.drama.SettingActivity
import org.json.JSONObject
import com.ralrevel.aikan.AppStartTest.Companion.startAndAgree
import com.ralrevel.aikan.AppStartTest.Companion.texts
import com.ralrevel.aikan.AppStartTest.Companion.server
import com.ralrevel.aikan.AppStartTest.Companion.waitFor
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.event.BoxSelectEvent
import com.ralrevel.aikan.bus.event.HistoryManageEvent
import com.ralrevel.aikan.main.ChaseFragment
import com.ralrevel.aikan.main.TheaterFragment
import com.ralrevel.aikan.main.TheaterStyleFragment
import com.ralrevel.aikan.main.dialog.CustomAlertDialog
import com.ralrevel.aikan.main.fragments.CollectFragment
import com.ralrevel.aikan.main.fragments.FavorFragment
import com.ralrevel.aikan.main.fragments.HistoryFragment
import com.bytedance.sdk.djx.model.DJXDrama
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The home screen's jobs, reached as a user reaches them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeJobsTest {

    /**
     * Application context used for the shared preferences the app reads and writes.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Shares AppStartTest's per-test preparation, so both classes begin from the same server and
     * app state.
     */
    @Before
    fun setUp() = AppStartTest.setUp()

    @After
    fun serveTheFilesAgain() {
        // Runs after every test because offerUpdate and adConfigIsFetchedOnceADay replace these
        // answers on the shared server. Each path maps to its stub file, e.g. "update/check" reads
        // stubs/data/update/check.json.
        for (path in listOf("update/check", "tab/getPlayOption")) server.answer(path, File("stubs/data/$path.json").readText())
    }

    /** Starts the home screen of a user who agreed earlier. */
    private fun start(): MainActivity {
        // commit writes synchronously, so the flag is stored before the activity below is created
        // and reads it.
        app.getSharedPreferences("aikan_umeng_key", Context.MODE_PRIVATE).edit().putBoolean("aikan_umeng_init", true).commit()
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun offerUpdate(type: String, apkUrl: String): Pair<MainActivity, AlertDialog> {
        // Builds the offer by plain text replacement on the stub: needUpdate false becomes true,
        // the NORMAL_UPDATE type becomes the given one, and the empty downloadUrl gets apkUrl.
        // Each replacement needs the stub's exact spacing; on a mismatch the text is left
        // unchanged.
        server.answer("update/check", File("stubs/data/update/check.json").readText()
            .replace("\"needUpdate\": false", "\"needUpdate\": true").replace("NORMAL_UPDATE", type)
            .replace("\"downloadUrl\": \"\"", "\"downloadUrl\": \"$apkUrl\""))
        val activity = start()
        // The check answer arrives off the main thread, so this polls until the latest dialog is
        // an AlertDialog.
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Accepts the update; the download's progress dialog. */
    private fun download(dialog: AlertDialog): android.app.ProgressDialog {
        // Accepting starts the download; idling the main looper runs the posted work, so the
        // progress dialog is already the latest dialog when it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as android.app.ProgressDialog
    }

    @Test
    fun forcedUpdateDownloadsAndInstallsTheNewVersion() {
        // A second server serves files from the target directory, so the download receives the
        // resources.ap_ file found there.
        val apks = StandInServer.start(File("target"))
        val (activity, dialog) = offerUpdate("FORCE_UPDATE", apks.baseUrl() + "resources.ap_")
        // A forced update can be neither cancelled nor declined: the dialog is not cancelable and
        // its negative button is gone.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        val progress = download(dialog)
        // The server is stopped only after the install activity has been recorded, so the download
        // can finish first.
        waitFor("install") { shadowOf(activity).peekNextStartedActivity() != null }
        apks.stop()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The package is handed over as a content URI under the app's own provider authority.
        assertEquals("com.ralrevel.aikan.provider", install.data!!.authority)
        assertFalse(progress.isShowing)
    }

    @Test
    fun aDownloadOfAnotherPackageIsDeletedNotInstalled() {
        // The download URL points at the update/check JSON, so what arrives is not a package.
        val (activity, dialog) = offerUpdate("NORMAL_UPDATE", server.baseUrl() + "update/check")
        // Unlike a forced update, a normal update keeps its decline button.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        val progress = download(dialog)
        // The progress dialog closing marks the end of the download.
        waitFor("download") { !progress.isShowing }
        assertFalse(File(activity.getExternalFilesDir(null), "newVersion.apk").exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun adConfigIsFetchedOnceADay() {
        // Sets rewardAdFree to 7 and flips both tab flags, so the fetched values can be told apart
        // from the defaults.
        server.answer("tab/getPlayOption", File("stubs/data/tab/getPlayOption.json").readText()
            .replace("\"rewardAdFree\": 5", "\"rewardAdFree\": 7").replace("\"rewardAdTabOnlyCsj\": false", "\"rewardAdTabOnlyCsj\": true")
            .replace("\"rewardAdTabCsj\": true", "\"rewardAdTabCsj\": false"))
        // The shared server keeps requests from earlier tests, so fetches are counted against the
        // baseline taken next.
        fun fetches() = server.received().count { it.path == "tab/getPlayOption" }
        val before = fetches()
        start()
        // The fetched values land in AdConstants' static fields, which the test polls and then
        // checks.
        waitFor("ad config") { AdConstants.REWARD_AD_FREE == 7 }
        assertEquals(true, AdConstants.REWARD_AD_TAB_ONLY_CSJ)
        assertEquals(false, AdConstants.REWARD_AD_TAB_CSJ)

        start()
        // A second start on the same day must not fetch. The 300 ms pause gives any request time
        // to reach the server before counting, so the total stays at before + 1.
        Thread.sleep(300)
        assertEquals(before + 1, fetches())
        // A day later the stored configuration has expired and is fetched again.
        app.getSharedPreferences("aikan_shared_preferences", Context.MODE_PRIVATE).edit()
            .putLong(AdConstants.EXPIRE_KEY + "_expiration", System.currentTimeMillis() - 1).commit()
        // The expiry stored under EXPIRE_KEY + "_expiration" is now 1 ms in the past, so this
        // start fetches again and the count reaches before + 2.
        start()
        waitFor("second fetch") { fetches() == before + 2 }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits for all four bottom tabs to exist, then selects the first whose text equals name.
     * first throws if no tab has that name. Idling the looper lets the page switch run before the
     * caller reads views.
     */
    private fun MainActivity.openTab(name: String) {
        val tabs = findViewById<TabLayout>(R.id.tl_tabs)
        waitFor("tabs") { tabs.tabCount == 4 }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.select()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The drama SDK keeps its catalogue, history and favourites for the process: start it as in a new one. */
    private fun freshDjx() = DJXSdk::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)

    /**
     * The app's dialogs use a custom layout, so the confirm button is found by id instead of
     * through getButton.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positive_button).performClick()

    /**
     * recordHistory is not public, so it is called by reflection with the drama id and 1 as its
     * Int argument.
     */
    private fun watched(id: Long) = DJXSdk.service().javaClass.getDeclaredMethod("recordHistory", Long::class.java, Int::class.java)
        .apply { isAccessible = true }.invoke(DJXSdk.service(), id, 1)

    /** Checks the first row, binds the rows again as a scroll does, and unchecks it: the box and the count keep step. */
    private fun checkRebindUncheck(list: RecyclerView, selected: () -> Int) {
        // The row is looked up again after each step because a rebind may hand row 0 a different
        // view.
        fun box() = list.getChildAt(0).findViewById<CheckBox>(R.id.checkbox)
        box().performClick()
        assertEquals(1, selected())
        // After a full rebind and a 100 ms idle the box must still be checked. That can only hold
        // if the checked state lives with the data, not the view.
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(box().isChecked)
        box().performClick()
        assertEquals(0, selected())
    }

    @Test
    fun chaseTabShowsHistoryAndFavouritesAndDeletesThem() {
        // Resetting the SDK and waiting for it to start must come before recordHistory and
        // favorDrama, which both go through DJXSdk.service().
        freshDjx()
        val activity = startAndAgree()
        waitFor("DJX start") { DJXSdk.isStartSuccess() }
        // Watched 1003; favoured 1001 and 1002 in the drama screen.
        DJXSdk.service().javaClass.getDeclaredMethod("recordHistory", Long::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(DJXSdk.service(), 1003L, 1)
        // Both callbacks ignore the outcome; the counts polled below show whether the two
        // favourites took.
        val favoured = object : IDJXService.IDJXCallback<Any?> {
            override fun onSuccess(data: Any?, others: com.bytedance.sdk.djx.model.DJXOthers?) {}
            override fun onError(code: Int, msg: String?) {}
        }
        for (id in listOf(1001L, 1002L)) DJXSdk.service().favorDrama(id, true, favoured)

        activity.openTab("追剧")
        waitFor("history count") { activity.text(R.id.start_textView) == "共观看1部剧" }
        // On the history page the edit control leads straight to a confirm dialog; confirming
        // clears all history, taking the count from 1 to 0.
        activity.findViewById<View>(R.id.tv_edit).performClick()
        confirm()
        waitFor("history cleared") { activity.text(R.id.start_textView) == "共观看0部剧" }

        // Tab 1 of the chase page holds the favourites list.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        waitFor("favourites count") { activity.text(R.id.start_textView) == "共收藏2部剧" }
        activity.findViewById<View>(R.id.tv_edit).performClick()
        // Editing the favourites shows the delete bar with select-all and delete.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.delete_layout).visibility)
        activity.findViewById<Button>(R.id.button_select_all).performClick()
        waitFor("selection") { activity.text(R.id.text_selected_count) == "已选择2个短剧" }
        activity.findViewById<Button>(R.id.delete_button).performClick()
        confirm()
        waitFor("favourites deleted") { activity.text(R.id.start_textView) == "共收藏0部剧" }
        // Once the list is empty the delete bar is hidden again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.delete_layout).visibility)
        val recommended = activity.findViewById<RecyclerView>(R.id.collect_recommend_recycler_view)
        // The recommendation list fills once favourites are empty; a missing adapter counts as
        // zero items.
        waitFor("大家都在追") { (recommended.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun theaterTabPagesFiltersAndOpensDramas() {
        // A catalogue of 12 dramas: a first page of 9 and a second of 3; a category of four characters.
        val catalogue = JSONObject(File("stubs/data/djx/dramas.json").readText().replace("古装", "古装权谋"))
        val dramas = catalogue.getJSONArray("dramas")
        // Appends copies of the first four dramas under ids 2001 to 2004, so the catalogue has
        // four more entries than the stub.
        for (i in 0 until 4) dramas.put(JSONObject(dramas.getJSONObject(i).toString()).put("id", 2001 + i))
        // The expected filter count is taken from the data, copies included, instead of a fixed
        // number.
        val ancient = (0 until dramas.length()).count { dramas.getJSONObject(it).getString("type") == "古装权谋" }
        val file = File.createTempFile("dramas", ".json").apply { writeText(catalogue.toString()) }
        // The djx.data property makes the freshly reset SDK read this catalogue. The finally block
        // clears it and resets the SDK again so later tests get the stub catalogue.
        System.setProperty("djx.data", file.path)
        freshDjx()
        try {
            val activity = startAndAgree()
            val grid = activity.findViewById<RecyclerView>(R.id.drama_theater_recyclerview)
            waitFor("first page") { grid.adapter?.itemCount == 9 }
            // Scrolling 5000 px runs well past the end of the first page, which triggers loading
            // of the second.
            grid.scrollBy(0, 5000)
            waitFor("second page") { grid.adapter?.itemCount == 12 }

            val categories = activity.findViewById<RecyclerView>(R.id.category_theater_recyclerview)
            waitFor("categories") { categories.childCount == 4 }
            // The chip shows "#" and only the first two characters of the four-character type.
            assertEquals("#古装", texts(categories.getChildAt(1)).single())
            categories.getChildAt(1).performClick()
            // Filtering leaves exactly the dramas whose type matches, copies included.
            waitFor("古装权谋 dramas") { grid.adapter?.itemCount == ancient }

            // Clears earlier starts, so the next recorded start is the one the grid click makes.
            shadowOf(activity).clearNextStartedActivities()
            grid.getChildAt(0).performClick()
            val open = shadowOf(activity).nextStartedActivity
            assertEquals(DramaDetailActivity::class.java.name, open.component!!.className)
            // The clicked drama is handed to the detail screen through its static outerDrama
            // field.
            assertEquals("古装权谋", DramaDetailActivity.outerDrama!!.type)

            // The search entry's hint turns every 3 seconds; a tap opens the search.
            val search = activity.findViewById<TextView>(R.id.tv_icon_search)
            val hint = search.text.toString()
            // Advancing the main looper by 3 seconds is enough to change the hint.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
            org.junit.Assert.assertNotEquals(hint, search.text.toString())
            search.performClick()
            assertEquals(com.ralrevel.aikan.drama.SearchStyleActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            System.clearProperty("djx.data")
            freshDjx()
        }
    }

    @Test
    fun myTabOpensTheChasePagesAndTheScreens() {
        val activity = startAndAgree()
        val tabs = activity.findViewById<TabLayout>(R.id.tl_tabs)
        // Reopens the personal tab before each lookup, because a row click may have switched to
        // another tab. The row is matched by its name label.
        fun row(name: String): View {
            activity.openTab("我的")
            val rows = activity.findViewById<ViewGroup>(R.id.ll_my_home_tabs)
            return (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_my_home_name).text == name }
        }

        // The favourites row opens the chase tab on page 1 and the history row on page 0.
        for ((name, page) in listOf("我的收藏" to 1, "我的历史" to 0)) {
            row(name).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals("追剧", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
            assertEquals(page, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        }
        // The settings and feedback rows each start their own activity.
        for ((name, screen) in listOf("设置" to SettingActivity::class.java, "用户反馈" to ReportActivity::class.java)) {
            row(name).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun videoTabShowsTheDrawFeedOnceTheSdkStarted() {
        val activity = startAndAgree()
        activity.openTab("视频")
        // The container may not exist yet; a null view then yields null, which is not true, so
        // polling continues.
        waitFor("draw feed") { activity.findViewById<View>(R.id.fl_container)?.let { "清晨的菜市场 · 小城日记" in texts(it) } == true }
    }

    @Test
    fun chaseListsKeepTheirChecksAndComeBackWithARebuiltView() {
        freshDjx()
        val activity = startAndAgree()
        waitFor("DJX start") { DJXSdk.isStartSuccess() }
        watched(1003)
        for (id in listOf(1001L, 1002L)) DJXSdk.service().favorDrama(id, true, object : IDJXService.IDJXCallback<Any?> {
            override fun onSuccess(data: Any?, others: com.bytedance.sdk.djx.model.DJXOthers?) {}
            override fun onError(code: Int, msg: String?) {}
        })
        activity.openTab("追剧")
        waitFor("history count") { activity.text(R.id.start_textView) == "共观看1部剧" }
        // The page's view is rebuilt while the page is kept: shown again, it has its two lists.
        val fm = activity.supportFragmentManager
        val chase = fm.fragments.filterIsInstance<ChaseFragment>().single()
        // Detaching and attaching tears down and rebuilds the page's view while the fragment
        // instance stays. Switching tabs away and back shows it again.
        fm.beginTransaction().detach(chase).commitNow()
        fm.beginTransaction().attach(chase).commitNow()
        activity.openTab("我的")
        activity.openTab("追剧")
        waitFor("history count again") { activity.text(R.id.start_textView) == "共观看1部剧" }
        // The rebuilt view has exactly two tabs, not duplicates from the first build.
        assertEquals(2, chase.tabLayout.tabCount)

        chase.tabLayout.getTabAt(1)!!.select()
        waitFor("favourites count") { activity.text(R.id.start_textView) == "共收藏2部剧" }
        activity.findViewById<View>(R.id.tv_edit).performClick()
        // The adapter lists the history page first and the favourites page second, and the
        // destructuring follows that order.
        val (history, collect) = (chase.viewPager.adapter as ChaseFragment.HomePagerAdapter).fragments.map { it.requireView() }
        for (list in listOf(collect.findViewById<RecyclerView>(R.id.collect_recycler_view), history.findViewById(R.id.history_recycler_view))) {
            // The count is read from the label's digits, e.g. "已选择1个短剧" gives "1" and then 1.
            checkRebindUncheck(list) { activity.text(R.id.text_selected_count).filter(Char::isDigit).toInt() }
        }

        // The dialog handed to a button's listener is the one shown.
        val content = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_history, null)
        val custom = CustomAlertDialog(activity, content)
        val shown = custom.create().apply { show() }
        // The listener is set after the dialog was created and shown, and its click must still
        // dismiss that shown dialog.
        custom.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        content.findViewById<Button>(R.id.negative_button).performClick()
        assertFalse(shown.isShowing)

        // Lists answered after their page left are dropped.
        for (page in chase.childFragmentManager.fragments) (page as? com.ralrevel.aikan.main.fragments.DataLoadable)?.loadData()
        fm.beginTransaction().remove(chase).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A parent of the history page with favourites, as the chase page is for its own lists. */
    class FavorHost : Fragment(), FavorFragment.HistoryListener {
        var count: Int? = null
        var selected = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.fl_container }
        override fun setHistoryData(dataList: MutableList<out DJXDrama>?) { count = dataList?.size }
        override fun setSelectData(dataSize: Int) { selected = dataSize }
    }

    @Test
    fun historyWithFavouritesPageSelectsAndClears() {
        freshDjx()
        val activity = startAndAgree()
        waitFor("DJX start") { DJXSdk.isStartSuccess() }
        // Each call replaces the content area with a new host and adds a new FavorFragment into
        // the host's container. commitNow makes both views exist before returning.
        fun open(): Pair<FavorHost, FavorFragment> {
            val host = FavorHost()
            activity.supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, host).commitNow()
            return host to FavorFragment().also { host.childFragmentManager.beginTransaction().add(R.id.fl_container, it).commitNow() }
        }
        // No history: managing, selecting all and deleting find no rows.
        open()
        // Manage mode, select-all and delete are sent with no history at all; the step only needs
        // to run without throwing.
        Bus.getInstance().sendEvent(HistoryManageEvent(true))
        Bus.getInstance().sendEvent(BoxSelectEvent(true))
        activity.findViewById<Button>(R.id.delete_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        watched(1003)
        // A new page is opened after recording history so its first load finds the entry.
        val (host, page) = open()
        waitFor("history") { host.count == 1 }
        Bus.getInstance().sendEvent(HistoryManageEvent(true))
        val list = page.requireView().findViewById<RecyclerView>(R.id.history_recycler_view)
        checkRebindUncheck(list) { host.selected }
        activity.findViewById<Button>(R.id.delete_button).performClick()
        waitFor("history cleared") { host.count == 0 }
        // With no rows left the list itself is hidden.
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun theaterPagesTakeAnEarlyArrowTapAndARebuiltView() {
        val activity = startAndAgree()
        // A home page opens the plain theater page in the content area; its arrow is tapped before any categories.
        activity.replaceFragment(TheaterFragment::class.java, null)
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.findFragmentById(R.id.fl_fragment)!!.requireView().findViewById<View>(R.id.tabs_arrow).performClick()

        // The search hint turns once every 3 seconds, also after the page's view was rebuilt.
        val fm = activity.supportFragmentManager
        // startAndAgree's home screen already holds exactly one TheaterStyleFragment; single fails
        // otherwise.
        val theater = fm.fragments.filterIsInstance<TheaterStyleFragment>().single()
        fm.beginTransaction().detach(theater).commitNow()
        fm.beginTransaction().attach(theater).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val search = theater.requireView().findViewById<TextView>(R.id.tv_icon_search)
        val hints = listOf("重生", "大小姐", "都市", "神医")
        val before = hints.indexOf(search.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The hint steps to the next of the four words and wraps, e.g. from index 3 to index 0.
        // Text outside the list gives index -1, which expects hints[0].
        assertEquals(hints[(before + 1) % 4], search.text.toString())
    }

    @Test
    fun anUpdateCutOffMidwayClosesTheProgress() {
        // Port 0 takes any free port and the backlog is 1, on localhost only.
        val socket = java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))
        kotlin.concurrent.thread {
            // Answers one connection, promising 100000 bytes but sending only 7 before closing, so
            // the download ends short.
            socket.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npartial".toByteArray()) }
        }
        val (activity, dialog) = offerUpdate("FORCE_UPDATE", "http://127.0.0.1:${socket.localPort}/new.apk")
        val progress = download(dialog)
        waitFor("download failed") { !progress.isShowing }
        socket.close()
        // A short download ends with the failure toast and no package file left behind.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
        assertFalse(File(activity.getExternalFilesDir(null), "newVersion.apk").exists())
    }
}
