/*
 * Tracks activities in a shared stack that callers fill with pushActivity and drain with
 * popActivity, while getTopActivity reads the newest entry. addSecureFlag and clearSecureFlag set
 * or clear FLAG_SECURE on an activity's window unless ActionInfo.env is "local_test". The three
 * init variants post progressively fewer events on EventBus, and each does nothing for a null
 * context.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import app.event.EventBus
import pay.core.ActionInfo
import pay.event.AuthEvent
import pay.event.MessageEvent
import pay.event.ShareEvent
import java.util.Stack

/**
 * Activity 活动管理
 *
 */

object ActivityStack {

    /**
     * Nullable and public; every access uses a safe call, so setting it to null makes push and pop
     * do nothing and getTopActivity return null.
     */
    @JvmField
    var activityStack: Stack<Activity>? = Stack()

    /**
     * 禁止截屏（local_test 环境除外）
     */
    @JvmStatic
    fun addSecureFlag(activity: Activity) {
        if (ActionInfo.env != "local_test") {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * 允许截屏（local_test 环境除外）
     */
    @JvmStatic
    fun clearSecureFlag(activity: Activity) {
        if (ActionInfo.env != "local_test") {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * 获取顶部Activity
     *
     */

    fun getTopActivity(): Activity? {
        // takeIf skips peek on an empty stack, where Stack.peek would throw EmptyStackException.
        return activityStack?.takeIf { !it.empty() }?.peek()
    }

    /**
     * 入栈
     *
     */

    fun pushActivity(activity: Activity) {
        activityStack?.add(activity)
    }

    /**
     * Posts ShareEvent, MessageEvent, then AuthEvent in that order; initLite drops ShareEvent and
     * initMinimal keeps only AuthEvent.
     */
    fun init(context: Context?) {
        if (context == null) return
        EventBus.post(ShareEvent())
        EventBus.post(MessageEvent())
        EventBus.post(AuthEvent())
    }

    /**
     * 移除
     *
     */

    fun popActivity(activity: Activity) {
        activityStack?.remove(activity)
    }

    fun initLite(context: Context?) {
        if (context == null) return
        EventBus.post(MessageEvent())
        EventBus.post(AuthEvent())
    }

    fun initMinimal(context: Context?) {
        if (context == null) return
        EventBus.post(AuthEvent())
    }
}
