/*
 * Keeps a stack of fragments shown in one container and mirrors each push and pop as a fragment
 * transaction with enter or exit animations. Each entry holds a fragment plus fallback animation
 * ids; a BaseFragment's own enterAnim or exitAnim wins unless it is -1. When the order of the
 * entry differs from its neighbour's, getDistance turns the difference into a panel slide
 * (translationY) run by animatePanel. After pushes and pops, adjustPanelHeight asks ViewResizer to
 * resize panels against the current top.
 */
package app.anim

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.ui.animation.ViewAnimation.animateProperty
import app.ui.animation.ViewAnimation.applyTransition
import cashier.util.*
import com.android.ttcjpaysdk.base.framework.BaseFragment
import java.util.Stack

class FragmentStack(private val activity: FragmentActivity, val containerId: Int) {
    /**
     * Bottom is index 0 and the top is the last pushed entry; pushEntry, popEntry and peekTop are
     * the only accessors that change or read its top.
     */
    private val stack: Stack<Entry> = Stack()
    /**
     * Holds only the transaction begun most recently; each add, remove, show or hide call replaces
     * it with a new one.
     */
    var transaction: FragmentTransaction? = null

    // Order difference between the entry's fragment and the current top, or -1 when not applicable.
    private fun getDistance(entry: Entry?, isAnim: Boolean, isIn: Boolean): Int {
        var distance = -1
        if (isAnim && entry?.fragment != null && !stack.isEmpty()) {
            val fromFragment = entry.fragment as? BaseFragment
            val toFragment = stack.peek().fragment as? BaseFragment
            var fromOrder = toFragment?.order
            var toOrder = fromFragment?.order
            if (!isIn) {
                fromOrder = fromFragment?.order
                toOrder = toFragment?.order
            }
            if (fromOrder == null) {
                fromOrder = -1
            }
            if (toOrder == null) {
                toOrder = -1
            }
            // Both branches reduce to entry order minus top order, e.g. entry order 3 over a top
            // of order 1 gives 2.
            distance = if (isIn) toOrder - fromOrder else fromOrder - toOrder
            // Any unknown or non-positive order, or an entry not above its neighbour, yields -1,
            // which animatePanel treats as no slide.
            if (fromOrder <= 0 || toOrder <= 0 || distance <= 0) {
                distance = -1
            }
        }
        return distance
    }

    fun popTop() {
        if (stack.isEmpty()) {
            return
        }
        val topPage = popEntry()
        // Read before removeFragment, because that call clears entry.fragment and the order would
        // be lost.
        val topOrder = (topPage?.fragment as? BaseFragment)?.order ?: -1
        removeFragment(topPage, true)
        val next = peekTop()
        next?.let { showTop(it) }
        // Uses the removed page's order, while adjustPanelHeight resizes against the new top.
        adjustPanelHeight(topOrder, true, true)
    }

    fun hideFragment(fragment: Fragment?) {
        if (fragment != null) {
            try {
                if (activity != null) {
                    transaction = activity.supportFragmentManager.beginTransaction()
                    transaction?.hide(fragment)
                    transaction?.commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun pushFragment(fragment: Fragment?, enterAnim: Int, exitAnim: Int) {
        if (fragment == null) {
            return
        }
        // 1 means already on top, in which case nothing happens.
        val i = indexOf(fragment)
        if (i == -1) {
            val newTop = Entry(fragment, enterAnim, exitAnim)
            var topOrder = -1
            if (activity != null) {
                val frag = newTop.fragment
                if (frag is BaseFragment) {
                    topOrder = frag.order
                }
            }
            // Runs before pushEntry, so adjustPanelHeight still sees the previous top as the
            // current page.
            adjustPanelHeight(topOrder, false, enterAnim != 0)
            addFragment(newTop)
            pushEntry(newTop)
        } else if (i != 1) {
            // Already in the stack: pop everything above it and show it again.
            if (i > 1 && 1 <= i) {
                // Example with i = 3: count 1 pops the top with its exit animation and a panel
                // resize, count 2 pops silently, count 3 shows the target that is now on top.
                var count = 1
                do {
                    if (1 <= count && i > count) {
                        val entry = popEntry()
                        if (count == 1) {
                            val order = (entry?.fragment as? BaseFragment)?.order ?: -1
                            removeFragment(entry, true)
                            adjustPanelHeight(order, true, true)
                        } else {
                            removeFragment(entry, false)
                        }
                    } else if (count == i) {
                        showTop(peekTop())
                    }
                    count++
                } while (count != i + 1)
            }
        }
    }

    /**
     * Acts only when the fragment is the top entry; any other position is ignored.
     */
    fun popFragment(fragment: Fragment, isInFrag: Boolean) {
        if (indexOf(fragment) == 1) {
            val entry = popEntry()
            val order = (entry?.fragment as? BaseFragment)?.order ?: -1
            // Commits synchronously so the removal is done before the next entry is shown.
            removeFragmentNow(entry, isInFrag)
            val next = peekTop()
            next?.let { showTop(it) }
            adjustPanelHeight(order, true, isInFrag)
        }
    }

    fun showTop(entry: Entry?) {
        if (entry == null) {
            return
        }
        try {
            if (activity != null) {
                transaction = activity.supportFragmentManager.beginTransaction()
                if (entry.fragment != null) {
                    // The fragment's own enterAnim wins unless it is -1; otherwise the entry's
                    // stored value is used.
                    val fragmentEnterAnim = if (((entry.fragment as? BaseFragment)?.enterAnim ?: -1) != -1) {
                        (entry.fragment as BaseFragment).enterAnim
                    } else {
                        entry.enterAnim
                    }
                    transaction?.let { applyTransition(fragmentEnterAnim, it) }
                }
                entry.fragment?.let { transaction?.show(it) }
                transaction?.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * panelHeight is in dp; nothing runs unless it is positive and the fragment is a BaseFragment.
     * Removal slides the panel from 0 down to the height, adding slides it from the height back to
     * 0, over 300 ms.
     */
    private fun animatePanel(entry: Entry?, panelHeight: Int, isIn: Boolean) {
        val baseFragment =
            (entry?.fragment as? BaseFragment)?.takeIf { panelHeight > 0 && activity != null }
        baseFragment?.let {
            val show = {
                animateProperty(
                    it.panelView,
                    "translationY",
                    true,
                    if (isIn) 0f else dpToFloatPx(panelHeight.toFloat(), activity),
                    if (isIn) dpToFloatPx(panelHeight.toFloat(), activity) else 0f,
                    null,
                    300L
                )
            }
            if (isIn) {
                show()
            } else {
                // Posted to the main looper so the slide starts in a later message, after the add
                // has been committed, and only if the activity is still alive.
                Handler(Looper.getMainLooper()).post {
                    if (activity.isActivityAlive() && it != null) {
                        show()
                    }
                }
            }
        }
    }

    fun removeFragment(entry: Entry?, isInFrag: Boolean) {
        if (entry == null) {
            return
        }
        try {
            if (activity != null) {
                transaction = activity.supportFragmentManager.beginTransaction()
                var exitAnim = 0
                if (isInFrag && entry.fragment != null) {
                    exitAnim = if (((entry.fragment as? BaseFragment)?.exitAnim ?: -1) != -1) {
                        (entry.fragment as BaseFragment).exitAnim
                    } else {
                        entry.exitAnim
                    }
                    transaction?.let { applyTransition(exitAnim, it) }
                }
                // Called after the entry was popped, so the distance compares against the entry
                // now below it; no exit animation means no slide.
                animatePanel(entry, getDistance(entry, isInFrag && exitAnim != 0, true), true)
                entry.fragment?.let { transaction?.remove(it) }
                transaction?.commitAllowingStateLoss()
                // Dropping the reference keeps a removed entry from matching in indexOf and from
                // being used again.
                entry.fragment = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun popToRoot(isInFrg: Boolean) {
        val top = peekTop()
        if  (top != null) {
            val fragment = top.fragment
            val order = (fragment as? BaseFragment)?.order ?: -1
            while (!stack.isEmpty()) {
                val entry = popEntry()
                // Only the entry that was on top plays its exit animation; the rest are removed
                // without one.
                if (top == entry) {
                    removeFragment(entry, isInFrg)
                } else {
                    removeFragment(entry, false)
                }
            }
            // The stack is empty here, so the resize runs with no current top fragment.
            adjustPanelHeight(order, true, isInFrg)
        }
    }

    fun popToRootWithAnim(isInFrg: Boolean, anim: Int) {
        val top = peekTop()
        if  (top != null) {
            val fragment = top.fragment
            val order = (fragment as? BaseFragment)?.order ?: -1
            while (!stack.isEmpty()) {
                val entry = popEntry()
                // Only used where the fragment's own exitAnim is -1, since removeFragment prefers
                // the BaseFragment value.
                entry?.exitAnim = anim
                if (top == entry) {
                    removeFragment(entry, isInFrg)
                } else {
                    removeFragment(entry, false)
                }
            }
            adjustPanelHeight(order, true, isInFrg && anim != 0)
        }
    }

    /**
     * Returns false without resizing when the order is unknown or non-positive; otherwise returns
     * ViewResizer's result.
     */
    private fun adjustPanelHeight(topOrder: Int, withAnimation: Boolean, isInFrag: Boolean): Boolean {
        if (topOrder <= 0) {
            return false;
        }
        val frg = peekTop()?.fragment as? BaseFragment
        return ViewResizer.resize(
            activity,
            frg,
            topOrder,
            withAnimation,
            isInFrag,
            object : ViewResizer.ResizeListener {
                override fun onStart(dpHeight: Int, startHeight: Int, height: Int) {
                    // Resize the other panels that still have the same height as the resized one.
                    for (entry in stack) {
                        val f = entry.fragment as? BaseFragment
                        // Matches panels by measured pixel height against dpHeight converted to
                        // px, so only panels still at the old height follow the resize.
                        if (f != null && f != frg && f.panelView != null && f.panelView.measuredHeight == dpToPx(dpHeight.toFloat(), activity)) {
                            f.panelView.layoutParams.height = height
                            f.panelView.requestLayout()
                        }
                    }
                }

                override fun onEnd(dpHeight: Int, startHeight: Int, height: Int) {

                }

                override fun onAnimationStart(dpHeight: Int, startHeight: Int, height: Int) {

                }

                override fun onUnchanged() {

                }
            })
    }

    val size: Int
        get() = stack.size

    // Position counted from the top of the stack (1 = top), or -1 if not present.
    fun indexOf(fragment: Fragment?): Int {
        // Stack iterates from bottom to top, so with 3 entries index 2 gives 1 (top) and index 0
        // gives 3.
        val top = stack.size
        for ((index, entry) in stack.withIndex()) {
            if (fragment == entry.fragment) return top - index
        }
        return -1
    }

    /**
     * Called by pushFragment before pushEntry, so the stack top is still the previous page here.
     */
    fun addFragment(entry: Entry?) {
        if (entry == null) {
            return
        }
        try {
            if (activity != null) {
                transaction = activity.supportFragmentManager.beginTransaction()
                var enterAnim = 0
                if (entry.fragment != null) {
                    enterAnim =
                        if (((entry.fragment as? BaseFragment)?.enterAnim ?: -1) != -1) {
                            (entry.fragment as BaseFragment).enterAnim
                        } else {
                            entry.enterAnim
                        }
                    transaction?.let { applyTransition(enterAnim, it) }
                }
                // Taken before the add is committed; it compares against the old top, and 0
                // enterAnim gives -1.
                val distance = getDistance(entry, enterAnim != 0, false)
                entry.fragment?.let { transaction?.add(containerId, it) }
                transaction?.commitAllowingStateLoss()
                // Started after the commit; for adds animatePanel defers the slide to a later
                // main-thread message.
                animatePanel(entry, distance, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as removeFragment except that the commit runs immediately instead of being
     * scheduled.
     */
    fun removeFragmentNow(entry: Entry?, isInFrg: Boolean) {
        if (entry == null) {
            return
        }
        try {
            if (activity != null) {
                transaction = activity.supportFragmentManager.beginTransaction()
                var exitAnim = 0
                if (isInFrg && entry.fragment != null) {
                    exitAnim = if (((entry.fragment as? BaseFragment)?.exitAnim ?: -1) != -1) {
                        (entry.fragment as BaseFragment).exitAnim
                    } else {
                        entry.exitAnim
                    }
                    transaction?.let { applyTransition(exitAnim, it) }
                }
                animatePanel(entry, getDistance(entry, isInFrg && exitAnim != 0, true), true)
                entry.fragment?.let { transaction?.remove(it) }
                transaction?.commitNowAllowingStateLoss()
                entry.fragment = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun peekTop(): Entry? {
        return if (stack.empty()) {
            null
        } else {
            stack.peek()
        }
    }

    private fun pushEntry(entry: Entry) {
        stack.push(entry)
    }

    private fun popEntry(): Entry? {
        return if (stack.empty()) {
            null
        } else {
            stack.pop()
        }
    }

    /**
     * fragment is mutable so removal can clear it; exitAnim is mutable so popToRootWithAnim can
     * override it.
     */
    class Entry(var fragment: Fragment?, val enterAnim: Int, var exitAnim: Int) {}
}
