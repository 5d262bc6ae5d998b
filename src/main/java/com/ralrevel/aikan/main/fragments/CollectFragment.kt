/*
 * Shows the user's favourite dramas from the DJX SDK in a list, with a three-column grid of 12
 * recommended dramas below it. loadData starts both requests. The favourites result is handed to
 * CollectListCallback, and recommendations go straight into the grid adapter. While the fragment
 * is resumed, bus events switch the favourites adapter in and out of multi-select mode and select
 * or clear every item. The adapter reports each change in the selected count back through a
 * CollectListener.
 */
package com.ralrevel.aikan.main.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.BusEvent
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.BoxSelectEvent
import com.ralrevel.aikan.bus.event.CollectManageEvent
import com.ralrevel.aikan.constants.DefaultConstants
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation

import com.squareup.picasso.Picasso

import java.util.ArrayList

class CollectFragment : Fragment(), DataLoadable {
    /**
     * Not assigned in this class; bus events that arrive before it has been set are dropped by the
     * isInitialized checks below.
     */
    lateinit var collectAdapter: DJXDramaCollectAdapter
    private lateinit var collectRecommendedAdapter: DJXDramaCollectRecommendedAdapter
    /**
     * Gets events only between onResume and the next onPause, onStop or onDestroy, because it is
     * registered and removed in those callbacks.
     */
    private val busListener: IBusListener = object : IBusListener {
        override fun onBusEvent(event: BusEvent?) {
            if (event is CollectManageEvent) {
                // Entering multi-select both redraws the list with checkboxes and hides the
                // recommendation section; leaving it reverses both.
                if (this@CollectFragment::collectAdapter.isInitialized) {
                    collectAdapter.setMultiSelectMode(event.isSelect)
                    setHideOrShow(event.isSelect)
                }
            } else if (event is BoxSelectEvent) {
                // A BoxSelectEvent with isSelect true selects every favourite, and false clears
                // the selection.
                if (this@CollectFragment::collectAdapter.isInitialized) {
                    collectAdapter.setAllChecked(event.isSelect)
                }
            }
        }

    }
    private lateinit var collectRecommendedRecyclerView: RecyclerView
    private lateinit var  collectRecommendedLayout: LinearLayout

    /**
     * Hides the parent fragment's ll_edit bar and this fragment's favourites list. The safe calls
     * make this do nothing if either view no longer exists.
     */
    fun showNoCollectData() {
        val parentView = parentFragment?.view
        val llEdit = parentView?.findViewById<LinearLayout>(R.id.ll_edit)
        llEdit?.visibility = View.GONE

        val collectRecyclerView = view?.findViewById<RecyclerView>(R.id.collect_recycler_view)
        collectRecyclerView?.visibility = View.GONE
    }

    //大家都在追
    private fun showRecommendData(){
        // Requests page 1 with 12 items. Errors are ignored, so the grid keeps whatever it showed
        // before.
        DJXSdk.service().requestAllDramaByRecommend(
            1, 12,
            object : IDJXService.IDJXDramaCallback {

                override fun onError(code: Int, msg: String?) {
                }

                // A null list is skipped here, and an empty one is skipped inside updateDataList,
                // so the grid is never cleared by a response.
                override fun onSuccess(dramaList: List<DJXDrama>?, params: MutableMap<String, Any>?) {
                    dramaList?.toMutableList()?.let {
                        collectRecommendedAdapter.updateDataList(it)
                    }
                }
            })
    }

    /**
     * Both requests are asynchronous and independent, so their results may arrive in either order.
     */
    override fun loadData() {
        setCollectData()
        showRecommendData()
    }

    /**
     * All view lookups happen in onViewCreated, which runs after this returns the inflated layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_collect, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
    }

    override fun onPause() {
        super.onPause()
        Bus.getInstance().removeListener(busListener)
    }

    /**
     * Registering here rather than in onCreate means the lateinit views used by setHideOrShow are
     * already set when an event arrives.
     */
    override fun onResume() {
        super.onResume()
        Bus.getInstance().addListener(busListener)
    }

    override fun onStop() {
        super.onStop()
        Bus.getInstance().removeListener(busListener)
    }

    /**
     * Sets up the recommendation grid with an empty adapter; showRecommendData later fills it, so
     * loadData must not run before this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        collectRecommendedLayout = view.findViewById(R.id.collect_recommend_layout)
        collectRecommendedRecyclerView = view.findViewById(R.id.collect_recommend_recycler_view)
        collectRecommendedRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        collectRecommendedAdapter = DJXDramaCollectRecommendedAdapter()
        collectRecommendedRecyclerView.adapter = collectRecommendedAdapter
    }

    fun setCollectData(){
        // If the SDK has not started, nothing is requested and the favourites list is left
        // unchanged.
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service().getFavorList(0,0,CollectListCallback(this))
        }
    }

    /**
     * Hides the whole recommendation section while selecting (true) and shows it again otherwise
     * (false).
     */
    fun setHideOrShow(isSelect: Boolean) {
        collectRecommendedRecyclerView.visibility = if(isSelect) View.GONE else View.VISIBLE
        collectRecommendedLayout.visibility = if(isSelect) View.GONE else View.VISIBLE
    }


    /**
     * Lists favourite dramas. Outside multi-select mode it adds an "add" tile and a footer after
     * them, and it keeps the set of checked dramas for multi-select.
     */
    class DJXDramaCollectAdapter(
        private val dataList: List<DJXDrama>?,
        private val parentFragment: CollectListener
    ) : RecyclerView.Adapter<DJXDramaCollectAdapter.ViewHolder>() {

        companion object {
            private const val VIEW_TYPE_ITEM = 0
            private const val VIEW_TYPE_FOOTER = 1
            private const val VIEW_TYPE_ADD = 2
        }

        private var checkedItems: MutableList<DJXDrama> = ArrayList<DJXDrama>()
        private var isMultiSelectMode = false
        private var allBoxChecked = false

        /**
         * For example, with 5 dramas there are 7 rows in normal mode (items 0–4, add tile at 5,
         * footer at 6), but only 5 rows in multi-select mode. A null list gives 2 and 0.
         */
        override fun getItemCount(): Int {
            return if (!isMultiSelectMode) {
                (dataList?.size ?: 0) + 2
            } else {
                (dataList?.size ?: 0)
            }
        }

        /**
         * In multi-select mode positions stop at size − 1, so only item rows are created and the
         * add tile and footer disappear.
         */
        override fun getItemViewType(position: Int): Int {
            val size = dataList?.size ?: 0
            return when (position) {
                size -> VIEW_TYPE_ADD
                size + 1 -> VIEW_TYPE_FOOTER
                else -> VIEW_TYPE_ITEM
            }
        }

        /**
         * Selecting all replaces checkedItems with a new copy of dataList, so later unchecks never
         * change the data itself. The new count is reported and every row is rebound so the
         * checkboxes match.
         */
        fun setAllChecked(isSelect: Boolean) {
            allBoxChecked = isSelect
            checkedItems.clear()
            if (isSelect){
                dataList?.let { checkedItems = it.toMutableList() }
            }
            parentFragment.setSelectData(checkedItems.size)
            notifyDataSetChanged()
        }

        fun getCheckedItems(): List<DJXDrama> {
            return checkedItems
        }

        /**
         * A full refresh is needed because both the item count and each checkbox's visibility
         * depend on this flag.
         */
        fun setMultiSelectMode(isMultiSelectMode: Boolean) {
            this.isMultiSelectMode = isMultiSelectMode
            notifyDataSetChanged()
        }

        /**
         * Stores the given list itself, so later checks and unchecks change the caller's list too.
         */
        fun setCheckedItems(checkedItems: MutableList<DJXDrama>) {
            this.checkedItems = checkedItems
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ItemViewHolder -> {
                    // Only item rows reach here, and their positions are always below dataList's
                    // size.
                    dataList?.get(position)?.let { drama ->
                        holder.bindData(drama)
                        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                        // The listener is cleared first because a recycled holder still has the
                        // previous drama's listener, and setting isChecked would otherwise add or
                        // remove that other drama.
                        checkBox.setOnCheckedChangeListener(null)
                        // Whether a drama is checked is decided by DJXDrama equality against
                        // checkedItems.
                        checkBox.isChecked = checkedItems.contains(drama)
                        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                            setCheckData(drama, isChecked)
                        }
                        if (isMultiSelectMode) {
                            checkBox.visibility = View.VISIBLE
                        } else {
                            checkBox.visibility = View.GONE
                        }

                        val listItemImageView = holder.itemView.findViewById<ImageView>(R.id.list_item_image_view)
                        val listItemTextLayout = holder.itemView.findViewById<LinearLayout>(R.id.list_item_text_layout)


                        // Old click handlers from the holder's previous binding are cleared so
                        // that only the current mode's behaviour stays attached.
                        listItemImageView.setOnClickListener(null)
                        listItemTextLayout.setOnClickListener(null)


                        if (isMultiSelectMode) {
                            // Toggling the checkbox updates the selection through its change listener
                            listItemImageView.setOnClickListener {
                                checkBox.isChecked = !checkBox.isChecked
                            }

                            listItemTextLayout.setOnClickListener {
                                checkBox.isChecked = !checkBox.isChecked
                            }
                        } else {
                            // 在非多选模式下为列表项设置点击事件
                            listItemImageView.setOnClickListener {
                                prepareAndStartActivity(holder, drama)

                            }
                            listItemTextLayout.setOnClickListener {
                                prepareAndStartActivity(holder, drama)
                            }
                        }
                    }
                }

                is FooterViewHolder -> {
                }

                is AddViewHolder -> {
                    // The add tile uses the same scale, crop and rounded corners as the covers,
                    // and tapping it asks the listener to switch to the theater tab with no data.
                    val listItemImageView = holder.itemView.findViewById<ImageView>(R.id.icon_add_drama)
                    val imageRequest = Picasso.get().load(R.drawable.add_drama)
                    imageRequest.transform(ScaleAndCropTransformation(250)).transform(
                        RoundedCornersTransformation(
                            4 * holder.itemView.context.resources.displayMetrics.density
                        )
                    ).into(listItemImageView)
                    listItemImageView.setOnClickListener {
                        parentFragment.switchToFragment(DefaultConstants.SWITCH_FRAGMENT_THEATER_TAB_NAME, null)
                    }
                }
            }

        }


        /**
         * Runs only when the checkbox state actually changes, and reports the new selected count
         * after each add or remove.
         */
        private fun setCheckData(drama: DJXDrama, isChecked: Boolean) {
            if (isChecked) {
                checkedItems.add(drama)
                parentFragment.setSelectData(checkedItems.size)
            } else {
                checkedItems.remove(drama)
                parentFragment.setSelectData(checkedItems.size)
            }
        }

        /**
         * The drama and entry source are passed through static fields on DramaDetailActivity, not
         * the intent, so they must be set before startActivity. The context may not be an
         * Activity, which is why FLAG_ACTIVITY_NEW_TASK is set.
         */
        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama) {
            val context = holder.itemView.context
            val intent = Intent(context, DramaDetailActivity::class.java)
            DramaDetailActivity.outerDrama = drama
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(intent)
        }

        /**
         * Any view type other than the three constants throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.recycler_collect, parent, false)
                    ItemViewHolder(view)
                }

                VIEW_TYPE_FOOTER -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_end_of_list_empty, parent, false)
                    FooterViewHolder(view)
                }

                VIEW_TYPE_ADD -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_recycle_collect_add, parent, false)
                    AddViewHolder(view)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        /**
         * Footer and add holders inherit bindData but never call it; only item rows are bound with
         * drama data.
         */
        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(item: DJXDrama) {
                val listItemImageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val blackTextView = view.findViewById<TextView>(R.id.black_text_view)
                val grayTextView = view.findViewById<TextView>(R.id.gray_text_view)
                val imageRequest = Picasso.get().load(item.coverImage)
                // Corner radius is 4 dp converted to pixels, e.g. 12 px on a density-3 screen.
                imageRequest.transform(ScaleAndCropTransformation(250)).transform(
                    RoundedCornersTransformation(
                        4 * view.context.resources.displayMetrics.density
                    )
                ).into(listItemImageView)
                blackTextView.text = item.title
                // The subtitle joins the drama type and its episode total with a hyphen.
                grayTextView.text = "${item.type}-${item.total}集"
            }
        }


        class ItemViewHolder(view: View) : ViewHolder(view)
        class FooterViewHolder(view: View) : ViewHolder(view)
        class AddViewHolder(view: View) : ViewHolder(view)
    }


    /**
     * Feeds the recommendation grid, and it holds only what the last non-empty update supplied.
     */
    class DJXDramaCollectRecommendedAdapter() :
        RecyclerView.Adapter<DJXDramaCollectRecommendedAdapter.ViewHolder>() {
        private var dataList: MutableList<DJXDrama> = mutableListOf()

        override fun getItemCount(): Int {
            return dataList.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateDataList(list: MutableList<DJXDrama>) {
            // An empty list is ignored, so the previous recommendations stay visible. Otherwise
            // the given list is stored itself, not copied.
            if (list.isEmpty()) return
            dataList = list
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = dataList[position]
            holder.bindData(item)

            // A new click listener carrying this holder and drama replaces the previous one on
            // every bind.
            holder.itemView.setOnClickListener(
                RecommendedDramaClickListener(holder, item)
            )

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_collect_recommend, parent, false)
            return ViewHolder(view)
        }


        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(item: DJXDrama) {
                val listItemImageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val blackTextView = view.findViewById<TextView>(R.id.black_text_view)
                val grayTextView = view.findViewById<TextView>(R.id.gray_text_view)

                Picasso.get().load(item.coverImage).transform(ScaleAndCropTransformation(250)).transform(
                    RoundedCornersTransformation(
                        4 * view.context.resources.displayMetrics.density
                    )
                ).into(listItemImageView)
                blackTextView.text = item.title
                // The subtitle shows only the episode total, with no type.
                grayTextView.text = "${item.total}集全"
            }
        }
    }

    /**
     * The favourites adapter calls switchToFragment from the add tile and setSelectData whenever
     * the number of checked dramas changes.
     */
    interface CollectListener {
        fun updateParentFragment()
        fun switchToFragment(text: String, data: Bundle?)
        fun setCollectData(data: List<DJXDrama?>?)
        fun setSelectData(size: Int)
    }

}
