/*
 * Holds one process-wide click gate: a flag, a single shared runnable that sets the flag back to
 * true, and a main-looper handler that schedules that reset.
 */
package cashier.util

import android.os.Handler
import android.os.Looper

// Global click gate shared by every throttled click listener
class ClickDebounce {
    companion object {
        var clickable: Boolean = true
        val resetRunnable: Runnable = ResetClickRunnable.instance
        val mainHandler = Handler(Looper.getMainLooper())
    }

    class ResetClickRunnable : Runnable {
        companion object {
            val instance = ResetClickRunnable()
        }
        override fun run() {
            ClickDebounce.clickable = true
        }
    }
}
