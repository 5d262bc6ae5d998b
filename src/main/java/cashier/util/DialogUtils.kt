/*
 * Shows and dismisses dialogs and runs delayed actions only while the host is a live Activity, and
 * swallows any exception the dialog calls throw.
 */
package cashier.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

fun Dialog?.dismissSafely() {
    try {
        this?.takeIf { it.isShowing }?.dismiss()
    } catch (e: Exception) {
    }
}

fun Dialog?.showSafely(activity: Activity?) {
    try {
        this?.let {
            if (activity != null && !activity.isFinishing) {
                it.show()
            }
        }
    } catch (e: Exception) {
    }
}

@SuppressLint("CJPostDelayLeakDetector")
fun Context?.runDelayedIfActive(action: () -> Unit, delayMs: Long) {
    val mainHandler = Handler(Looper.getMainLooper())
    // The Activity check runs when the delay ends, not when the action is posted, so an Activity
    // that finishes in the meantime skips the action, and a context that is not an Activity never
    // runs it.
    mainHandler.postDelayed({ if (this is Activity && !isFinishing) action() }, delayMs)
}

fun View?.runDelayedIfAttached(action: () -> Unit, delayMs: Long) {
    this?.postDelayed({
        if (context is Activity && !(context as Activity).isFinishing) action()
    }, delayMs)
}

fun Context?.isActivityAlive(): Boolean = this is Activity && !isFinishing
