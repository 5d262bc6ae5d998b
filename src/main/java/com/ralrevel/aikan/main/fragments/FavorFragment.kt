/*
 * Shows the user's drama watch history from the DJX SDK as a list, or an empty-state layout when
 * there is none or the fetch fails. On view creation it requests the history and, on success,
 * builds a DJXDramaHistoryAdapter and passes the same list to the parent fragment through
 * HistoryListener. A delete button in the host activity clears all history. While the fragment is
 * resumed, a bus listener relays HistoryManageEvent to switch multi-select mode and BoxSelectEvent
 * to check or uncheck every row. The adapter keeps the checked dramas, reports their count to the
 * parent after each change, and opens DramaDetailActivity when a cover or text area is tapped.
 */
package com.ralrevel.aikan.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.ralrevel.aikan.bus.event.HistoryManageEvent
import com.ralrevel.aikan.drama.DramaDetailActivity
import com.ralrevel.aikan.utils.RoundedCornersTransformation
import com.squareup.picasso.Picasso

class FavorFragment : Fragment() {

    /**
     * Stays null until a non-empty history load succeeds, so bus events that arrive earlier are
     * dropped by the safe calls.
     */
    internal var historyAdapter: DJXDramaHistoryAdapter? = null

    /**
     * Does nothing once the fragment has no view, so callbacks that arrive after the view is gone
     * leave the UI untouched.
     */
    private fun showNoHistoryData() { // 显示无历史数据
        view?.findViewById<RecyclerView>(R.id.history_recycler_view)?.let {
            it.visibility = View.GONE // 隐藏RecyclerView
            view?.findViewById<LinearLayout>(R.id.frag_history_no_data)?.visibility = View.VISIBLE // 显示无数据提示
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment

        return inflater.inflate(R.layout.frag_history, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
    }

    /**
     * Paired with the registration in onResume, so events reach the adapter only while the
     * fragment is in the foreground; onStop and onDestroy repeat the same removal.
     */
    override fun onPause() {
        super.onPause()
        Bus.getInstance().removeListener(busListener)
    }

    override fun onResume() {
        super.onResume()
        Bus.getInstance().addListener(busListener)
    }

    override fun onStop() {
        super.onStop()
        Bus.getInstance().removeListener(busListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState) // Initialize views

        // The button is looked up in the host activity's layout, not in this fragment's view, so
        // the activity must contain R.id.delete_button or the call on the returned null throws.
        requireActivity().findViewById<Button>(R.id.delete_button).setOnClickListener {
            DJXSdk.service().clearDramaHistory(object : IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    // The toast is shown only while the fragment still has a context.
                    context?.let { Toast.makeText(it, "删除失败", Toast.LENGTH_SHORT).show() }
                }
                override fun onSuccess(dataList: MutableList<out DJXDrama>?, info: MutableMap<String, Any>?) {
                    // On success the empty state is shown and whatever list the SDK returns is
                    // forwarded to the parent; the existing adapter is not replaced.
                    showNoHistoryData()
                    (parentFragment as? HistoryListener)?.setHistoryData(dataList)
                }
            })


        }

        // If the SDK has not started, no request is made and the layout stays as inflated, with
        // neither the list nor the empty state switched.
        if (DJXSdk.isStartSuccess()) { // Call getDramaHistory method and handle callback
            DJXSdk.service().getDramaHistory(0, 0, object : IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) { // Handle obtaining history data failure case
                    showNoHistoryData()
                }

                override fun onSuccess(dataList: MutableList<out DJXDrama>?, info: MutableMap<String, Any>?) {
                    // A null list and an empty list both lead to the empty state.
                    if (dataList.isNullOrEmpty()) {
                        showNoHistoryData()
                    } else { // Handle retrieving history data success case
                        // A callback arriving after the fragment left its parent is dropped.
                        val listener = parentFragment as? HistoryListener ?: return
                        // Here `view` is the onViewCreated parameter captured by the callback, not
                        // the fragment's current view property.
                        val historyRecyclerView =
                            view.findViewById<RecyclerView>(R.id.history_recycler_view)
                        historyRecyclerView.visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.frag_history_no_data).visibility =
                            View.GONE
                        // Every successful load installs a new layout manager and a new adapter,
                        // which drops any earlier check state.
                        historyRecyclerView.layoutManager =
                            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                        // The adapter and the parent receive the same list instance.
                        historyAdapter = DJXDramaHistoryAdapter(
                            dataList,
                            listener
                        )
                        historyRecyclerView.adapter = historyAdapter
                        listener.setHistoryData(dataList)
                    }
                }
            })
        }
    }

    /**
     * Property initializers run during construction, so this listener already exists before
     * onResume first registers it.
     */
    private val busListener = object : IBusListener {
        override fun onBusEvent(event: BusEvent?) {
            if (event is HistoryManageEvent) {
                historyAdapter?.setMultiSelectMode(event.isSelect)
            } else if (event is BoxSelectEvent) {
                historyAdapter?.setAllChecked(event.isSelect)
            }
        }

    }

    /**
     * Implemented by the parent fragment; setHistoryData receives the full list, and setSelectData
     * receives the number of checked rows.
     */
    interface HistoryListener {
        fun setHistoryData(dataList: MutableList<out DJXDrama>?)
        fun setSelectData(dataSize: Int)
    }

    /**
     * A null list yields zero rows; checkedItems holds DJXDrama objects and is matched with
     * contains and remove.
     */
    class DJXDramaHistoryAdapter(
        private val dataList: MutableList<out DJXDrama>?,
        private val parentFragment: HistoryListener
    ) :
        RecyclerView.Adapter<DJXDramaHistoryAdapter.ViewHolder>() {

        class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            fun bindData(drama: DJXDrama) {
                val listItemImageView = view.findViewById<ImageView>(R.id.list_item_image_view)
                val blackTextView = view.findViewById<TextView>(R.id.black_text_view)
                val grayTextView = view.findViewById<TextView>(R.id.gray_text_view)

                val creator = Picasso.get().load(drama.coverImage)
                // The corner radius is 5 dp converted to pixels, for example 15 px at a density of
                // 3.0.
                val cornerRadius = 5 * view.context.resources.displayMetrics.density
                creator.transform(RoundedCornersTransformation(cornerRadius))
                creator.into(listItemImageView)
                blackTextView.setText(drama.title)
                // Any status other than 0 is shown as not completed.
                val dramaStatus = if (drama.status == 0) {
                    "已完结" // Completed
                } else {
                    "未完结" // Not completed
                }


                // For status 0 and a total of 80, this produces "已完结共80集".
                grayTextView.text = "$dramaStatus" + "共" + "${drama.total}" + "集" // Set status and total episode count text
            }
        }

        private var allBoxChecked = false
        private var isMultiSelectMode = false
        var checkedItems = mutableListOf<DJXDrama>()

        /**
         * Clears the checked items and, when checked is true, refills them with a copy of every
         * row. It then reports the count (12 for 12 rows, 0 when unchecking) and rebinds all rows
         * so the check boxes follow.
         */
        fun setAllChecked(checked: Boolean) {
            allBoxChecked = checked
            checkedItems.clear()
            // toMutableList makes a copy, so later single-row toggles change checkedItems without
            // touching dataList.
            if (allBoxChecked) dataList?.toMutableList()?.let { checkedItems = it }
            parentFragment.setSelectData(checkedItems.size)
            notifyDataSetChanged()
        }

        /**
         * Only swaps which control each row shows; items checked earlier stay in checkedItems when
         * the mode is turned off.
         */
        fun setMultiSelectMode(isMultiSelect: Boolean) {
            isMultiSelectMode = isMultiSelect
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_history, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val drama = dataList?.get(position)
            if (drama != null) {
                holder.bindData(drama)
                // The old listener is removed before isChecked is set. Otherwise, on a recycled
                // view, the programmatic change would fire the previous row's listener and add or
                // remove the wrong drama.
                holder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
                holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = checkedItems.contains(drama)

                holder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(object :
                    CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (isChecked) {
                            checkedItems.add(drama) // 将选中的项目添加到集合中
                            parentFragment.setSelectData(checkedItems.size)
                        } else {
                            checkedItems.remove(drama)
                            parentFragment.setSelectData(checkedItems.size)
                        }

                    }
                })
                val collectButton = holder.itemView.findViewById<Button>(R.id.collect_button)

                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox)

                // In multi-select mode the check box replaces the collect button; otherwise the
                // reverse.
                if (isMultiSelectMode) {
                    collectButton.visibility = View.GONE
                    checkBox.visibility = View.VISIBLE
                } else {
                    collectButton.visibility = View.VISIBLE
                    checkBox.visibility = View.GONE
                }
                val listItemImageView =
                    holder.itemView.findViewById<ImageView>(R.id.list_item_image_view)
                val listItemTextLayout =
                    holder.itemView.findViewById<LinearLayout>(R.id.list_item_text_layout)
                // The cover and the text area both open the same detail screen.
                listItemImageView.setOnClickListener {
                    prepareAndStartActivity(holder, drama)
                }

                listItemTextLayout.setOnClickListener {
                    prepareAndStartActivity(holder, drama)
                }
            }
        }

        /**
         * The drama and entry source are passed through static fields on DramaDetailActivity
         * rather than as extras, and they are set before startActivity. The intent also carries
         * the key_drama_play_duration extra set to 0.
         */
        private fun prepareAndStartActivity(holder: ViewHolder, drama: DJXDrama) {
            val intent = Intent(holder.itemView.context, DramaDetailActivity::class.java).apply {
                DramaDetailActivity.outerDrama = drama // Set DJXDrama object
                // Set enter_from parameter
                DramaDetailActivity.enterFrom =
                    DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
                // Add FLAG_ACTIVITY_NEW_TASK flag
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("key_drama_play_duration", 0)

            }
            holder.itemView.context.startActivity(intent)

        }

        /**
         * A null list reports zero items, which keeps onBindViewHolder from ever being asked for a
         * position.
         */
        override fun getItemCount(): Int {
            return dataList?.size ?: 0
        }
    }
}
