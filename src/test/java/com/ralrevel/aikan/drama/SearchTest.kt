/*
 * Checks the two search screens against the drama SDK, which each test starts fresh through
 * startTheApp. The first test writes a larger catalogue to a temp file and points the djx.data
 * property at it before starting; defaultCatalogue clears the property and resets the SDK
 * afterwards. Searches are posted with delays, so this file's waitFor advances the main looper
 * clock on each check, and RecyclerView rows are read only after a forced layout. Search words are
 * recorded in the history_prefs preferences, which the tests read directly.
 */
package com.ralrevel.aikan.drama

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.ralrevel.aikan.AppStartTest
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import org.json.JSONObject
import org.junit.After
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
import java.io.File
import java.time.Duration

/** The two search screens, against the drama SDK stand-in started by the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchTest {

    /**
     * Searches store their words as a string set under the key "history"; Robolectric gives each
     * test a new application, so the set starts absent.
     */
    private val history = RuntimeEnvironment.getApplication().getSharedPreferences("history_prefs", Context.MODE_PRIVATE)

    /** The drama SDK keeps its catalogue for the process: start it as in a new one. */
    private fun freshDjx() = DJXSdk::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)

    @Before
    fun setUp() = AppStartTest.setUp()

    private fun startTheApp() {
        freshDjx()
        // Starting the app with agreement is what starts the SDK, so the reset above must come
        // first.
        AppStartTest.startAndAgree()
        AppStartTest.waitFor("DJX start") { DJXSdk.isStartSuccess() }
    }

    @After
    fun defaultCatalogue() {
        // Clears the catalogue property and resets the SDK, so a later start does not keep the
        // larger catalogue.
        System.clearProperty("djx.data")
        freshDjx()
    }

    /** Lets the screens' delayed searches run. */
    private fun waitFor(what: String, condition: () -> Boolean) = AppStartTest.waitFor(what) {
        // Each evaluation first moves the main looper clock forward by 100 ms, so delayed searches
        // run before the condition is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition()
    }

    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    private fun RecyclerView.item(p: Int): View {
        // Scrolling only asks for a position; measuring with a zero spec, which is UNSPECIFIED,
        // and laying out at 1000 by 4000 makes the holder at p exist, otherwise the !! below
        // fails.
        scrollToPosition(p); measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(p)!!.itemView
    }

    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun searchShowsHotWordsRankingsSuggestionsResultsAndRecommendations() {
        // A catalogue of 30 dramas, enough for the three ranking lists.
        val catalogue = JSONObject(File("stubs/data/djx/dramas.json").readText())
        val dramas = catalogue.getJSONArray("dramas")
        // Adds 22 copies of the first drama with ids 3001 to 3022 and numbered titles; the round
        // trip through toString makes each copy a separate object.
        for (i in 0 until 22) dramas.put(JSONObject(dramas.getJSONObject(0).toString()).put("id", 3001 + i).put("title", "小城故事$i").put("desc", ""))
        // The property holds the temp file's path and must be set before startTheApp.
        System.setProperty("djx.data", File.createTempFile("dramas", ".json").apply { writeText(catalogue.toString()) }.path)
        startTheApp()

        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val root = search.window.decorView
        fun list(id: Int) = search.findViewById<RecyclerView>(id)
        waitFor("hot words") { list(R.id.recommend_recyclerview).count() == 2 }
        // Each of the three ranking lists must hold 10 dramas.
        waitFor("rankings") { listOf(R.id.recycler_search_card_hot, R.id.recycler_search_card_score, R.id.recycler_search_card_play).all { list(it).count() == 10 } }
        assertTrue(root.visible(R.id.default_scroll_view))
        // No search has been made yet, so the history panel is hidden.
        assertTrue(!root.visible(R.id.ll_history_search))

        val box = search.findViewById<EditText>(R.id.click_search)
        box.setText("港")
        // Typing one character brings suggestions without pressing search; only one title matches
        // here.
        waitFor("suggestions") { list(R.id.text_search_recyclerview).count() == 1 }
        assertEquals("雾港疑云", list(R.id.text_search_recyclerview).item(0).findViewById<TextView>(R.id.search_text).text.toString())
        search.findViewById<View>(R.id.iv_search).performClick()
        assertTrue(root.visible(R.id.ll_img_search))
        assertEquals(2, list(R.id.img_search_recyclerview).count()) // the result and the end-of-list footer
        // Pressing search records the typed word in history.
        assertEquals(setOf("港"), history.getStringSet("history", null))
        list(R.id.img_search_recyclerview).item(0).performClick()
        assertEquals(DramaDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        // The result click puts the drama into DramaDetailActivity's static outerDrama, where its
        // id is read.
        assertEquals(1003L, DramaDetailActivity.outerDrama!!.id)

        // No result: the recommended dramas instead.
        box.setText("没有这部剧")
        waitFor("no suggestions") { list(R.id.text_search_recyclerview).count() == 0 }
        search.findViewById<View>(R.id.iv_search).performClick()
        assertTrue(root.visible(R.id.ll_no_search))
        // With no result, the screen fills the recommendation list, expected to reach 21 dramas.
        waitFor("recommendations") { list(R.id.recommend_drama_recyclerview).count() == 21 }

        // Opened again: the history chip and a hot word search at once.
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val chips = again.findViewById<RecyclerView>(R.id.history_recyclerview)
        waitFor("history") { chips.count() == 1 }
        assertTrue(again.window.decorView.visible(R.id.ll_history_search))
        val hot = again.findViewById<RecyclerView>(R.id.recommend_recyclerview)
        waitFor("hot words") { hot.count() == 2 }
        // Clicking a hot word runs a search for it, so the result panel appears without typing.
        hot.item(0).findViewById<View>(R.id.category_item).performClick()
        waitFor("hot word results") { again.window.decorView.visible(R.id.ll_img_search) }
        assertTrue(again.findViewById<RecyclerView>(R.id.img_search_recyclerview).count() > 1)
    }

    @Test
    fun styleSearchShowsRecommendationsResultsNoResultAndHistory() {
        startTheApp()
        val search = Robolectric.buildActivity(SearchStyleActivity::class.java).setup().get()
        val root = search.window.decorView
        fun list(id: Int) = search.findViewById<RecyclerView>(id)
        val recommended = list(R.id.recommend_drama_recyclerview)
        // The style screen's top list holds 8 dramas, each with a search count.
        waitFor("top list") { recommended.count() == 8 }
        val counts = (0 until 8).map { recommended.item(it).findViewById<TextView>(R.id.list_item_playcount).text.toString() }
        assertTrue(counts.all { it.endsWith("次搜索") })
        // The counts must already be in descending order, checked by comparing them with their own
        // descending sort.
        assertEquals(counts.map { it.removeSuffix("次搜索").toInt() }.sortedDescending(), counts.map { it.removeSuffix("次搜索").toInt() })

        // An empty search stores no history.
        search.findViewById<View>(R.id.iv_search).performClick()
        // Not null but empty: the empty search leaves an empty history set stored.
        assertEquals(emptySet<String>(), history.getStringSet("history", null))

        val box = search.findViewById<EditText>(R.id.click_search)
        box.setText("古装")
        search.findViewById<View>(R.id.iv_search).performClick()
        waitFor("results") { root.visible(R.id.ll_img_search) && list(R.id.img_search_recyclerview).count() == 2 }
        assertEquals(setOf("古装"), history.getStringSet("history", null))
        // The second row is clicked; the opened drama's type must equal the searched word.
        list(R.id.img_search_recyclerview).item(1).performClick()
        assertEquals(DramaDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        assertEquals("古装", DramaDetailActivity.outerDrama!!.type)

        box.setText("没有这部剧")
        search.findViewById<View>(R.id.iv_search).performClick()
        waitFor("no result") { root.visible(R.id.ll_no_search) }

        // Searching with an empty box shows the history panel, here holding the two earlier words.
        box.setText("")
        search.findViewById<View>(R.id.iv_search).performClick()
        val chips = list(R.id.history_recyclerview)
        // A set has no fixed order, so the chip is picked out by its name before being clicked.
        waitFor("history") { root.visible(R.id.ll_history_search) && chips.count() == 2 }
        (0 until 2).map { chips.item(it) }.first { it.findViewById<TextView>(R.id.category_name).text == "古装" }
            .findViewById<View>(R.id.category_item).performClick()
        waitFor("history search") { root.visible(R.id.ll_img_search) }

        search.findViewById<View>(R.id.go_theater_home).performClick()
        // The theater link starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }
}
