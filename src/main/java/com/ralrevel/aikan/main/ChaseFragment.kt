/*
 * Shows two pages, history and collection, in a ViewPager with text-only tabs, and runs their
 * shared edit mode over the Bus. The pager, tabs and titles are built once per view by initTabs,
 * which runs only when the fragment becomes user-visible while added. onViewCreated clears the
 * built flag so that a new view is rebuilt. The bus listener is registered in onResume and removed
 * in onPause, onStop and onDestroy. Child pages report counts and selections back through the
 * listener callbacks, and leaving edit mode restores the tabs, clears selection with
 * BoxSelectEvent(false) and calls switchTab(false) on the activity.
 */
package com.ralrevel.aikan.main

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.djx.model.DJXDrama
import com.google.android.material.tabs.TabLayout
import com.ralrevel.aikan.MainActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.BusEvent
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.BoxSelectEvent
import com.ralrevel.aikan.bus.event.CollectManageEvent
import com.ralrevel.aikan.bus.event.FragmentArgsEvent
import com.ralrevel.aikan.bus.event.HistoryManageEvent
import com.ralrevel.aikan.bus.event.RefreshDataEvent
import com.ralrevel.aikan.constants.DefaultConstants
import com.ralrevel.aikan.main.fragments.CollectFragment
import com.ralrevel.aikan.main.fragments.DataLoadable
import com.ralrevel.aikan.main.fragments.HistoryFragment

class ChaseFragment : Fragment(),
        HistoryFragment.HistoryListener,
        CollectFragment.CollectListener {
    internal lateinit var editLinearLayout: LinearLayout
    internal lateinit var editTotalLinearLayout: LinearLayout
    private lateinit var completeButton: Button
    internal lateinit var selectButton: Button
    internal lateinit var tabListener: switchActivityTabListener
    /**
     * A true value means the next select-button press selects everything. It flips after each
     * press and goes back to true whenever edit mode is left.
     */
    private var allSelect = true;
    private var inited = false;
    private val mTitles = mutableListOf<String>()
    internal lateinit var viewPager: ViewPager
    internal lateinit var tabLayout: TabLayout
    internal lateinit var llSelectAll: LinearLayout
    /**
     * RefreshDataEvent reloads the visible page. FragmentArgsEvent picks a page by the "key"
     * string in its args: history goes to page 0, collect to page 1, and any other key to page 0.
     * Null args leave the pager alone.
     */
    private val busListener = object : IBusListener{
        override fun onBusEvent(event: BusEvent) {
            if(event is RefreshDataEvent) {
                loadCurrentFragmentData()
            } else if(event is FragmentArgsEvent) {
                event.args?.let {
                    when (it.getString("key")) {
                        DefaultConstants.ARGS_HISTORY -> {
                            viewPager.setCurrentItem(0)
                        }
                        DefaultConstants.ARGS_COLLECT -> {
                            viewPager.setCurrentItem(1)
                        }
                        else -> {
                            viewPager.setCurrentItem(0)
                        }
                    }
                }
            }
        }

    }
    /**
     * The inited guard keeps repeated visibility changes from adding duplicate titles, pages and
     * tab listeners.
     */
    private fun initTabs() {
        if(inited) return
        val fragments = mutableListOf<Fragment>()
        val historyTab = requireContext().resources.getString(
            R.string.dj_chase_history
        )
        mTitles.add(historyTab)
        fragments.add(HistoryFragment())
        val collectTab = requireContext().resources.getString(
            R.string.dj_chase_collect
        )
        mTitles.add(collectTab)
        fragments.add(CollectFragment())

        viewPager.adapter = HomePagerAdapter(
            fragments,
            childFragmentManager
        )
        // setupWithViewPager fills the tabs from the adapter, and removeAllTabs then clears them
        // so the loop below can add tabs with custom text views. Tab i matches page i because
        // mTitles and fragments were filled in the same order.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.removeAllTabs()
        tabLayout.addOnTabSelectedListener(ChaseTabListener(this))

        for (i in mTitles.indices) {
            val tab = tabLayout.newTab()
            val textView = TextView(context).apply {
                text = mTitles[i]
                textSize =
                    12f
                setTextColor(
                    0xFFFFFFFF.toInt()
                )
                setTypeface(null, Typeface.NORMAL)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            tab.customView = textView
            tabLayout.addTab(tab)
        }

        // Passing null removes the selection underline, so only the custom text views show.
        tabLayout.setSelectedTabIndicator(null)
        inited = true
    }

    /**
     * This uses the selected tab's position, not viewPager.currentItem. instantiateItem returns
     * the page already attached at that position, or creates it through getItem. Only a
     * DataLoadable page is reloaded, and in that case edit mode is closed as well.
     */
    internal fun loadCurrentFragmentData() {
        val currentPosition = tabLayout.selectedTabPosition
        val fragment = viewPager.adapter?.instantiateItem(viewPager, currentPosition) as? Fragment
        if (fragment is DataLoadable) {
            fragment.loadData()
            updateParentFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_chase, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
    }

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
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tab_layout)
        llSelectAll = view.findViewById(R.id.ll_select_all)
        viewPager = view.findViewById(R.id.view_pager)
        editLinearLayout = view.findViewById(R.id.tv_edit)
        editTotalLinearLayout = view.findViewById(R.id.ll_edit)
        completeButton = view.findViewById(R.id.button_complete)
        selectButton = view.findViewById(R.id.button_select_all)
        // The host activity must implement switchActivityTabListener, or this cast throws
        // ClassCastException.
        tabListener = requireActivity() as ChaseFragment.switchActivityTabListener
        // A rebuilt view gets its pages and tabs again on its next initTabs.
        inited = false
        mTitles.clear()
        initListeners(view)
    }

    private fun initListeners(view: View) {
        // This performs the same reset as updateParentFragment: tabs shown, select-all bar hidden,
        // both manage modes off and all boxes cleared.
        completeButton.setOnClickListener {
            tabLayout.visibility = View.VISIBLE
            llSelectAll.visibility =  View.GONE
            editTotalLinearLayout.visibility = View.VISIBLE
            Bus.getInstance().sendEvent(HistoryManageEvent(false))
            Bus.getInstance().sendEvent(CollectManageEvent(false))
            allSelect = true
            selectButton.text = if (allSelect) "全选" else "取消全选"
            Bus.getInstance().sendEvent(BoxSelectEvent(false))
            tabListener.switchTab(false)
        }
        // The current flag is sent first and then inverted. For example, a first press sends
        // BoxSelectEvent(true) and switches the label to the cancel text, and a second press sends
        // false and switches it back.
        selectButton.setOnClickListener {
            Bus.getInstance().sendEvent(BoxSelectEvent(allSelect))
            allSelect = !allSelect
            selectButton.text = if (allSelect) "全选" else "取消全选"
        }
    }

    /**
     * The fragment instances come from initTabs, and getItem hands back those same objects.
     * Because saveState returns null, the adapter adds nothing to the pager's saved state.
     */
    class HomePagerAdapter(
        val fragments: List<Fragment>,
        val fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = fragments.size
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * History and collection both write to start_textView, so whichever page reports last sets the
     * text.
     */
    override fun setHistoryData(dataList: List<out DJXDrama?>?) {
        view?.findViewById<TextView>(R.id.start_textView)?.text = "共观看${dataList?.size}部剧"
    }

    override fun setCollectData(dataList: List<out DJXDrama?>?) {
        view?.findViewById<TextView>(R.id.start_textView)?.text = "共收藏${dataList?.size}部剧"
    }
    /**
     * dataSize is shown as given, with no range check.
     */
    override fun setSelectData(dataSize: Int) {
        view?.findViewById<TextView>(R.id.text_selected_count)?.text = "已选择${dataSize}个短剧"
    }

    /**
     * The host must be a MainActivity, or this cast fails.
     */
    override fun switchToFragment(name: String, bundle: Bundle?) {
        (requireActivity() as MainActivity).switchToFragment(name, bundle)
    }

    /**
     * The child pages call this, and loadCurrentFragmentData also calls it after a reload, so any
     * reload ends edit mode.
     */
    override fun updateParentFragment() {
        tabLayout.visibility = View.VISIBLE
        llSelectAll.visibility = View.GONE
        editTotalLinearLayout.visibility = View.VISIBLE
        Bus.getInstance().sendEvent(HistoryManageEvent(false))
        Bus.getInstance().sendEvent(CollectManageEvent(false))
        allSelect = true
        selectButton.text = if (allSelect) "全选" else "取消全选"
        Bus.getInstance().sendEvent(BoxSelectEvent(false))
        tabListener.switchTab(false)
    }

    /**
     * The isAdded check makes sure requireContext in initTabs has a context. Tabs are built only
     * once per view, but data is reloaded every time the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            initTabs()
            loadCurrentFragmentData()
        }
    }

    interface switchActivityTabListener {
        fun switchTab(isSwitchButton: Boolean)
    }
}
