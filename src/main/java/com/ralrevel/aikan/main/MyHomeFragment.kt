/*
 * Builds the 我的 list from DefaultConstants.MyHomeTabs. Each entry gets one inflated row with its
 * name and a Picasso-loaded icon. Each click is routed through the host activity's
 * FragmentSwitcher. The fragment only picks the action from the entry's optionType, and the
 * activity carries out the navigation.
 */
package com.ralrevel.aikan.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralrevel.aikan.R
import com.ralrevel.aikan.constants.DefaultConstants
import com.ralrevel.aikan.dto.res.Tab
import com.squareup.picasso.Picasso

/**
 * The "我的" tab: one row per DefaultConstants.MyHomeTabs entry. History and favourites open the
 * 追剧 pages, an Activity class opens that screen, a Fragment class replaces the page.
 */
class MyHomeFragment : Fragment() {

    /**
     * The hosting activity must implement this; otherwise every row click does nothing.
     */
    interface FragmentSwitcher {
        fun replaceFragment(clazz: Class<out Fragment>, args: Bundle?)
        fun startNewActivity(clazz: Class<out Activity>)
        fun switchToFragment(name: String, args: Bundle?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_my_home, container, false)
        val list = view.findViewById<LinearLayout>(R.id.ll_my_home_tabs)
        for (tab in DefaultConstants.MyHomeTabs) {
            // Inflated against the list with attachToRoot false, so the layout params come from
            // the LinearLayout; the row is then added explicitly.
            val row = inflater.inflate(R.layout.item_my_home_tab, list, false)
            row.findViewById<TextView>(R.id.tv_my_home_name).text = tab.name
            Picasso.get().load(tab.icon).into(row.findViewById<ImageView>(R.id.iv_my_home_icon))
            row.setOnClickListener { onTabClick(tab) }
            list.addView(row)
        }
        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun onTabClick(tab: Tab) {
        val switcher = activity as? FragmentSwitcher ?: return
        // Types 3 and 4 open the 追剧 page with history or favourites preselected through the "key"
        // argument. Types 1 and 7 load the class named in jump by reflection, as an Activity or a
        // Fragment. Every other type is ignored.
        when (tab.optionType) {
            3 -> switcher.switchToFragment(DefaultConstants.SWITCH_FRAGMENT_CHASE_TAB_NAME,
                Bundle().apply { putString("key", DefaultConstants.ARGS_HISTORY) })
            4 -> switcher.switchToFragment(DefaultConstants.SWITCH_FRAGMENT_CHASE_TAB_NAME,
                Bundle().apply { putString("key", DefaultConstants.ARGS_COLLECT) })
            1 -> switcher.startNewActivity(Class.forName(tab.jump) as Class<out Activity>)
            7 -> switcher.replaceFragment(Class.forName(tab.jump) as Class<out Fragment>, null)
        }
    }
}
