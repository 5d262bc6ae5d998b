/*
 * finishAll empties ActivityStack, finishing each popped activity, before finishing the activity
 * passed in.
 */
package pay.api.common.base.page

import android.app.Activity
import app.device.ActivityStack

/**
 * 收银台页面栈：结束全部页面回到宿主
 */
object PageHelper {

    /** 结束栈中所有收银台页面和当前页 */
    fun finishAll(activity: Activity?) {
        val stack = ActivityStack.activityStack
        // A null stack is skipped, and only the passed activity finishes.
        while (stack != null && !stack.empty()) {
            stack.pop().finish()
        }
        activity?.finish()
    }

    /** 退出收银台：同 finishAll */
    fun exitAll(activity: Activity?) {
        finishAll(activity)
    }
}
