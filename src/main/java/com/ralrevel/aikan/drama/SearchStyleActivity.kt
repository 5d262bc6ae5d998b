/*
 * Runs a drama search screen. By default it shows saved search history as horizontal chips above a
 * ranked recommendation list. A search saves the query to SharedPreferences, hides every panel and
 * launches a query job on a main-thread coroutine scope. Three nested adapters drive the lists:
 * history chips feed their text back through doSearchText, while result and recommendation rows
 * open DramaDetailActivity after setting its static fields. onCreate must bind views, then create
 * the adapters in initListener, before initSearchData starts the coroutines that fill them.
 */
package com.ralrevel.aikan.drama

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.squareup.picasso.Picasso
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.random.Random

class SearchStyleActivity : AppCompatActivity() {
    /**
     * Preferences file and key for history, which is stored as a string set. A repeated query is
     * therefore kept once, and reading it back gives the set's iteration order, not the order of
     * entry.
     */
    private val HISTORY_NAME = "history_prefs"
    private val HISTORY_KEY = "history"

    private lateinit var searchBox: EditText
    private lateinit var searchButton: TextView
    private lateinit var backButton: ImageView
    private lateinit var goTheaterButton: Button

    private lateinit var recommendedLinearLayout: LinearLayout
    /**
     * Internal rather than private, so code elsewhere in the same module can switch these panels
     * and adapters.
     */
    internal lateinit var noSearchLinearLayout: LinearLayout
    private lateinit var historyLinearLayout: LinearLayout
    internal lateinit var imgSearchLinearLayout: LinearLayout

    private lateinit var historyRecyclerView: RecyclerView
    internal lateinit var historyRecommendAdapter: SearchRecommendAdapter

    private lateinit var imgSearchRecyclerView: RecyclerView
    internal lateinit var imgSearchAdapter: SearchImgAdapter

    private lateinit var recommendDramaRecyclerView: RecyclerView
    internal lateinit var recommendDramaAdapter: RecommendDramaAdapter

    internal val searchResult: MutableList<DJXDrama> = mutableListOf()
    /**
     * When this list is non-empty, showRecommendData shows it instead of launching a new recommend
     * job.
     */
    internal var showRecommendTempData: MutableList<DJXDrama> = mutableListOf()

    /**
     * Each of these two fields holds the last job launched, so starting a new one can cancel the
     * one before it.
     */
    private var searchJob: Job? = null
    private var recommendJob: Job? = null
    /**
     * Bound to Dispatchers.Main, so jobs launched here run their code on the UI thread's
     * dispatcher.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Sets the default state: recommendations and history are visible, and the result and
     * no-result panels are hidden.
     */
    private fun initLayout() {
        recommendedLinearLayout.visibility = View.VISIBLE
        historyLinearLayout.visibility = View.VISIBLE
        noSearchLinearLayout.visibility = View.GONE
        imgSearchLinearLayout.visibility = View.GONE
    }

    /**
     * Must run before initSearchData, because showHistory and showRecommendData use the lateinit
     * adapters assigned here. Reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    private fun initListener() {
        historyRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // A tap on a history chip puts its text into the search box and runs a full search through
        // doSearchText.
        historyRecommendAdapter = SearchRecommendAdapter(::doSearchText)
        historyRecyclerView.adapter = historyRecommendAdapter

        backButton.setOnClickListener {
            onBackPressed()
        }

        goTheaterButton.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        // Only the keyboard's search action is consumed. Returning false for other actions leaves
        // them to the default handling.
        searchBox.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearchBack()
                true
            } else {
                false
            }
        }

        imgSearchAdapter = SearchImgAdapter()
        imgSearchRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        imgSearchRecyclerView.adapter = imgSearchAdapter

        searchButton.setOnClickListener {
            doSearchBack()
        }

        recommendDramaAdapter = RecommendDramaAdapter()
        recommendDramaRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recommendDramaRecyclerView.adapter = recommendDramaAdapter
    }

    /**
     * Both launches go through Dispatchers.Main, so they are queued to run on the main thread
     * after onCreate returns, not inline.
     */
    private fun initSearchData() {
        searchResult.clear()

        GlobalScope.launch(Dispatchers.Main) {
            showHistory()
        }

        GlobalScope.launch(Dispatchers.Main) {
            showRecommendData()
        }
    }

    /**
     * A null set (nothing ever saved) or an empty one hides the history panel. Otherwise the chips
     * are replaced with the saved queries.
     */
    private fun showHistory() {
        val sharedPreferences = getSharedPreferences(HISTORY_NAME, MODE_PRIVATE)
        val history = sharedPreferences.getStringSet(HISTORY_KEY, null)?.toList()

        if (history == null || history.isEmpty()) {
            historyLinearLayout.visibility = View.GONE
        } else {
            historyLinearLayout.visibility = View.VISIBLE
            // runOnUiThread runs the block at once when the caller is already on the main thread,
            // which is the case for both callers in this class.
            runOnUiThread {
                historyRecommendAdapter.updateData(history)
            }
        }
    }

    /**
     * Cancels any earlier query job, then launches a SearchStyleQueryJob as the coroutine body.
     * The job gets this activity and the query text.
     */
    private fun startSearch(searchParam: String) {
        if (searchJob != null) {
            searchJob!!.cancel()
        }

        searchJob = coroutineScope.launch(block = SearchStyleQueryJob(this, searchParam))
    }

    /**
     * Reads the box, saves the query, then switches panels. For example, searching "abc" twice
     * leaves one "abc" in history.
     */
    fun doSearchBack() {
        val searchParam = searchBox.text.toString()
        val sharedPreferences = getSharedPreferences(HISTORY_NAME, MODE_PRIVATE)
        // toMutableSet builds a new set to add to, rather than editing the instance that
        // preferences returned.
        var history = sharedPreferences.getStringSet(HISTORY_KEY, null)?.toMutableSet()
        if (history == null) {
            history = mutableSetOf()
        }

        // Only the exact empty string is skipped, so a query of spaces is still saved. The set is
        // written back even when nothing was added.
        if (searchParam != "") history.add(searchParam)
        with(sharedPreferences.edit()) {
            putStringSet(HISTORY_KEY, history)
            // commit writes synchronously, so the saved history is in place before showHistory
            // reads it below.
            commit()
        }

        // An empty query returns to the default panels. showHistory then decides whether the
        // history panel is shown.
        if (searchParam == "") {
            // 展示热搜
            recommendedLinearLayout.visibility = View.VISIBLE
            imgSearchLinearLayout.visibility = View.GONE
            noSearchLinearLayout.visibility = View.GONE
            showHistory()
        } else {
            // All four panels are hidden before the job starts. This method shows none of them
            // again.
            recommendedLinearLayout.visibility = View.GONE
            historyLinearLayout.visibility = View.GONE
            imgSearchLinearLayout.visibility = View.GONE
            noSearchLinearLayout.visibility = View.GONE
            startSearch(searchParam)
        }
    }

    /**
     * Entry point for history chip taps. It fills the box so doSearchBack reads the same text.
     */
    fun doSearchText(searchParam: String) {
        searchBox.setText(searchParam)
        doSearchBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_search_style)

        backButton = findViewById(R.id.iv_back)
        searchBox  = findViewById(R.id.click_search)
        searchButton = findViewById(R.id.iv_search)
        goTheaterButton = findViewById(R.id.go_theater_home)

        historyLinearLayout = findViewById(R.id.ll_history_search)
        imgSearchLinearLayout = findViewById(R.id.ll_img_search)
        noSearchLinearLayout = findViewById(R.id.ll_no_search)
        recommendedLinearLayout = findViewById(R.id.ll_recommend_drama)

        historyRecyclerView = findViewById(R.id.history_recyclerview)
        imgSearchRecyclerView = findViewById(R.id.img_search_recyclerview)
        recommendDramaRecyclerView = findViewById(R.id.recommend_drama_recyclerview)

        initLayout()
        initListener()
        initSearchData()
    }

    /**
     * Passes isRefresh false, so setUpdate takes the cached list as is when the adapter has none,
     * and appends it otherwise. Without cached data, any earlier recommend job is cancelled and a
     * new SearchStyleRecommendJob is launched.
     */
    suspend fun showRecommendData() {
        if (showRecommendTempData != null && showRecommendTempData.isNotEmpty()) {
            runOnUiThread {
                recommendDramaAdapter.setUpdate(showRecommendTempData, false)
            }
        } else {
            if (recommendJob != null) {
                recommendJob!!.cancel()
            }

            recommendJob = coroutineScope.launch(block = SearchStyleRecommendJob(this))
        }
    }

    class SearchRecommendAdapter(private val doClick: (String) -> Unit) :
        RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder>() {

        private var data: MutableList<String> = mutableListOf()

        override fun getItemCount(): Int = data.size

        /**
         * Clears, then copies, so the adapter keeps its own list and never holds the caller's.
         */
        fun updateData(data: List<String>) {
            this.data.clear()
            this.data.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder {
            val context = parent.context
            val view = LayoutInflater.from(context).inflate(R.layout.recycler_search_stlye_history, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val categoryName = holder.itemView.findViewById<TextView>(R.id.category_name)
            val categoryItem = holder.itemView.findViewById<View>(R.id.category_item)
            val txt = data[position]

            categoryName.text = txt
            // Every chip gets the same 8sp light-gray text on the history tab background.
            categoryName.textSize = 8f
            categoryItem.setBackgroundResource(R.drawable.search_history_tab_bg)
            categoryName.setTextColor(Color.LTGRAY)

            categoryItem.setOnClickListener {
                // Passes the displayed text, which is the saved query, back to the callback given
                // at construction.
                doClick(categoryName.text.toString())
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    class SearchImgAdapter : RecyclerView.Adapter<SearchImgAdapter.ViewHolder>() {
        /**
         * Stays null until the first setUpdate, and getItemCount reports 0 until then. setUpdate
         * keeps the caller's list reference and does not copy it.
         */
        var dramaList: List<DJXDrama>? = null

        fun setUpdate(drama: List<DJXDrama>) {
            this.dramaList = drama
            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) : ViewHolder {
            val context = parent.context
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.recycler_search_style_drama, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A null list skips binding, so the row keeps whatever the recycled view last showed.
            dramaList?.get(position)?.let { drama ->
                holder.bindData(drama)
                holder.itemView.setOnClickListener {
                    prepareAndStartActivity(holder, drama)
                }
            }
        }

        /**
         * The drama goes to the detail screen through static fields set before startActivity, not
         * through the Intent. FLAG_ACTIVITY_NEW_TASK lets the start work from the item view's
         * context, and the play-duration extra is 0.
         */
        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama?) {
            val context = holder.itemView.context
            val start = Intent(context, DramaDetailActivity::class.java)
            DramaDetailActivity.outerDrama = drama
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            start.addFlags(FLAG_ACTIVITY_NEW_TASK)
            start.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(start)
        }

        override fun getItemCount(): Int {
            return if (dramaList != null) dramaList!!.size else 0
        }

        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(drama: DJXDrama) {
                val imageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val tvTitle = view.findViewById<TextView>(R.id.list_item_title)
                val tvDesc = view.findViewById<TextView>(R.id.list_item_desc)
                val tvStatus = view.findViewById<TextView>(R.id.list_item_status)

                // Picasso scales and crops with 250, then rounds the corners. The 4dp radius is
                // converted to pixels, so a density of 3.0 gives a 12px radius.
                val request = Picasso.get()
                    .load(drama.coverImage)
                    .transform(ScaleAndCropTransformation(250))

                val densityFactor = view.context.resources.displayMetrics.density
                request.transform(RoundedCornersTransformation(4 * densityFactor))
                request.into(imageView)

                tvTitle.text = drama.title
                tvDesc.text = drama.desc
                // The status line embeds drama.total inside the fixed Chinese text.
                tvStatus.text = "更新至 ${drama.total}集"
            }
        }
    }

    class RecommendDramaAdapter : RecyclerView.Adapter<RecommendDramaAdapter.ViewHolder>() {
        var dramaList: MutableList<DJXDrama>? = null
        // 定义搜索热度数组，随机生成
        var searchCntList: List<Int> = emptyList()

        /**
         * Builds count numbers, each from a random digit string of minDigits to maxDigits
         * characters, then sorts them descending so higher ranks show larger counts. A leading
         * zero shortens the value: "048213" parses to 48213. Strings of ten or more digits can
         * exceed Int and make toInt throw.
         */
        fun generateRandomDigits(count: Int, minDigits: Int, maxDigits: Int): List<Int> {
            val list = mutableListOf<Int>()

            for (i in 0 until count) {
                // The upper bound of nextInt is exclusive, so the +1 lets a string reach maxDigits
                // characters.
                val length = Random.nextInt(minDigits, maxDigits + 1)
                val sb = StringBuilder()

                for (j in 1..length) {
                    val digit = Random.nextInt(0, 10)  // 生成 0-9 之间的随机数字
                    sb.append(digit)
                }

                val number = sb.toString().toInt()  // 将生成的数字字符串转换为整数
                list.add(number)
            }

            val sortedList = list.sortedDescending()
            return sortedList
        }

        /**
         * With isRefresh, or with no list yet, the adapter replaces its reference. A null argument
         * then empties the view. Otherwise the new items are appended into the list it already
         * holds.
         */
        fun setUpdate(drama: MutableList<DJXDrama>?, isRefresh: Boolean) {
            if (isRefresh || dramaList == null) {
                dramaList = drama
            } else {
                if (drama != null && dramaList != null) {
                    dramaList!!.addAll(drama)
                }
            }

            // Regenerated on every update: ten values of six to seven digits, so the shown counts
            // change each time.
            searchCntList = generateRandomDigits(10, 6, 7)

            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) : ViewHolder {
            val context = parent.context
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.recycler_search_style_recommend, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            dramaList?.get(position)?.let { drama ->
                // only 10 counts are generated, later positions fall back to 0
                val searchCnt = searchCntList.getOrNull(position) ?: 0
                holder.bindData(drama, position, searchCnt)
                holder.itemView.setOnClickListener {
                    prepareAndStartActivity(holder, drama)
                }
            }
        }

        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama?) {
            val context = holder.itemView.context
            val start = Intent(context, DramaDetailActivity::class.java)
            DramaDetailActivity.outerDrama = drama
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            start.addFlags(FLAG_ACTIVITY_NEW_TASK)
            start.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(start)
        }

        override fun getItemCount(): Int {
            return if (dramaList != null) dramaList!!.size else 0
        }

        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

            private fun getTextColor(position: Int): Int {
                return when (position) {
                    1 -> Color.parseColor("#FFC107") // 第1名：金色
                    2 -> Color.parseColor("#4CAF50") // 第2名：绿色
                    3 -> Color.parseColor("#2196F3") // 第3名：蓝色
                    4 -> Color.parseColor("#F44336") // 第4名：红色
                    else -> Color.BLACK // 其他名次：默认黑色
                }
            }

            fun bindData(drama: DJXDrama, position: Int, searchCnt: Int) {
                val imageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val imageTitleIcon = view.findViewById<ImageView>(R.id.list_item_title_icon)
                val tvTitle = view.findViewById<TextView>(R.id.list_item_title)
                val tvDesc = view.findViewById<TextView>(R.id.list_item_desc)
                val tvCategory = view.findViewById<TextView>(R.id.list_item_type)
                val playCnt = view.findViewById<TextView>(R.id.list_item_playcount)
                val rankingBackground = view.findViewById<TextView>(R.id.badge)

                // The title icon is shown only at positions 0, 1 and 2, the top three.
                if (position < 3) {
                    imageTitleIcon.visibility = View.VISIBLE
                } else {
                    imageTitleIcon.visibility = View.GONE
                }

                val request = Picasso.get()
                    .load(drama.coverImage)
                    .transform(ScaleAndCropTransformation(250))

                val densityFactor = view.context.resources.displayMetrics.density
                request.transform(RoundedCornersTransformation(4 * densityFactor))
                request.into(imageView)

                tvTitle.text = drama.title
                tvCategory.text = drama.type
                tvDesc.text = drama.desc
                playCnt.text = "${searchCnt}次搜索"

                // The badge shows the 1-based rank, so position 0 shows "1". The first four
                // positions get their own backgrounds, and all later ones share one.
                rankingBackground.text = (position + 1).toString()
                rankingBackground.setTextColor(Color.BLACK)
                when (position) {
                    0 -> {
                        rankingBackground.setBackgroundResource(R.drawable.badge_background_1)
                    }
                    1 -> {
                        rankingBackground.setBackgroundResource(R.drawable.badge_background_2)
                    }
                    2 -> {
                        rankingBackground.setBackgroundResource(R.drawable.badge_background_3)
                    }
                    3 -> {
                        rankingBackground.setBackgroundResource(R.drawable.badge_background_4)
                    }
                    else -> {
                        rankingBackground.setBackgroundResource(R.drawable.badge_background)
                    }
                }
            }
        }
    }
}
