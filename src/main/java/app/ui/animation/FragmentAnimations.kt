/*
 * Sets enter and exit animations on a FragmentTransaction: this package's slide pair for forward
 * steps, framework slides for going back, and framework fades. The call must come before the add
 * or replace it should animate.
 */
package app.ui.animation

import androidx.fragment.app.FragmentTransaction
import com.alralin.empay.R

/**
 * Fragment 转场：进入（右侧滑入）、返回（左侧滑入）、淡入淡出
 */
object FragmentAnimations {

    fun pushAnimation(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(R.anim.cj_pay_slide_in_right, R.anim.cj_pay_slide_out_left)
    }

    fun popAnimation(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun fadeAnimation(transaction: FragmentTransaction) {
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
