/*
 * Runs doClick only while the static ClickDebounce.clickable flag is true. A passing click clears
 * the flag and posts ClickDebounce.resetRunnable on the main handler 500 ms later, and clicks
 * arriving while the flag is false are dropped.
 */
package app.ui.animation

import android.view.View
import cashier.util.ClickDebounce

/**
 * 防重复点击的监听器：与 setSafeClickListener 共用同一个全局点击闸门（500 ms）
 */
abstract class SafeClickListener : View.OnClickListener {

    abstract fun doClick(v: View)

    override fun onClick(v: View) {
        if (ClickDebounce.clickable) {
            ClickDebounce.clickable = false
            ClickDebounce.mainHandler.postDelayed(ClickDebounce.resetRunnable, 500)
            doClick(v)
        }
    }
}
