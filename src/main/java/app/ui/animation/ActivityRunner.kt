/*
 * Defers a task onto the Activity's DecorView message queue and then re-posts it to the Activity's
 * main looper. It checks isFinishing before the re-post and again just before running.
 */
package app.ui.animation

import android.app.Activity
import android.os.Handler

import androidx.annotation.UiThread

/** 延迟 Activity 状态检查的工具：DecorView 执行任务时检查 Activity 是否存活，切到主线程执行前再次检查 Activity 状态 */
object ActivityRunner {

    /** 安全地将任务投递到 Activity 的 DecorView */
    @UiThread
    fun postToDecorView(activity: Activity?, runnable: Runnable) {
        // Any Throwable from reaching the window or posting is swallowed, so a null Activity or
        // one without a window drops the task silently.
        try {
            val view = activity?.window?.decorView
            if (view != null) {
                view.post(ActivityRunnable(activity, runnable))
            }
        } catch (_: Throwable) {
        }
    }

    /** 包装 Runnable，执行前检查 Activity 状态 */
    private class ActivityRunnable(private val activity: Activity?, private val runnable: Runnable) :
        Runnable {

        override fun run() {
            val act = activity
            if (act == null || act.isFinishing) return

            // This extra hop delays the task by another main-looper turn, and the Activity may
            // start finishing in between, hence the second check.
            Handler(act.mainLooper).post {
                val currentAct = activity
                if (currentAct != null && !currentAct.isFinishing) {
                    runnable.run()
                }
            }
        }
    }
}
