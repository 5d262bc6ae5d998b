/*
 * Pager adapter that builds each page from a list of Fragment classes, reusing a fragment the
 * FragmentManager already holds under the switcher tag for that position.
 */
package com.ralrevel.aikan

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomePagerAdapter(
    private val viewPagerId: Int,
    val fragments: ArrayList<Class<Fragment>>,
    val fm: FragmentManager
) :
    FragmentStatePagerAdapter(fm) {


    /**
     * For example, viewId 5 and index 2 give "android:switcher:5:2".
     */
    private fun makeFragmentName(viewId: Int, index: Int): String {
        return "android:switcher:" + viewId + ":" + index
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {

        var f = fm.findFragmentByTag(makeFragmentName(viewPagerId, position))
        if (f == null) {
            // Reflective creation needs a public no-argument constructor and throws otherwise.
            f = fragments[position].newInstance()
        }
        return f
    }

    // Fragment state is not saved
    override fun saveState(): Parcelable? {
        return null
    }


}
