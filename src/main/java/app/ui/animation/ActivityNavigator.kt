/*
 * Sets enter and exit animations for an activity switch; they apply only when called right after
 * startActivity or finish.
 */
package app.ui.animation

import android.app.Activity
import com.alralin.empay.R

/**
 * Activity 转场：默认（右侧滑入）、另一种（底部滑入）
 */
object ActivityNavigator {

    @JvmStatic
    fun playDefaultAnimation(activity: Activity) {
        activity.overridePendingTransition(R.anim.cj_pay_slide_in_right, R.anim.cj_pay_slide_out_left)
    }

    @JvmStatic
    fun playAlternateAnimation(activity: Activity) {
        // An exit animation of 0 leaves the old activity without one.
        activity.overridePendingTransition(R.anim.cj_pay_slide_in_bottom, 0)
    }
}
