/*
 * Shows a horizontal strip of drama categories from the DJX SDK above a three-column grid of
 * dramas, with swipe-to-refresh, paging on scroll and a search entry. When the fragment becomes
 * visible, setUserVisibleHint rebuilds both adapters and starts a load through updateDramaList,
 * which cancels any earlier job so only the newest one keeps running. Toggling a tab in TabAdapter
 * updates selectCategory and calls back to reload page 1. fetchDataForCategories starts one IO
 * task per selected category, joins their results in selection order and hands them to the main
 * thread. DramaAdapter either replaces or appends its list, and a tapped item opens the detail
 * screen.
 */
package com.ralrevel.aikan.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.drama.SearchActivity
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

class TheaterFragment : Fragment() {
    internal lateinit var tabRecyclerView: RecyclerView
    internal lateinit var dramaRecyclerView: RecyclerView
    internal lateinit var tabAdapter: TabAdapter
    internal lateinit var dramaAdapter: DramaAdapter
    internal lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var arrowsFragment: FrameLayout
    internal lateinit var searchTextView: TextView
    /**
     * Page to request next; reset to 1 in onViewCreated and used by loadDrama for the first fetch.
     */
    var currentFragPage = 1
    /**
     * Size of pages after the first; starts at 10, but onViewCreated sets it to 6, while page 1
     * always asks for 12 in fetchDramaByCategory.
     */
    internal var pageSize = 10
    var isUpdate = false
    /**
     * Hint texts cycled into the search box by initClickSearch.
     */
    private val textArray = arrayOf("重生", "大小姐", "都市", "神医")
    /**
     * Grows by one per tick and is taken modulo textArray.size, so the hints repeat in order:
     * index 4 maps back to entry 0, index 5 to entry 1.
     */
    private var arrayIndex = 0
    /**
     * Main-thread scope shared by the hint loop and the list jobs; launch posts its block to the
     * main thread, so it runs after the current main-thread work.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Last category list delivered by the SDK; stays null until the first successful response.
     */
    internal var fragmentCategoryList: List<String>? = null

    /**
     * Loads the search icon once and reapplies it with each new hint; the loop ends only when its
     * coroutine is cancelled, showing a new hint every 3 seconds.
     */
    private fun initClickSearch() {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.dj_icon_search_2)

        coroutineScope.launch {
            while (isActive) { // Check if the coroutine is active
                searchTextView.text = textArray[arrayIndex++ % textArray.size]
                searchTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                delay(3000)
            }
        }
    }

    /**
     * Grid adapter over a nullable, mutable drama list; a null list shows no rows. Positions at or
     * past the end of the list are typed as the footer, which the grid stretches across all three
     * columns.
     */
    class DramaAdapter(
        private var dramaList: MutableList<DJXDrama>?,
    ) : RecyclerView.Adapter<DramaAdapter.ViewHolder>() {

        companion object {
            private const val VIEW_TYPE_ITEM = 0
            private const val VIEW_TYPE_FOOTER = 1
        }

        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(drama: DJXDrama) {
                val imageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val titleTextView = view.findViewById<TextView>(R.id.black_text_view)
                val infoTextView = view.findViewById<TextView>(R.id.gray_text_view)

                // The cover is cropped with ScaleAndCropTransformation(250) first and rounded
                // second; the 4 dp radius is turned into pixels, e.g. 4 × 2.75 density gives 11
                // px.
                Picasso.get().load(drama.coverImage).apply {
                    transform(ScaleAndCropTransformation(250))

                    val context = view.context
                    val density = context.resources.displayMetrics.density

                    val cornerRadius = 4 * density

                    transform(RoundedCornersTransformation(cornerRadius))
                }.into(imageView)

                titleTextView.text = drama.title
                // Shows the type, a dash, then the episode total followed by the episode
                // character, e.g. a total of 80 gives type-80集.
                infoTextView.text = "${drama.type}-${drama.total}集"
            }
        }

        class ItemViewHolder(view: View) : ViewHolder(view)

        class FooterViewHolder(view: View) : ViewHolder(view)

        override fun getItemCount(): Int {
            return dramaList?.size ?: 0
        }

        /**
         * An empty or null list gives the item type for every position.
         */
        override fun getItemViewType(position: Int): Int {
            return if (dramaList.isNullOrEmpty() || position < dramaList!!.size) {
                VIEW_TYPE_ITEM
            } else {
                VIEW_TYPE_FOOTER
            }
        }

        /**
         * On refresh, or when nothing is held yet, the given list is stored as-is, so later
         * appends write into that same list object. Otherwise its items are appended, and a null
         * argument adds nothing. Every call redraws the whole list.
         */
        fun setUpdate(drama: MutableList<DJXDrama>?, isRefresh: Boolean) {

            if (isRefresh || dramaList == null) {
                this.dramaList = drama
            } else {
                if (drama != null) {
                    dramaList!!.addAll(drama)
                }
            }

            notifyDataSetChanged()
        }

        // Helper method to prepare intent and start activity
        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama) {
            // The drama and the entry source reach DramaDetailActivity through static fields on
            // its companion rather than extras, so they must be set before startActivity; the
            // play-duration extra starts at 0.
            val intent = Intent(holder.itemView.context, DramaDetailActivity::class.java).apply {
                val command = DramaDetailActivity.Companion
                command.outerDrama = drama
                command.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                putExtra("key_drama_play_duration", 0)
            }
            holder.itemView.context.startActivity(intent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ItemViewHolder -> {
                    // With no list held, the row is left unbound.
                    val drama = dramaList?.get(position) ?: return

                    holder.bindData(drama)
                    // The listener captures this drama, so a tap opens the item that was bound to
                    // the row.
                    holder.itemView.setOnClickListener {
                        prepareAndStartActivity(holder, drama)
                    }
                }

                is FooterViewHolder -> {
                }

                else -> {}
            }
        }

        /**
         * Any view type other than item or footer throws IllegalArgumentException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.recycler_drama, parent, false)
                    ItemViewHolder(view)
                }

                VIEW_TYPE_FOOTER -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(
                                R.layout.layout_end_of_list_indicator,
                                parent,
                                false
                            )
                    FooterViewHolder(view)
                }

                else -> throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    /**
     * Horizontal multi-select category adapter. selectedItems holds the chosen positions and
     * selectCategory the matching names, added and removed together. Every toggle calls
     * updateList(1, true) to reload the first page, then redraws only the tapped row.
     */
    class TabAdapter(
        internal var category: List<String>?,
        private val updateList: (Int, Boolean) -> Unit
    ) :
        RecyclerView.Adapter<TabAdapter.ViewHolder>() {
        var selectedItems: MutableList<Int> = mutableListOf()
        var selectCategory: MutableList<String> = mutableListOf()

        override fun getItemCount(): Int {
            return category?.size ?: 0
        }

        /**
         * Replaces the names and redraws all rows; selectedItems and selectCategory are left
         * unchanged.
         */
        fun setUpdate(cate: List<String>) {
            category = cate
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val textView: TextView = holder.itemView.findViewById(R.id.category_name)
            val itemView = holder.itemView.findViewById<View>(R.id.category_item)
            textView.text = category?.get(position)

            // Selected rows get the selected background and white text, the others the unselected
            // background and light gray text.
            if (selectedItems.contains(position)) {
                itemView.setBackgroundResource(R.drawable.category_select_bg)
                textView.setTextColor(Color.WHITE) // 文字颜色设置为白色
            } else {
                itemView.setBackgroundResource(R.drawable.category_unselect_bg)
                textView.setTextColor(Color.LTGRAY) // 文字颜色设置为灰色
            }

            holder.itemView.setOnClickListener {
                // The position is removed by value, not by index, because remove on a
                // MutableList<Int> takes the element; the name is also removed by value, dropping
                // its first match.
                if (selectedItems.contains(position)) {
                    selectedItems.remove(position)
                    selectCategory.remove(category?.get(position))
                } else {
                    selectedItems.add(position)
                    // With no category list, an empty string is stored as the name.
                    selectCategory.add(category?.get(position) ?: "")
                }

                updateList(1, true)
                notifyItemChanged(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_theather_tab, parent, false)
            return ViewHolder(itemView)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Most recent list-loading job; updateDramaList cancels it before starting a new one.
     */
    private var currentJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_theater, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取 RecyclerView 等视图实例
        tabRecyclerView = view.findViewById(R.id.category_theater_recyclerview)
        dramaRecyclerView = view.findViewById(R.id.drama_theater_recyclerview)
        arrowsFragment = view.findViewById(R.id.tabs_arrow)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        searchTextView = view.findViewById(R.id.click_search)

        // Paging state is reset each time the view is created.
        currentFragPage = 1
        pageSize = 6

        initListener()
    }

    private fun initListener() {
        arrowsFragment.setOnClickListener {
            // Scrolls the tab strip to its last tab; nothing happens while there are no tabs.
            val count = tabRecyclerView.adapter?.itemCount ?: 0
            if (count > 0) tabRecyclerView.smoothScrollToPosition(count - 1)
        }

        swipeRefresh.setOnRefreshListener {
            refreshDrama()
        }

        // Loading flag shared with TheaterLoadMoreListener on the drama grid; it starts as false.
        val isLoading = AtomicReference<Boolean?>()
        isLoading.set(false)

        dramaRecyclerView.addOnScrollListener(TheaterLoadMoreListener(this, isLoading))

        searchTextView.setOnClickListener {
            val intent = Intent(requireContext(), SearchActivity::class.java)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Acts only when the fragment becomes visible while attached. Each such call builds new tab
     * and drama adapters and starts a fresh load, so earlier tab selections are dropped.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            initTabs()
            loadDrama()
        }
    }

    private fun initTabs() {
        // The category request is made only after the SDK reports a successful start; errors are
        // ignored and the tabs stay empty.
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service()
                .requestDramaCategoryList(object : IDJXService.IDJXDramaCategoryCallback {
                    override fun onError(code: Int, msg: String) {
                    }

                    override fun onSuccess(categoryList: MutableList<String>?) {
                        if (categoryList != null) {
                            fragmentCategoryList = categoryList
                            tabAdapter.setUpdate(categoryList)
                        }
                    }
                })
        }

        tabRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // The tab adapter starts empty, and its clicks call updateDramaList to reload page 1.
        tabAdapter = TabAdapter(null, ::updateDramaList)
        tabRecyclerView.adapter = tabAdapter
    }

    private fun loadDrama() {
        // The load starts before dramaAdapter is created, but the job is launched on
        // Dispatchers.Main and so runs only after this method returns.
        updateDramaList(currentFragPage, true)

        val layoutManager = GridLayoutManager(requireContext(), 3)
        // 设置 SpanSizeLookup 来根据内容动态调整跨度
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Type 1 is the footer, which takes all 3 spans; items take 1 span each, giving
                // three per row.
                return if (dramaAdapter.getItemViewType(position) == 1) 3 else 1 // 底部加载指示器占全宽，其他项占1/3
            }
        }
        dramaRecyclerView.layoutManager = layoutManager
        dramaAdapter = DramaAdapter(null)
        dramaRecyclerView.adapter = dramaAdapter
    }

    private fun refreshDrama() {
        // 设置刷新指示器为可见
        swipeRefresh.isRefreshing = true

        // A refresh always goes back to page 1 and replaces the list.
        CoroutineScope(Dispatchers.Main).launch {
            updateDramaList(1, true)

            // 停止刷新指示器
            swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Cancelling first leaves only the newest load running after a quick tab change or refresh;
     * the old job stops at its next suspension point.
     */
    fun updateDramaList(currentPage: Int, isRefresh: Boolean = false) {
        currentJob?.cancel()
        currentJob = coroutineScope.launch(
            block = TheaterDramaListJob(this, currentPage, isRefresh)
        )
    }

    suspend fun fetchDataForCategories(isRefresh: Boolean = false) {
        // Reads the tab adapter's live selection; with nothing selected, no task starts and an
        // empty list is passed on.
        val categories = tabAdapter.selectCategory
        // Each category gets its own task in a separate IO scope, so these tasks are not children
        // of the calling coroutine, and all of them run at once.
        val deferredDramas = categories.map { category ->
            CoroutineScope(Dispatchers.IO).async(
                block = TheaterCategoryPageFetch(category, this)
            )
        }
        // awaitAll returns results in the order of the selected categories and throws if any task
        // fails.
        val results = deferredDramas.awaitAll()

        val dramas = AtomicReference<MutableList<DJXDrama>?>()
        dramas.set(ArrayList())
        // Results are joined in selection order, e.g. two tabs with 12 dramas each give one list
        // of 24.
        for (list in results) {
            dramas.get()!!.addAll(list)
        }

        // The merged list and the refresh flag go to TheaterCategoryDramasShow on the main thread.
        withContext(Dispatchers.Main, TheaterCategoryDramasShow(this, dramas, isRefresh))
    }

    suspend fun fetchDramaByCategory(category: String, currentPage: Int): List<DJXDrama> {
        // Turns the SDK callback into a suspend call: TheaterCategoryCallback receives this
        // deferred, and the function waits until it is completed.
        val result = CompletableDeferred<List<DJXDrama>>()

        // Page 1 asks for 12 dramas and later pages ask for pageSize, e.g. page 2 asks for 6 after
        // onViewCreated.
        val pageCount = if (currentPage == 1) 12 else pageSize

        DJXSdk.service()
            .requestDramaByCategory(
                category,
                currentPage,
                pageCount,
                TheaterCategoryCallback(category, result)
            )

        return result.await()
    }
}
