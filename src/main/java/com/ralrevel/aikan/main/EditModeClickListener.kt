/*
 * Switches the screen into edit mode. It hides the tabs and the totals row and shows the
 * select-all bar. It then sends manage events with true for both history and collect, and switches
 * the tab listener with true.
 */
package com.ralrevel.aikan.main

import android.view.View
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.event.CollectManageEvent
import com.ralrevel.aikan.bus.event.HistoryManageEvent

class EditModeClickListener(val listener: ChaseTabListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.fragment.tabLayout.visibility = View.GONE
        listener.fragment.llSelectAll.visibility= View.VISIBLE
        listener.fragment.editTotalLinearLayout.visibility = View.GONE
        // Both events are sent through the shared Bus instance.
        Bus.getInstance().sendEvent(HistoryManageEvent(true))
        Bus.getInstance().sendEvent(CollectManageEvent(true))
        listener.fragment.tabListener.switchTab(true)
    }
}
