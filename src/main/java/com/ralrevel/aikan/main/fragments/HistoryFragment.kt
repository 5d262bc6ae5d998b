/*
 * Shows the user's drama watch history from the DJX SDK in a list, with a footer row, a favourite
 * button per row and a multi-select mode. setHistoryData runs when loadData is called or the list
 * is pulled to refresh; it asks the SDK for history and then either shows the empty layout or
 * builds a fresh DJXDramaHistoryAdapter bound to the parent fragment as HistoryListener. Bus
 * events, received only between onResume and onPause, switch the adapter into multi-select mode or
 * select every row. The adapter reports the list and each change in the selection count back to
 * the parent through HistoryListener.
 */
package com.ralrevel.aikan.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.BusEvent
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.BoxSelectEvent
import com.ralrevel.aikan.bus.event.HistoryManageEvent
import com.ralrevel.aikan.constants.DefaultConstants
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.utils.DemoLog
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.ralrevel.aikan.utils.ScaleAndCropTransformation
import com.squareup.picasso.Picasso

class HistoryFragment : Fragment(), DataLoadable {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var historyAdapter: DJXDramaHistoryAdapter? = null
    /**
     * Events that arrive before any history has loaded are ignored, because historyAdapter is
     * still null. Pull-to-refresh is disabled while selecting, so a refresh cannot swap the
     * adapter out from under the user's selection.
     */
    private val busListener = object : IBusListener {
        override fun onBusEvent(event: BusEvent?) {
            if (event is HistoryManageEvent) {
                historyAdapter?.let {
                    it.setMultiSelectMode(event.isSelect)
                    swipeRefreshLayout?.isEnabled = !event.isSelect
                }
            } else if (event is BoxSelectEvent) {
                historyAdapter?.setAllChecked(event.isSelect)
            }
        }

    }

    /**
     * Implemented by the parent fragment, which receives the loaded list and the current selected
     * count.
     */
    interface HistoryListener {
        fun setHistoryData(dataList: List<DJXDrama?>?)
        fun setSelectData(dataSize: Int)
        fun updateParentFragment()
    }

    /**
     * Holds the list passed in at creation and keeps selection state in checkedItems. A reload
     * creates a new adapter, so any earlier selection and mode are dropped.
     */
    class DJXDramaHistoryAdapter(
        private val dataList: List<DJXDrama?>?,
        private val parentFragment: HistoryListener
    ) :
        RecyclerView.Adapter<DJXDramaHistoryAdapter.ViewHolder>() {
        /**
         * Set by select-all; each bound checkbox takes its state from checkedItems.
         */
        private var allBoxChecked: Boolean = false
        private var isMultiSelectMode = false // 默认非多选模式
        var checkedItems = mutableListOf<DJXDrama?>() // 用集合记录选中项

        companion object {
            private const val VIEW_TYPE_ITEM = 0
            private const val VIEW_TYPE_FOOTER = 1
        }

        /**
         * Replaces the selection wholesale: clearing, then on select-all copying every drama into
         * a new list. For example, with 5 rows, select-all reports 5 to the parent and deselect
         * reports 0. notifyDataSetChanged rebinds every row so each checkbox shows the new state.
         */
        fun setAllChecked(checked: Boolean) {
            allBoxChecked = checked
            checkedItems.clear()
            if (checked) {
                dataList?.let { checkedItems = it.toMutableList() }
            }
            parentFragment.setSelectData(checkedItems.size)
            notifyDataSetChanged()
        }

        // 设置多选模式
        fun setMultiSelectMode(isMultiSelect: Boolean) {
            isMultiSelectMode = isMultiSelect
            notifyDataSetChanged()
        }

        /**
         * One extra slot for the end-of-list footer; with 3 dramas the count is 4.
         */
        override fun getItemCount(): Int {
            return (dataList?.size ?: 0) + 1
        }

        /**
         * Positions below the list size are rows, and the position equal to the size is the
         * footer. With 3 dramas, positions 0 to 2 are items and position 3 is the footer.
         */
        override fun getItemViewType(position: Int): Int {
            return if (dataList.isNullOrEmpty() || position < dataList.size) {
                VIEW_TYPE_ITEM
            } else {
                VIEW_TYPE_FOOTER
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_history, parent, false)
                    ItemViewHolder(view)
                }

                VIEW_TYPE_FOOTER -> {
                    val footerView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_end_of_list_indicator, parent, false)
                    FooterViewHolder(footerView)
                }

                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (holder) {
                is ItemViewHolder -> {
                    dataList?.get(position)?.let { drama ->
                        holder.bindData(drama)

                        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                        // Otherwise, setting isChecked on a recycled view would fire the previous
                        // row's lambda and add or remove the wrong drama from checkedItems.
                        checkBox.setOnCheckedChangeListener(null) // 避免回收时触发监听器
                        // Membership is checked with List.contains, which uses the drama's equals.
                        checkBox.isChecked = checkedItems.contains(drama)
                        checkBox.setOnCheckedChangeListener { _, isChecked ->
                            setCheckData(drama, isChecked)
                        }

                        // 设置收藏按钮状态
                        val collectButton =
                            holder.itemView.findViewById<Button>(R.id.collect_button)
                        // An already-favoured drama shows a grey, disabled button, so the add call
                        // below can only be made for dramas not yet favoured.
                        collectButton.text = if (drama.isFavor) "已收藏" else "加入收藏"
                        collectButton.isEnabled = !drama.isFavor
                        collectButton.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                if (drama.isFavor) R.color.grey else R.color.holo_purple
                            )
                        )

                        // 收藏按钮点击事件
                        collectButton.setOnClickListener {
                            // The second argument is true, asking the SDK to add the favourite.
                            // Failure only logs and shows a toast; the button is left unchanged.
                            DJXSdk.service()
                                .favorDrama(drama.id, true, object : IDJXService.IDJXCallback<Any?> {
                                    override fun onError(code: Int, msg: String?) {
                                        DemoLog.e("收藏失败")
                                        Toast.makeText(
                                            holder.itemView.context,
                                            "收藏失败",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // Updates the button in place to the favoured look without
                                    // rebinding the row.
                                    override fun onSuccess(t: Any?, others: DJXOthers?) {
                                        collectButton.text = "已收藏"
                                        collectButton.isEnabled = false
                                        collectButton.setTextColor(
                                            ContextCompat.getColor(
                                                holder.itemView.context,
                                                R.color.grey
                                            )
                                        )
                                    }
                                })
                        }

                        // 检查是否处于多选模式，根据需要进行调整
                        if (isMultiSelectMode) {
                            collectButton.visibility = View.GONE
                            checkBox.visibility = View.VISIBLE
                        } else {
                            collectButton.visibility = View.VISIBLE
                            checkBox.visibility = View.GONE
                        }

                        val imageView =
                            holder.itemView.findViewById<ImageView>(R.id.list_item_image_view)
                        val textLayout =
                            holder.itemView.findViewById<LinearLayout>(R.id.list_item_text_layout)

                        // In multi-select mode, taps on the cover or text only flip the checkbox,
                        // so all selection changes pass through setCheckData. Outside that mode,
                        // the same taps open the detail screen.
                        if (isMultiSelectMode) {
                            // 多选模式下的点击事件
                            imageView.setOnClickListener {
                                // 手动切换 CheckBox 的选中状态，选中记录由其监听器更新
                                checkBox.isChecked = !checkBox.isChecked
                            }

                            textLayout.setOnClickListener {
                                // 手动切换 CheckBox 的选中状态，选中记录由其监听器更新
                                checkBox.isChecked = !checkBox.isChecked
                            }

                        } else {
                            // 非多选模式下的点击事件
                            imageView.setOnClickListener {
                                prepareAndStartActivity(holder, drama)
                            }

                            textLayout.setOnClickListener {
                                prepareAndStartActivity(holder, drama)
                            }
                        }

                    }
                }

                is FooterViewHolder -> {
                    // 不需要绑定数据
                }
            }
        }

        /**
         * The drama and entry source are handed to DramaDetailActivity through its static fields
         * rather than the intent; only a zero play duration travels as an extra.
         * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context.
         */
        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama) {
            val intent = Intent(holder.itemView.context, DramaDetailActivity::class.java)
            DramaDetailActivity.outerDrama = drama
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("key_drama_play_duration", 0)
            holder.itemView.context.startActivity(intent)
        }

        /**
         * Each change reports the new total, so the parent's count tracks every check and uncheck.
         */
        private fun setCheckData(data: DJXDrama, isChecked: Boolean) {
            if (isChecked) {
                checkedItems.add(data)
                parentFragment.setSelectData(checkedItems.size)
            } else {
                checkedItems.remove(data)
                parentFragment.setSelectData(checkedItems.size)
            }
        }

        class ItemViewHolder(view: View) : ViewHolder(view) {

        }

        class FooterViewHolder(view: View) : ViewHolder(view) {
            // 不需要额外的变量或方法
        }

        /**
         * Shared base, so the adapter can be typed on one holder. Binding data looks up views by
         * id on every call instead of caching them.
         */
        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(drama: DJXDrama) {
                val imageView: ImageView = view.findViewById(R.id.list_item_image_view)
                val blackTextView: TextView = view.findViewById(R.id.black_text_view)
                val grayTextView: TextView = view.findViewById(R.id.gray_text_view)

                // The corner radius is 4 dp converted to pixels by screen density; at a density of
                // 3.0 it is 12 px.
                Picasso.get().load(drama.coverImage)
                    .transform(ScaleAndCropTransformation(250))
                    .transform(RoundedCornersTransformation(4 * view.context.resources.displayMetrics.density)) // 4 dp 转换为像素
                    .into(imageView)
                blackTextView.text = drama.title
                // A status of 0 means finished and anything else means ongoing. For example,
                // status 0 with 80 episodes reads "已完结共80集".
                val status = if (drama.status == 0) "已完结" else "未完结"
                grayTextView.text = status + "共" + drama.total + "集"
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_go_watch).setOnClickListener {
            (requireActivity() as MainActivity).switchToFragment(DefaultConstants.SWITCH_FRAGMENT_THEATER_TAB_NAME, null)
        }
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // Refresh reuses the same loading path as loadData, so a refresh rebuilds the adapter.
        swipeRefreshLayout?.setOnRefreshListener {
            setHistoryData()
            // The spinner is cleared as soon as the asynchronous request is sent, not when its
            // result arrives.
            swipeRefreshLayout?.isRefreshing = false
        }

    }

    override fun loadData() {
        setHistoryData()
    }


    fun setHistoryData() {
        // Nothing is requested until the SDK reports a successful start; until then the views keep
        // their current state.
        if (DJXSdk.isStartSuccess()) {
            // 调用 getDramaHistory 方法
            DJXSdk.service().getDramaHistory(0, 0, object : IDJXService.IDJXDramaCallback {
                // 实现 IDJXDramaCallback 回调
                override fun onSuccess(dataList: MutableList<out DJXDrama>?, extraInfo: MutableMap<String, Any>?) {
                    // A callback arriving after the fragment left its parent is dropped.
                    val listener = parentFragment as? HistoryListener ?: return
                    // An empty or null result still informs the parent with an empty list before
                    // switching to the empty layout.
                    if (dataList.isNullOrEmpty()) {
                        listener.setHistoryData(emptyList())
                        showNoHistoryData()
                    } else {
                        val recyclerView =
                            view?.findViewById<RecyclerView>(R.id.history_recycler_view)
                        recyclerView?.visibility = View.VISIBLE
                        val noDataLayout =
                            view?.findViewById<LinearLayout>(R.id.frag_history_no_data) // 无数据的布局
                        noDataLayout?.visibility = View.GONE

                        // A new layout manager and adapter are attached on every successful load,
                        // so the list always reflects the latest fetch.
                        recyclerView?.layoutManager =
                            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

                        historyAdapter =
                            DJXDramaHistoryAdapter(
                                dataList,
                                listener
                            )
                        recyclerView?.adapter = historyAdapter
                        listener.setHistoryData(dataList)
                    }
                }

                // Any SDK error is shown the same way as having no history.
                override fun onError(code: Int, msg: String?) {
                    showNoHistoryData()
                }
            });

        }
    }

    /**
     * Also hides the parent fragment's edit bar, since there is nothing to manage. The empty
     * layout is shown only when this fragment's recycler view can be found.
     */
    private fun showNoHistoryData() {
        parentFragment?.view?.findViewById<LinearLayout>(R.id.ll_edit)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.history_recycler_view)?.let {
            it.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.frag_history_no_data)?.visibility = View.VISIBLE
        }
    }

    /**
     * Removal also runs in onStop and onDestroy, and the listener is added back in onResume. As a
     * result, bus events reach the adapter only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        Bus.getInstance().removeListener(busListener)
    }

    override fun onResume() {
        super.onResume()
        Bus.getInstance().addListener(busListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
    }

    override fun onStop() {
        super.onStop()
        Bus.getInstance().removeListener(busListener)
    }
}
