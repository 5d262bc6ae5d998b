package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView

/**
 * Text loading: the view's text followed by one, two, then three dots, over and over.
 * startLoading() starts the loop, stopLoading() stops it and shows the plain text again.
 */
class GaltaNorTextLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var baseText: CharSequence = ""
    private var animator: ValueAnimator? = null

    fun startLoading() {
        stopLoading()
        baseText = text
        val dots = ValueAnimator.ofInt(1, 4)
        dots.duration = 900
        dots.repeatCount = ValueAnimator.INFINITE
        dots.interpolator = LinearInterpolator()
        dots.addUpdateListener { text = baseText.toString() + ".".repeat(minOf(it.animatedValue as Int, 3)) }
        animator = dots
        dots.start()
    }

    fun stopLoading() {
        val running = animator ?: return
        animator = null
        running.cancel()
        text = baseText
    }
}
