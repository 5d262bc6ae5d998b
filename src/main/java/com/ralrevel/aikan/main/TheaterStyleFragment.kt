/*
 * Shows a drama catalogue screen: a grid of up to ten category tabs fetched from the DJX SDK, a
 * three-column drama grid, pull-to-refresh, a load-more scroll listener and a search hint that
 * changes every three seconds. Tapping a tab toggles it in TabAdapter's selection and calls back
 * into updateDramaList, which cancels the previous list job and launches a new one on the
 * main-thread scope. fetchDataForCategories queries every selected category concurrently on IO
 * through fetchDramaByCategory, merges the results and hands them to the main thread for display.
 * Views and listeners are set up in onViewCreated, and the bus listener and hint loop are torn
 * down in onDestroyView.
 */
package com.ralrevel.aikan.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.DJXStartEvent
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.drama.SearchStyleActivity
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation
import com.squareup.picasso.Picasso
import java.util.concurrent.atomic.AtomicReference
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

/**
 * Several members are internal or public because the fragment itself is passed to helper objects
 * such as the load-more listener and the list job.
 */
class TheaterStyleFragment : Fragment() {
     /**
      * Page counter for the drama list; onViewCreated resets it to 1 so a rebuilt view starts from
      * the first page.
      */
     var currentFragPage : Int = 1
    /**
     * Page size for pages after the first; fetchDramaByCategory uses a fixed 9 for page 1.
     */
    internal var pageSize : Int = 9
    internal lateinit var tabAdapter : TabAdapter;
    internal lateinit var dramaAdapter : DramaAdapter;
    // 添加类变量来跟踪任务
    private var currentJob: Job? = null
    /**
     * Holds the rotating search-hint loop so onDestroyView can stop it.
     */
    private var searchJob: Job? = null
    private var fragmentCategoryList : MutableList<String>? = null
     var isUpdate : Boolean = false
    private lateinit var tabRecyclerView : RecyclerView;
     internal lateinit var dramaRecyclerView : RecyclerView;
     internal lateinit var swipeRefresh : SwipeRefreshLayout;
    internal lateinit var iconSearch : TextView;
    /**
     * Shared scope for the list job and the hint loop; it is not tied to the fragment lifecycle,
     * so each job has to be cancelled explicitly.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    // 使用 Dispatchers.Main 需要在主线程中使用
    private val textArray = arrayOf("重生", "大小姐", "都市", "神医")
    /**
     * Grows on each hint tick; the modulo in initSearchTabs maps it back onto textArray, e.g. 5 %
     * 4 picks the second entry.
     */
    private var arrayIndex = 0

    /**
     * Wires opening the search screen, pull-to-refresh (reload from page 1) and load-more on
     * scroll.
     */
    private fun initListener() {
        iconSearch.setOnClickListener {
            val intent = Intent(requireContext(), SearchStyleActivity::class.java)
            requireContext().startActivity(intent)
        }

        swipeRefresh.setOnRefreshListener {
            refreshDrama()
        }

        dramaRecyclerView.addOnScrollListener(TheaterStyleLoadMoreListener(this))

    }

    private fun initTabs(){

        // Categories are only requested once the SDK has started; otherwise djxStartListener calls
        // this again on a successful start event.
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().requestDramaCategoryList(object :
                IDJXService.IDJXDramaCategoryCallback{
                // Failures are ignored, leaving the tab grid empty.
                override fun onError(code: Int, msg: String?) {
                }

                override fun onSuccess(categoryList: MutableList<String>?) {
                    if (categoryList != null) {
                        // Keeps at most the first ten categories, so with five columns the tabs
                        // fill at most two rows.
                        fragmentCategoryList = categoryList.take(10).toMutableList()

                        tabAdapter.setUpdate(fragmentCategoryList!!)
                    }
                }
            })
        }

        // Five columns, vertical orientation (1), not reversed.
        tabRecyclerView.layoutManager =
            GridLayoutManager(requireContext(),5,1,false)
        // Each tab tap forwards its page and reset flag to updateDramaList.
        tabAdapter  = TabAdapter(null){it, reset -> updateDramaList(it, reset) };
        tabRecyclerView.adapter = tabAdapter;
    }

    /**
     * Requests page currentFragPage with replacement and sets up a three-column grid with an empty
     * DramaAdapter for the results.
     */
    private fun loadDrama(){
        updateDramaList(currentFragPage,true);

        val manager = GridLayoutManager(requireContext(),3);
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 底部视图占满一行，其余项目各占一列
                return if (dramaAdapter.getItemViewType(position) == 1) 3 else 1
            }
        }
        dramaRecyclerView.layoutManager = manager;
        dramaAdapter = DramaAdapter(null);
        dramaRecyclerView.adapter = dramaAdapter;

    }

    /**
     * Shows the spinner and asks for page 1 with replacement, so previously appended pages are
     * dropped.
     */
    private fun refreshDrama(){
        swipeRefresh.isRefreshing = true
        CoroutineScope(Dispatchers.Main).launch {
            updateDramaList(1,true)
            swipeRefresh.isRefreshing = false;
        }
    }

    /**
     * Only one list job runs at a time: the previous one is cancelled before the new one is
     * launched, so a quick second tab tap supersedes the first request.
     */
    fun updateDramaList(currentPage : Int, isRefresh:Boolean = false){
        currentJob?.cancel()  // 取消任何先前的任务

        // 在当前级别启动一个协程
        currentJob = coroutineScope.launch(block = TheaterStyleDramaListJob(this, currentPage, isRefresh))
    }

    /**
     * With no tab selected the map is empty, awaitAll returns an empty list and an empty merged
     * list is shown.
     */
    suspend fun fetchDataForCategories(isRefresh : Boolean = false) {
        // 使用异步并发处理每个分类
        val deferredResults = tabAdapter.getSelectCategory().map {
            // Each fetch gets its own IO scope rather than being a child of the caller, so
            // cancelling currentJob ends the wait in awaitAll but not the requests themselves.
            CoroutineScope(Dispatchers.IO).async(block = TheaterStyleCategoryPageFetch(it, this))
        }

        // 等待所有异步操作完成
        val results = deferredResults.awaitAll()
        // Results are appended in the order of the selected categories; two categories returning 9
        // items each give 18.
        val allDramas = AtomicReference<MutableList<DJXDrama>?>(ArrayList())
        for (list in results) {
            allDramas.get()?.addAll(list)
        }
        // 回到主线程更新UI
        withContext(Dispatchers.Main, TheaterStyleCategoryDramasShow(this, allDramas, isRefresh))
    }

    // 按分类请求短剧列表
    suspend fun fetchDramaByCategory(category: String, currentPage : Int): List<DJXDrama> {
        val deferred = CompletableDeferred<List<DJXDrama>>()
        // Page 1 always asks for 9 items; later pages use pageSize, which onViewCreated also sets
        // to 9.
        var limit = if (currentPage == 1) 9 else this.pageSize
        DJXSdk.service()
            .requestDramaByCategory(
                category,
                currentPage,
                limit,
                TheaterStyleCategoryCallback(category, deferred))
        // The SDK call delivers its result only through the deferred handed to the callback; this
        // suspends until that deferred is completed.
        return deferred.await()
    }

    // 创建一个轮翻提示
    fun initSearchTabs(){
        // 获取资源ID
        val drawableId = R.drawable.dj_icon_search_style_40
        // Loaded once and reused on every tick.
        val drawable = ContextCompat.getDrawable(requireContext(), drawableId)

        // Runs until searchJob is cancelled in onDestroyView; the icon is set again on each tick
        // alongside the new text.
        searchJob = coroutineScope.launch {
            while (isActive) {
                // Cycles the hint: indices 0 to 3 show each entry, then 4 % 4 returns to the
                // first.
                iconSearch.text = textArray[arrayIndex++ % textArray.size]
                // 将图标添加到TextView的左侧
                iconSearch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                delay(3000) // 延迟3秒
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment, ensuring not to attach to the root yet
        return inflater.inflate(R.layout.frag_style_theater, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Views must be bound before the init calls, since they all read these lateinit fields;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconSearch = view.findViewById(R.id.tv_icon_search);
        tabRecyclerView = view.findViewById(R.id.category_theater_recyclerview);
        dramaRecyclerView = view.findViewById(R.id.drama_theater_recyclerview);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);

        currentFragPage = 1;
        pageSize  = 9;

        initSearchTabs()

        initTabs()  // 初始化分类标签
        loadDrama()
        initListener()
        // Registered here and removed in onDestroyView, so start events are only handled while the
        // view exists.
        Bus.getInstance().addListener(djxStartListener)
    }

    // The SDK may start after this page was built (first start, after the consent): load again then.
    private val djxStartListener = IBusListener {
        // view is null once the view is destroyed; a successful start rebuilds both adapters, so
        // earlier tab selections and loaded dramas are replaced.
        if (it is DJXStartEvent && it.isSuccess && view != null) {
            initTabs()
            loadDrama()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Bus.getInstance().removeListener(djxStartListener)
        searchJob?.cancel()
    }


    /**
     * Holds the merged drama list; it is null until the first setUpdate, giving an item count of
     * zero.
     */
    class DramaAdapter(private var dramaList: MutableList<DJXDrama>?): RecyclerView.Adapter<DramaAdapter.ViewHolder>() {
        companion object {
            private const val VIEW_TYPE_ITEM = 0   // 项目类型视图
            private const val VIEW_TYPE_FOOTER = 1 // 底部视图
        }

        open class ViewHolder(private val view: View): RecyclerView.ViewHolder(view){
            fun bindData(drama:DJXDrama){
                val imageView : ImageView = view.findViewById(R.id.list_item_image_view);
                val blackTextView : TextView = view.findViewById(R.id.black_text_view);
                val grayTextView : TextView = view.findViewById(R.id.gray_text_view);

                // 加载并处理图片
                val request = Picasso.get().load(drama.coverImage)
                request.transform(ScaleAndCropTransformation(250))
                // Radius is 4 dp converted to pixels, e.g. 12 px at density 3.
                request.transform(RoundedCornersTransformation(4 * view.context.resources.displayMetrics.density)) // 添加圆角
                request.into(imageView)

                blackTextView.text = drama.title;
                // Shows the episode total followed by a fixed suffix.
                grayTextView.text = drama.total.toString() + "集全";
            }
        }

        class ItemViewHolder(view: View) : ViewHolder(view)

        class FooterViewHolder(view: View) : ViewHolder(view)

        override fun getItemCount(): Int {
            return dramaList?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // With 9 dramas, position 9 yields the footer type and positions 0 to 8 the item type;
            // an empty or null list never yields the footer.
            return if (!dramaList.isNullOrEmpty() && position >= dramaList!!.size)
                VIEW_TYPE_FOOTER  // 超出列表范围时返回底部视图类型
            else
                VIEW_TYPE_ITEM  // 否则返回项目视图类型
        }

        /**
         * Refresh, or no list yet, replaces the list with the passed instance itself, so later
         * appends mutate that caller's list; otherwise items are appended, and a null page leaves
         * the list unchanged. Example: 9 held plus 9 appended gives 18.
         */
        fun setUpdate(drama: MutableList<DJXDrama>?, isRefresh: Boolean) {
            // concat or replace
            if (isRefresh || dramaList == null) {
                dramaList = drama;
            } else {
                if (drama != null) dramaList?.addAll(drama) //concat
            }

            // The whole grid is redrawn because both replacing and appending change the item
            // range.
            notifyDataSetChanged();
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when(holder){
               is ItemViewHolder ->{
                   val demo = dramaList?.get(position);
                   if (demo != null) {
                       holder.bindData(demo);

                       // A listener is set on every bind because holders are recycled across
                       // positions.
                       holder.itemView.setOnClickListener {
                           prepareAndStartActivity(holder, demo)
                       }
                   }

               }
                is FooterViewHolder ->{

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder =  when(viewType){
                VIEW_TYPE_ITEM-> {
                    val inflater = LayoutInflater.from(parent.context);
                    val view = inflater.inflate(
                        R.layout.recycler_style_drama,
                        parent,
                        false
                    );

                    ItemViewHolder(view);
                }
                VIEW_TYPE_FOOTER -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_end_of_list_indicator, parent, false)
                    FooterViewHolder(view)
                }
                else -> {
                    // Only the item and footer types exist; any other value is rejected.
                    throw IllegalArgumentException("Invalid view type")
                }

            }
            return holder;
        }

        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama) {
            val context = holder.itemView.context
            val intent = Intent(context, DramaDetailActivity::class.java)
            // The drama and entry source reach DramaDetailActivity through its shared fields, not
            // the intent, so they must be set before startActivity.
            DramaDetailActivity.outerDrama = drama
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED

            // Needed when the context is not an Activity; the detail screen starts with a play
            // duration of 0.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(intent)
        }
    }


    /**
     * selectedItems holds tab positions and selectCategory the matching names; both are toggled
     * together on tap, and fetchDataForCategories reads the names.
     */
    class TabAdapter(
        internal var category: List<String>?,
        // 创建一个回调来更新是否更新列表
        private val updateList: (Int,Boolean) -> Unit
    ): RecyclerView.Adapter<TabAdapter.ViewHolder>(){
        private var selectedItems : MutableList<Int> = mutableListOf();
        private var selectCategory : MutableList<String> = mutableListOf();

        class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

        fun setSelectedItems(selectedItems: MutableList<Int>) {
            this.selectedItems = selectedItems
        }

        fun getSelectedItems(): MutableList<Int> {
            return selectedItems
        }

        fun getSelectCategory(): MutableList<String> {
            return this.selectCategory
        }

        fun setSelectCategory(newCategory: MutableList<String>){
            selectCategory = newCategory;
        }

        /**
         * Replaces the labels but keeps the selections, which are stored by position and name.
         */
        fun setUpdate(cate : List<String>){
            category = cate;
            notifyDataSetChanged();
        }

        override fun getItemCount(): Int {
            return category?.size ?: 0;
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var categoryTextView: TextView = holder.itemView.findViewById(R.id.category_name)
            var tabItemView : View = holder.itemView.findViewById(R.id.category_item)
            // Labels show # plus at most the first two characters, so a four-character name is cut
            // to its first two.
            categoryTextView.text  = "#${category?.get(position)?.take(2)}" // 超过两个字符时只显示前两个字符

            // 更新视图根据是否选中
            if (selectedItems.contains(position)) {
                tabItemView.setBackgroundResource(R.drawable.category_select_bg)
                categoryTextView.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.dj_light_yellow)
                )
            } else {
                tabItemView.setBackgroundResource(R.drawable.category_unselect_bg)
                categoryTextView.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.grey)
                )
            }

            holder.itemView.setOnClickListener {
                // remove takes the Int as a value here, not an index, so it drops the stored
                // position rather than the entry at that index.
                if (getSelectedItems().contains(position)) {
                    // 如果项已被选中，则从选中列表中移除它
                    getSelectedItems().remove(position)
                    getSelectCategory().remove(category?.get(position))
                } else {
                    // 如果项未被选中，则将其添加到选中列表中
                    getSelectedItems().add(position)
                    getSelectCategory().add(category?.get(position) ?: "")

                }

                // 调用回调更新列表
                updateList(1,true)

                // 通知 RecyclerView 该项已更改，以更新UI
                notifyItemChanged(position)
            }

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val inflater = LayoutInflater.from(parent.context);
                val view = inflater.inflate(
                    R.layout.recycler_style_theather_tab,
                    parent,
                    false
                );

                return ViewHolder(view)
        }
    }




}
