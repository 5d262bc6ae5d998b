/*
 * Installs click listeners that run at most once per delay window across all throttled views,
 * using the shared ClickDebounce flag and handler.
 */
package cashier.util

import android.annotation.SuppressLint
import android.view.View

fun <T : View> T?.setSafeClickListener(doClick: (T) -> Unit) {
    // Uses a fixed 500 ms window.
    this?.setThrottledClickListener(doClick, 500)
}

@SuppressLint("CJPostDelayLeakDetector")
fun <T : View> T?.setThrottledClickListener(
    doClick: (T) -> Unit,
    delayMs: Long
) {
    this?.setOnClickListener {
        // Blocks all throttled clicks until the reset runnable fires after delayMs
        if (ClickDebounce.clickable) {
            ClickDebounce.clickable = false
            // A click on any throttled view during the window is dropped, not queued.
            ClickDebounce.mainHandler.postDelayed(ClickDebounce.resetRunnable, delayMs)
            doClick(this)
        }
    }
}
