/*
 * Drives a drama search screen with a search box, keyword and history chips, a live suggestion
 * list, a result grid, a default recommendation grid and three ranked card lists, and it switches
 * which of these layouts is visible. Every edit in the box goes to startSearch, which cancels the
 * previous query coroutine and launches a new one. The search button and the keyboard search
 * action both call doSearchBack, which checks the shared searchResult list and shows either the
 * no-result layout or the result grid. Recommended keywords are read from SharedPreferences; if
 * none are stored, they are requested from the SDK through a CompletableDeferred and then cached.
 * The nested adapters render chips, titles, a grid with a trailing footer and ranked cards, and
 * the grid and card adapters open the detail screen on tap.
 */
package com.ralrevel.aikan.drama

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation

import com.squareup.picasso.Picasso

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every view is a lateinit field, so all the findViewById calls in onCreate must run before
 * initListener or any loader touches a view.
 */
class SearchActivity : AppCompatActivity() {
    private lateinit var backButton: ImageView //返回按钮
    private lateinit var searchBox: EditText //搜索框
    private lateinit var searchButton: TextView //搜索按钮

    internal lateinit var recommendedLinearLayout: LinearLayout  //推荐搜索的整体布局

    internal lateinit var historyLinearLayout: LinearLayout  //搜索历史的整体布局

    internal lateinit var searchingLinearLayout: LinearLayout //有搜索字符的布局的整体布局

    private lateinit var imgSearchLinearLayout: LinearLayout //图片搜索的整体布局

    private lateinit var noSearchLinearLayout: LinearLayout //无图片搜索的整体布局

    /**
     * Hidden along with the keyword and history sections whenever doSearchBack shows either result
     * layout.
     */
    internal lateinit var defaultScrollView: HorizontalScrollView

    private lateinit var recommendRecyclerView: RecyclerView //推荐搜索的列表
    private lateinit var historyRecyclerView: RecyclerView //历史搜索的列表

    private lateinit var textSearchRecyclerView: RecyclerView //关联搜索列表

    private lateinit var imgSearchRecyclerView: RecyclerView //图片搜索的列表

    private lateinit var hotSearchRecyclerView: RecyclerView //默认图片搜索的列表

    private lateinit var scoreSearchRecyclerView: RecyclerView //默认图片搜索的列表

    private lateinit var playSearchRecyclerView: RecyclerView //默认图片搜索的列表


    private lateinit var recommendDramaRecyclerView: RecyclerView //默认图片搜索的列表

    private lateinit var goTheaterHomeButton: Button //前往剧场中心的按钮


    /**
     * Keywords and history live in two separate preference files, each a single string set under
     * its key. A string set keeps neither order nor duplicates, so repeated searches are stored
     * once.
     */
    private val PREFS_NAME = "recommendation_prefs" //搜索推荐的名字(用来存本地的)
    private val RECOMMENDATIONS_KEY = "recommendations" // 本地键名
    private val HISTORY_NAME = "history_prefs" //历史搜索的名字(用来存本地的)
    private val HISTORY_KEY = "history" // 本地键名

    /**
     * Coroutines launched here start on the main thread, so their bodies can touch views directly.
     * Each launch is kept in one of the Job fields below so it can be cancelled before a
     * replacement starts.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main) //线程使用的属性

    /**
     * Shared by the suggestion path and doSearchBack. doClick replaces its contents with one
     * drama, and doSearchBack checks only whether it is empty. The result grid is then handed this
     * same list object, not a copy.
     */
    val searchResult = mutableListOf<DJXDrama>() //存放搜索结果(推荐搜索是在点击的时候添加一条,关联搜索是后面遍历的)

    internal lateinit var searchAdapter: SearchRecommendAdapter //搜索框下面推荐的adapter

    internal lateinit var historyRecommendAdapter: SearchRecommendAdapter //搜索框下面历史的adapter

    internal lateinit var textSearchAdapter: SearchTextAdapter //搜索框关联字符时候的adapetr

    internal lateinit var imgSearchAdapter: SearchImgAdapter //搜索后的图片列表的adapter

    internal lateinit var hotSearchAdapter: CardDataAdapter

    internal lateinit var scoreSearchAdapter: CardDataAdapter

    internal lateinit var playSearchAdapter: CardDataAdapter


    internal lateinit var noSearchAdapter: SearchImgAdapter //默认的图片列表的adapter


    /**
     * Ranking caches. showCardData reuses them only when all three are non-empty; otherwise it
     * relaunches the card job.
     */
    var tempDataHotSearch: MutableList<DJXDrama> = mutableListOf() //缓存数据

    var tempDataScoreSearch: MutableList<DJXDrama> = mutableListOf() //缓存数据

    var tempDataPlaySearch: MutableList<DJXDrama> = mutableListOf() //缓存数据


    /**
     * When non-empty, showRecommendData hands this list to the default grid instead of launching a
     * new recommendation job.
     */
    var showRecommendTempData: MutableList<DJXDrama> = mutableListOf() //推荐列表缓存的数据

    /**
     * Each job field is cancelled before a new job is stored in it, so a superseded search,
     * recommendation or card load does not keep running beside its replacement.
     */
    private var searchJob: Job? = null //搜素时候的任务

    private var recommendJob: Job? = null //推荐的任务

    private var cardJob: Job? = null //榜单的任务


    /**
     * Order matters: the views are looked up first, then initListener attaches adapters and
     * listeners to them, and only then does initSearchData start the loaders that fill those
     * adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_search)

        // 初始化返回按钮
        backButton = findViewById(R.id.iv_back)

        //搜索框
        searchBox = findViewById(R.id.click_search)
        searchButton = findViewById(R.id.iv_search)
        goTheaterHomeButton = findViewById(R.id.go_theater_home)
        // Starts the main activity without finishing this one.
        goTheaterHomeButton.setOnClickListener { startActivity(Intent(this, com.ralrevel.aikan.MainActivity::class.java)) }

        //各个布局
        recommendedLinearLayout = findViewById(R.id.ll_recommend_search)
        historyLinearLayout = findViewById(R.id.ll_history_search)
        searchingLinearLayout = findViewById(R.id.ll_text_search)
        imgSearchLinearLayout = findViewById(R.id.ll_img_search)
        noSearchLinearLayout = findViewById(R.id.ll_no_search)
        defaultScrollView = findViewById(R.id.default_scroll_view)

        //各个列表
        recommendRecyclerView = findViewById(R.id.recommend_recyclerview)
        hotSearchRecyclerView = findViewById(R.id.recycler_search_card_hot)
        scoreSearchRecyclerView = findViewById(R.id.recycler_search_card_score)
        playSearchRecyclerView = findViewById(R.id.recycler_search_card_play)
        historyRecyclerView = findViewById(R.id.history_recyclerview)
        textSearchRecyclerView = findViewById(R.id.text_search_recyclerview) //剧名联想的
        imgSearchRecyclerView = findViewById(R.id.img_search_recyclerview) //图片的
        recommendDramaRecyclerView = findViewById(R.id.recommend_drama_recyclerview) //默认推荐的
        initListener()
        initSearchData()
    }

    //初始化监听
    private fun initListener() {
        //搜索框下面热搜标签
        recommendRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The keyword chips and the history chips both use SearchRecommendAdapter. A tap goes to
        // doSearchText, which writes the chip text into the box and starts a search marked as
        // coming from a button.
        searchAdapter = SearchRecommendAdapter(
            doClick = {
                doSearchText(it) //执行点击事件
            }
        )
        recommendRecyclerView.adapter = searchAdapter
        //搜索框下面历史
        historyRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        historyRecommendAdapter = SearchRecommendAdapter(
            doClick = {
                doSearchText(it) //执行点击事件
            }
        )
        historyRecyclerView.adapter = historyRecommendAdapter

        //返回按钮 关闭当前的界面
        backButton.setOnClickListener {
            onBackPressed()
        }


        // Tapping a suggestion skips the query job: doClick makes that single drama the whole
        // result and shows the result grid at once.
        textSearchAdapter = SearchTextAdapter(
            doClick = {
                doClick(it)
            }
        )
        textSearchRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        textSearchRecyclerView.adapter = textSearchAdapter

        // afterTextChanged fires for every change, including the setText in doSearchText, and
        // always calls startSearch with isButton left false.
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                startSearch(s.toString())
            }
        })
        // 设置软键盘搜索按钮的监听器
        searchBox.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 当用户按下键盘上的搜索键时，调用 doSearchBack
                doSearchBack()
                true // 返回 true 表示我们已经处理了此事件
            } else {
                // Other editor actions return false, so their default handling still runs.
                false
            }
        }
        //搜索后用图片搜索页面展示
        imgSearchAdapter = SearchImgAdapter()
        // Three columns: each drama takes one span and the footer takes all three, so the footer
        // sits alone on the last row. For example, seven dramas fill rows of 3, 3 and 1, and the
        // footer, at position 7, takes a fourth row.
        val gridLayoutManager =
            GridLayoutManager(
                this,
                3
            ) // 3 is the maximum span count
        // 关键代码：设置 SpanSizeLookup 逻辑
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 获取当前位置的 viewType
                val itemViewType = imgSearchAdapter.getItemViewType(position)
                // VIEW_TYPE_FOOTER is private inside SearchImgAdapter, so this literal 1 has to
                // stay equal to it by hand. With an empty list, position 0 reports type 0 and
                // takes one span.
                return if (itemViewType == 1) { // 1 为 Footer 类型
                    // Footer 项占据 3 个单元格，即整行
                    3
                } else {
                    // 普通项占据 1 个单元格
                    1
                }
            }
        })

        // 将配置好的 GridLayoutManager 设置给 RecyclerView
        imgSearchRecyclerView.layoutManager = gridLayoutManager

        imgSearchRecyclerView.adapter = imgSearchAdapter //点击搜索事件 - 要显示结果信息
        searchButton.setOnClickListener {
            doSearchBack()
        }

        //搜索后默认推荐
        noSearchAdapter = SearchImgAdapter()
        // The same span rule for the default recommendation grid, but the view type is looked up
        // in noSearchAdapter.
        val gridLayoutManager2 =
            GridLayoutManager(
                this,
                3
            ) // 3 is the maximum span count
        // 关键代码：设置 SpanSizeLookup 逻辑
        gridLayoutManager2.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 获取当前位置的 viewType
                val itemViewType = noSearchAdapter.getItemViewType(position)
                return if (itemViewType == 1) { // 1 为 Footer 类型
                    // Footer 项占据 3 个单元格，即整行
                    3
                } else {
                    // 普通项占据 1 个单元格
                    1
                }
            }
        })

        recommendDramaRecyclerView.layoutManager = gridLayoutManager2

        recommendDramaRecyclerView.adapter = noSearchAdapter


        // Each ranking list gets its own CardDataAdapter. showCardData fills them, either from the
        // caches or through the card job.
        hotSearchRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        hotSearchAdapter = CardDataAdapter()
        hotSearchRecyclerView.adapter = hotSearchAdapter

        scoreSearchAdapter = CardDataAdapter()
        scoreSearchRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        scoreSearchRecyclerView.adapter = scoreSearchAdapter

        playSearchAdapter = CardDataAdapter()
        playSearchRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        playSearchRecyclerView.adapter = playSearchAdapter


    }

    //初始化数据
    private fun initSearchData() {
        // Cleared first, so pressing search before any query has produced results lands on the
        // no-result layout.
        searchResult.clear()
        //推荐和历史
        GlobalScope.launch(Dispatchers.Main) {
            showRandomRecommendations()
        }
        GlobalScope.launch(Dispatchers.Main) {
            showHistory()
        }
        GlobalScope.launch(Dispatchers.Main) {
            showRecommendData()
        }
        GlobalScope.launch(Dispatchers.Main) {
            showCardData()

        }


    }

    /**
     * Needs at least two keywords. Each visit shows a random pair, for example any two of five
     * stored keywords; with zero or one stored, the whole section is hidden.
     */
    suspend fun showRandomRecommendations() {
        val recommendData = getRecommendations() //从本地存储获取，没有则从接口获取
        if (recommendData.size < 2) { //没有2个以下的不显示推荐
            recommendedLinearLayout.visibility = View.GONE //隐藏
            return
        }
        recommendedLinearLayout.visibility = View.VISIBLE //展示

        val randomTwoItems = recommendData.shuffled().take(2) // 打乱列表并获取前两个
        // This already runs on the main thread, so runOnUiThread runs the runnable right away with
        // this activity and the chosen pair.
        runOnUiThread(ShowRecommendationsRunnable(this, randomTwoItems))
    }

    suspend fun showHistory() {
        val sharedPreferences = getSharedPreferences(HISTORY_NAME, Context.MODE_PRIVATE)
        // The history is re-read on every call. The set is turned into a list in the set's own
        // iteration order, so chips are not in the order the searches were made.
        val recommendations =
            sharedPreferences.getStringSet(HISTORY_KEY, null)?.toList()

        if (recommendations.isNullOrEmpty()) { //判断长度如果没数据就不用显示了
            historyLinearLayout.visibility = View.GONE
            return
        } else {
            historyLinearLayout.visibility = View.VISIBLE
        }
        // noinspection all
        runOnUiThread {
            historyRecommendAdapter.updateData(recommendations)
        }

    }

    //搜索查询事件
    private fun startSearch(searchParam: String, isButton: Boolean = false) {
        // Cancelling first keeps an older query from running alongside the newest one. isButton is
        // passed to the job unchanged.
        searchJob?.cancel()
        // 启动一个新的协程，并将其保存到变量中
        searchJob = coroutineScope.launch(block = SearchQueryJob(this, searchParam, isButton))
    }

    //点击搜索之后的执行
    fun doSearchBack() {
        //搜素结果为空的时候显示默认推荐的那个界面
        if (searchResult.isEmpty()) {
            recommendedLinearLayout.visibility = View.GONE
            historyLinearLayout.visibility = View.GONE
            searchingLinearLayout.visibility = View.GONE

            defaultScrollView.visibility = View.GONE
            //显示没有搜索结果的布局
            imgSearchLinearLayout.visibility = View.GONE //关闭
            noSearchLinearLayout.visibility = View.VISIBLE

        } else {
            // History grows only when a search has results and the box is non-empty.
            val content = searchBox.text
            // 检查文本是否不为空
            if (!content.isNullOrEmpty()) {
                //搜索后才添加进去
                val sharedPreferences = getSharedPreferences(HISTORY_NAME, Context.MODE_PRIVATE)
                // 获取已保存的历史记录，如果不存在则创建一个空集合
                val history = sharedPreferences.getStringSet(HISTORY_KEY, null)?.toMutableSet()
                    ?: mutableSetOf()

                // 使用 .add() 方法来追加新的文本
                // 将输入框中的文本添加到集合中
                // 如果文本已存在，add() 不会进行任何操作
                history.add(content.toString())

                // 保存更新后的集合回 SharedPreferences
                val editor = sharedPreferences.edit()
                editor.putStringSet(HISTORY_KEY, history) // 覆盖旧的集合
                editor.apply()

            }


            //搜索结果 搜索结果显示的那个


            noSearchLinearLayout.visibility = View.GONE


            recommendedLinearLayout.visibility = View.GONE
            historyLinearLayout.visibility = View.GONE
            searchingLinearLayout.visibility = View.GONE

            defaultScrollView.visibility = View.GONE
            //显示搜索结果布局
            imgSearchLinearLayout.visibility = View.VISIBLE
            // Passes searchResult itself with refresh on, so the grid holds this same list object
            // afterward, and later changes to searchResult appear after the next notify.
            imgSearchAdapter.setUpdate(searchResult, true) //插入数据以及刷新
        }

    }

    //把文字填入搜索框并执行搜索
    private fun doSearchText(content: String) {
        // setText alone already triggers afterTextChanged, which starts a search with isButton
        // false. The call below then cancels that search and starts the same text with isButton
        // true, so a chip tap launches two searches in a row.
        searchBox.setText(content)
        startSearch(content, true)
    }

    // Fetch and store recommendations
    suspend fun fetchRecommendations(): List<String> {

        // Dispatchers.IO only wraps the wait. The result arrives whenever the SDK callback
        // completes the deferred.
        val recommendations = withContext(Dispatchers.IO) {
            apiFetchRecommendations()
        }

        // Store in SharedPreferences
        val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Saved as a set, so duplicate titles collapse and order is lost. The list returned below
        // still keeps the fetched order for this call.
        editor.putStringSet(RECOMMENDATIONS_KEY, recommendations.toSet())
        editor.apply()

        return recommendations
    }

    // Get recommendations from SharedPreferences or fetch from API
    suspend fun getRecommendations(): List<String> {
        // Any stored set, even an empty one, is returned as is. Only a missing key triggers the
        // request, so once something is saved, this path never fetches again.
        val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getStringSet(RECOMMENDATIONS_KEY, null)?.toList()
            ?: fetchRecommendations()
    }

    suspend fun apiFetchRecommendations(): List<String> {
        val deferred = CompletableDeferred<List<String>>()
        // RecommendationsCallback receives the deferred, and await suspends this coroutine until
        // the callback completes it.
        DJXSdk.service().requestAllDramaByRecommend(1, 12, RecommendationsCallback(deferred))
        return deferred.await()
    }


    /**
     * Suggestion rows showing drama titles. updateData copies the given items into the adapter's
     * own list and redraws every row. A tap hands the whole drama back to the activity.
     */
    class SearchTextAdapter(private val doClick: (DJXDrama) -> Unit) :
        RecyclerView.Adapter<SearchTextAdapter.ViewHolder>() {

        private var data: MutableList<DJXDrama> = mutableListOf()

        override fun getItemCount() = data.size
        fun updateData(newData: List<DJXDrama>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_text_search, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each bind sets a new click listener that captures this position's drama, so a
            // recycled row always reports its current item.
            val dramaInfo = data[position]

            val textView = holder.itemView.findViewById<TextView>(R.id.search_text)
            textView.text = dramaInfo.title

            // 点击事件
            holder.itemView.setOnClickListener {
                // 触发回调，传递 dramaInfo
                doClick(dramaInfo)
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }


    private fun doClick(dramaInfo: DJXDrama) {
        searchResult.clear()
        searchResult.add(dramaInfo)
        doSearchBack()
    }

    /**
     * String chips used for both keyword and history rows. Every chip gets the same unselected
     * background, small light-gray text and click handler, since no chip is tracked as selected.
     */
    class SearchRecommendAdapter(private val doClick: (String) -> Unit) :
        RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder>() {

        // 内部的数据列表，用于存储适配器要显示的字符串
        private var data: MutableList<String> = mutableListOf()

        override fun getItemCount() = data.size

        // 提供一个方法让外部可以更新数据
        fun updateData(newData: List<String>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        // RecyclerView.Adapter的核心方法：创建ViewHolder
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // 在这里加载你要显示的布局文件
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_theather_tab, parent, false)
            return ViewHolder(view)
        }

        // RecyclerView.Adapter的核心方法：绑定数据到ViewHolder
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val textView =
                holder.itemView.findViewById<TextView>(R.id.category_name) // 布局中显示文字的TextView
            val item = holder.itemView.findViewById<View>(R.id.category_item)


            textView.text = data[position]
            textView.setTextSize(8f)
            item.setBackgroundResource(R.drawable.category_unselect_bg)
            textView.setTextColor(Color.LTGRAY)
            // The callback receives the text read back from the view, which is the same string as
            // data[position] set above.
            item.setOnClickListener {
                // 触发回调，传递显示的文字
                doClick(textView.text.toString())
            }

        }

        // 这是一个简单的 ViewHolder 类
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Grid of dramas plus an end-of-list footer. It holds a reference to the caller's list rather
     * than a copy, so changes to that list show after a notify.
     */
    class SearchImgAdapter : RecyclerView.Adapter<SearchImgAdapter.ViewHolder>() {

        // 内部的数据列表
        var dramaList: MutableList<DJXDrama>? = null

        override fun getItemCount(): Int {
            // There is always one more position than dramas. Example: three dramas give a count of
            // 4, and a null or empty list gives 1.
            val listSize = (dramaList?.size ?: 0)
            return listSize + 1
        }

        override fun getItemViewType(position: Int): Int {
            val listSize = dramaList?.size ?: 0
            // With three dramas, positions 0–2 are items and 3 is the footer. With none, the
            // single position is typed as an item, so no footer is drawn.
            return if (listSize == 0 || position < listSize) {
                VIEW_TYPE_ITEM
            } else {
                VIEW_TYPE_FOOTER
            }
        }

        fun setUpdate(dataList: MutableList<DJXDrama>?, isRefresh: Boolean) {

            // A refresh, or the first call, replaces the reference. Any later call without refresh
            // appends into the list stored first, and that list is the caller's own object, so the
            // caller sees the added items too.
            if (isRefresh || this.dramaList == null) {
                this.dramaList = dataList // 直接赋值
            } else {
                // 否则，进行追加
                dataList?.let { nullableDataList ->
                    this.dramaList?.addAll(nullableDataList)
                }
            }

            notifyDataSetChanged() // 刷新列表

        }

        /**
         * ViewHolder 的创建方法。
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    // 普通项的布局
                    view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_drama, parent, false)
                    ItemViewHolder(view)
                }

                VIEW_TYPE_FOOTER -> {
                    // Footer 的布局
                    view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_end_of_list_indicator, parent, false)
                    FooterViewHolder(view)
                }

                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        /**
         * ViewHolder 的绑定方法。
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                // getOrNull covers the empty-list case, where position 0 is an item with no drama
                // behind it. The row is then left unbound and has no click listener.
                dramaList?.getOrNull(position)?.let { dramaInfo ->
                    holder.bindData(dramaInfo) // 使用子类的方法来绑定数据
                    holder.itemView.setOnClickListener {
                        prepareAndStartActivity(holder, dramaInfo)
                    }

                }
            } else if (holder is FooterViewHolder) {
                // 处理 Footer ViewHolder (你可以在这里给它的 View 赋予任何内容)
                // 因为布局是静态的，所以通常不需要额外操作
            }
        }

        private fun prepareAndStartActivity(holder: ViewHolder, dramaInfo: DJXDrama) {
            val context = holder.itemView.context
            val intent = Intent(context, DramaDetailActivity::class.java)

            // The drama and entry source are passed through companion fields on
            // DramaDetailActivity, set just before startActivity. Only a zero play duration goes
            // in the intent extras.
            DramaDetailActivity.outerDrama = dramaInfo
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(intent)
        }

        /**
         * 你的普通列表项ViewHolder
         */
        class ItemViewHolder(itemView: View) : ViewHolder(itemView)

        /**
         * Footer ViewHolder
         */
        class FooterViewHolder(itemView: View) : ViewHolder(itemView)

        /**
         * 基类 ViewHolder，包含公共逻辑。
         */
        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The cover is loaded with Picasso, first through ScaleAndCropTransformation(250),
             * then with corners rounded by 4 dp converted to pixels; at density 3.0 that is 12 px.
             * The caption joins the type and the episode total, so type X with 80 episodes reads
             * X-80集.
             */
            fun bindData(
                dramaInfo: DJXDrama
            ) {
                val imageView =
                    view.findViewById<ImageView>(R.id.list_item_image_view)
                val titleTextView =
                    view.findViewById<TextView>(R.id.black_text_view)
                val infoTextView =
                    view.findViewById<TextView>(R.id.gray_text_view)

                val builder = Picasso.get().load(dramaInfo.coverImage)
                builder.transform(ScaleAndCropTransformation(250))

                val radiusInDp = 4f
                val radiusInPx =
                    radiusInDp * view.getContext().getResources()
                        .getDisplayMetrics().density
                builder.transform(RoundedCornersTransformation(radiusInPx))
                builder.into(imageView)

                titleTextView.text = dramaInfo.title
                infoTextView.text = dramaInfo.type + "-" + dramaInfo.total + "集"

            }
        }

        companion object {
            // 定义视图类型常量
            private const val VIEW_TYPE_ITEM = 0
            private const val VIEW_TYPE_FOOTER = 1
        }
    }


    /**
     * If the cache is empty, any earlier recommendation job is replaced by a new
     * SearchRecommendJob. If the cache is filled, it is appended to the default grid, because
     * refresh is off, rather than replacing the grid's data.
     */
    suspend fun showRecommendData() {
        if (showRecommendTempData.isEmpty()) {
            // 启动一个新的协程，并将其保存到变量中
            recommendJob?.cancel()
            recommendJob = coroutineScope.launch(block = SearchRecommendJob(this))


        } else {
            // noinspection all
            runOnUiThread {
                // Called from a main-dispatcher coroutine, so this runnable runs right away.
                noSearchAdapter.setUpdate(showRecommendTempData, false) //插入数据以及刷新
            }
        }

    }


    /**
     * All three caches must be non-empty to skip loading. If any one is empty, the card job is
     * relaunched even though the other two are already filled.
     */
    suspend fun showCardData() {
        if (tempDataHotSearch.isNotEmpty() && tempDataScoreSearch.isNotEmpty() && tempDataPlaySearch.isNotEmpty()) {
            // noinspection all
            runOnUiThread {
                hotSearchAdapter.setUpdate(
                    tempDataHotSearch
                )



                scoreSearchAdapter.setUpdate(
                    tempDataScoreSearch
                )



                playSearchAdapter.setUpdate(
                    tempDataPlaySearch
                )



            }

        } else {
            // 启动一个新的协程，并将其保存到变量中
            cardJob?.cancel()
            // cardJob is cancelled and replaced, so repeated calls leave only the newest card load
            // running.
            cardJob = coroutineScope.launch(block = SearchCardJob(this))

        }

    }

    /**
     * Ranked list adapter. It keeps the caller's list by reference, and a null list gives zero
     * rows.
     */
    class CardDataAdapter : RecyclerView.Adapter<CardDataAdapter.ViewHolder>() {

        // 内部的数据列表
        var dramaList: List<DJXDrama>? = null

        override fun getItemCount(): Int {
            return dramaList?.size ?: 0
        }


        //更新列表以及刷新
        fun setUpdate(dataList: List<DJXDrama>?) {
            dramaList = dataList

            notifyDataSetChanged() // 刷新列表
        }

        /**
         * ViewHolder 的创建方法。
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_card_drama, parent, false)
            return ViewHolder(view)
        }

        /**
         * ViewHolder 的绑定方法。
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Positions always fall inside the list here, because the count equals the list size.
            // That is why plain get is enough, unlike the grid, which has a footer slot.
            dramaList?.get(position)
                ?.let { dramaInfo ->
                    holder.bindData(
                        dramaInfo,
                        position
                    ) // 使用子类的方法来绑定数据
                    holder.itemView.setOnClickListener {
                        prepareAndStartActivity(holder, dramaInfo)
                    }

                }
        }

        private fun prepareAndStartActivity(
            holder: ViewHolder,
            dramaInfo: DJXDrama
        ) {
            val context = holder.itemView.context
            val intent = Intent(context, DramaDetailActivity::class.java)

            DramaDetailActivity.outerDrama = dramaInfo
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(intent)
        }


        /**
         * 基类 ViewHolder，包含公共逻辑。
         */
        open class ViewHolder(private val view: View) :
            RecyclerView.ViewHolder(view) {
            fun bindData(
                dramaInfo: DJXDrama,
                position: Int
            ) {
                val imageView =
                    view.findViewById<ImageView>(R.id.list_item_image_view)
                val badge =
                    view.findViewById<TextView>(R.id.badge)
                val titleTextView =
                    view.findViewById<TextView>(R.id.black_text_view)
                val infoTextView =
                    view.findViewById<TextView>(R.id.description)

                val builder = Picasso.get().load(dramaInfo.coverImage)
                builder.transform(ScaleAndCropTransformation(250))

                val radiusInDp = 4f
                val radiusInPx =
                    radiusInDp * view.getContext().getResources()
                        .getDisplayMetrics().density
                builder.transform(RoundedCornersTransformation(radiusInPx))
                builder.into(imageView)

                titleTextView.text = dramaInfo.title
                infoTextView.text = dramaInfo.type + "-" + dramaInfo.total + "集"
                // The badge shows the one-based rank, so position 0 reads 1. Positions 0 to 3 each
                // have their own background, and every position from 4 on uses the default one.
                badge.text = (position + 1).toString()
                badge.setTextColor(getTextColor(position))
                when (position) {
                    0 -> badge.setBackgroundResource(R.drawable.badge_background_1) // 第一名
                    1 -> badge.setBackgroundResource(R.drawable.badge_background_2) // 第二名
                    2 -> badge.setBackgroundResource(R.drawable.badge_background_3) // 第三名
                    3 -> badge.setBackgroundResource(R.drawable.badge_background_4) // 第四名
                    else -> badge.setBackgroundResource(R.drawable.badge_background) // 默认样式
                }
            }

            // 辅助方法：获取不同名次的渐变起始颜色
            private fun getStartColor(position: Int): Int {
                if (position > 2) {
                    return Color.parseColor("#808080") // 灰色
                }
                return intArrayOf(
                    Color.parseColor("#FFD700"), // 金色
                    Color.parseColor("#16A085"), // 青色
                    Color.parseColor("#C0392B"), // 深红色
                    Color.parseColor("#8E44AD") // 紫色
                )[position]
            }

            // 辅助方法：获取不同名次的渐变结束颜色
            private fun getEndColor(position: Int): Int {
                if (position > 2) {
                    return Color.parseColor("#808080") // 灰色
                }
                return intArrayOf(
                    Color.parseColor("#FF4500"), // 橙色
                    Color.parseColor("#F4D03F"), // 亮黄色
                    Color.parseColor("#8E44AD"), // 紫色
                    Color.parseColor("#3498DB") // 亮蓝色
                )[position]
            }

            // 辅助方法：获取不同名次的文字颜色
            private fun getTextColor(position: Int): Int {
                // Positions 0 to 4 get their own text colors, and every later rank falls back to
                // black, the same as first place; so rank 1 and rank 6 share a text color.
                return when (position) {
                    0 -> Color.BLACK // 深色文字
                    1 -> Color.parseColor("#FFC107") // 黄色
                    2 -> Color.parseColor("#4CAF50") // 绿色
                    3 -> Color.parseColor("#2196F3") // 蓝色
                    4 -> Color.parseColor("#F44336") // 红色
                    else -> Color.BLACK // 默认颜色
                }
            }
        }
    }


}
