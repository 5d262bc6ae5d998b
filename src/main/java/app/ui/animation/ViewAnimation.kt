/*
 * Runs the cashier's view animations: background colour fades, plain or on a rounded drawable,
 * float property slides, height changes, fragment transitions by type code, and dialog window
 * placement. Each animate method returns at once on a null view, makes the view VISIBLE, builds an
 * animator with an interpolator from createInterpolator, forwards start and end to an optional
 * AnimationCallback, and swallows exceptions thrown while setting up. fadeBackground,
 * fadeBackgroundWithDuration and slideY are presets over these, fixing colours, property or
 * duration.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentTransaction

import cashier.util.*

/**
 * View 动画工具类
 * 展示、隐藏视图时的统一动画管理
 */
object ViewAnimation {

        /** 动画回调接口 */
        interface AnimationCallback {
                /**
                 * Called from the animator's start event.
                 */
                fun onStart()
                /**
                 * Called from onAnimationEnd, which Android also delivers after a cancel, so it
                 * runs whether the animation finished or was cancelled.
                 */
                fun onEnd()
        }

        // ==================== 插值器 ====================

        @JvmStatic
        fun createInterpolator(): Interpolator {
                // PathInterpolator needs API 21. The cubic Bézier with control points (0.25, 0.1)
                // and (0.25, 1.0) starts gently and slows into the end. Older devices fall back to
                // the framework accelerate-decelerate curve, and each call returns a new instance.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f) // 贝塞尔曲线
                } else {
                        AccelerateDecelerateInterpolator()
                }
        }

        // ==================== 转场动画 ====================

        /** 应用指定类型的转场动画 */
        @JvmStatic
        fun applyTransition(type: Int, transaction: FragmentTransaction) {
                // Code 1 is push, 2 is pop and 3 is fade; any other value leaves the transaction's
                // animations as they were.
                when (type) {
                        1 -> FragmentAnimations.pushAnimation(transaction)
                        2 -> FragmentAnimations.popAnimation(transaction)
                        3 -> FragmentAnimations.fadeAnimation(transaction)
                        else -> {}
                }
        }

        // ==================== 背景动画 ====================

        @Suppress("DEPRECATION")
        @JvmStatic
        fun animateCornerBackground(
                view: View?,
                @ColorInt startColor: Int,
                @ColorInt endColor: Int,
                @DrawableRes cornerBackgroundRes: Int,
                duration: Long = 300,
                callback: AnimationCallback? = null,
        ) {
                // The try below covers only building and starting the animator, not the per-frame
                // listener.
                if (view == null) return
                try {
                        // The view is shown first so the colour change is visible even if it
                        // started hidden.
                        view.visibility = View.VISIBLE

                        // The ValueAnimator runs over the two colour ints without touching the
                        // view; the update listener paints each frame.
                        val animator =
                                ValueAnimator.ofInt(startColor, endColor).apply {
                                        this.duration = duration
                                        interpolator = createInterpolator()
                                        // ArgbEvaluator blends the alpha, red, green and blue
                                        // channels separately, whereas ofInt's default integer
                                        // evaluator would interpolate the packed int and give
                                        // wrong in-between colours.
                                        setEvaluator(ArgbEvaluator())
                                        addUpdateListener { animation ->
                                                val animatedValue = animation.animatedValue as? Int
                                                // A fresh GradientDrawable is built and set as the
                                                // background on every frame.
                                                animatedValue?.let { color ->
                                                        val gradientDrawable = GradientDrawable()
                                                        // From API N the radii are copied from the given
                                                        // drawable resource when it is a GradientDrawable
                                                        // with radii. Otherwise, and before API N,
                                                        // buildCornerRadii rounds the top corners by 8dp and
                                                        // keeps the bottom ones square.
                                                        val cornerRadii =
                                                                if (Build.VERSION.SDK_INT >=
                                                                                Build.VERSION_CODES.N
                                                                ) {
                                                                        (view.context.resources
                                                                                        .getDrawable(
                                                                                                cornerBackgroundRes
                                                                                        ) as?
                                                                                        GradientDrawable
                                                                        )
                                                                                ?.cornerRadii
                                                                                ?: buildCornerRadii(
                                                                                        view.context
                                                                                )
                                                                } else {
                                                                        buildCornerRadii(view.context)
                                                                }
                                                        // The radii are null only when buildCornerRadii gets
                                                        // no context; that frame is skipped and the
                                                        // background keeps its previous state.
                                                        if (cornerRadii != null) {
                                                                gradientDrawable.cornerRadii = cornerRadii
                                                                gradientDrawable.setColor(color)

                                                                // The View.background setter needs API 16, so
                                                                // earlier devices see no change.
                                                                if (Build.VERSION.SDK_INT >=
                                                                                Build.VERSION_CODES.JELLY_BEAN
                                                                ) {
                                                                        view.background = gradientDrawable
                                                                }
                                                        }
                                                }
                                        }
                                        addListener(
                                                object : AnimatorListenerAdapter() {
                                                        override fun onAnimationStart(animation: Animator) {
                                                                super.onAnimationStart(animation)
                                                                callback?.onStart()
                                                        }

                                                        override fun onAnimationEnd(animation: Animator) {
                                                                super.onAnimationEnd(animation)
                                                                callback?.onEnd()
                                                        }
                                                },
                                        )
                                }
                        // Animators need a Looper thread; starting on another thread throws, the
                        // catch swallows it, and no callback fires.
                        animator.start()
                } catch (e: Exception) {
                        // 静默处理异常
                }
        }

        // Animates through View.setBackgroundColor via the "backgroundColor" property, so each
        // frame replaces any shaped or image background with a plain colour;
        // animateCornerBackground keeps rounded corners instead.
        @JvmStatic
        fun animateBackgroundColor(
                view: View?,
                @ColorInt startColor: Int,
                @ColorInt endColor: Int,
                duration: Long = 300,
                callback: AnimationCallback? = null,
        ) {
                if (view == null) return
                try {
                        view.visibility = View.VISIBLE

                        val animator =
                                ObjectAnimator.ofInt(view, "backgroundColor", startColor, endColor).apply {
                                        this.duration = duration
                                        interpolator = createInterpolator()
                                        // ArgbEvaluator is needed here too, or ofInt would step
                                        // through the packed colour numerically.
                                        setEvaluator(ArgbEvaluator())
                                        addListener(
                                                object : AnimatorListenerAdapter() {
                                                        override fun onAnimationStart(animation: Animator) {
                                                                super.onAnimationStart(animation)
                                                                callback?.onStart()
                                                        }

                                                        override fun onAnimationEnd(animation: Animator) {
                                                                super.onAnimationEnd(animation)
                                                                callback?.onEnd()
                                                        }
                                                },
                                        )
                                }
                        animator.start()
                } catch (e: Exception) {
                        // 静默处理异常
                }
        }

        // ==================== 属性动画 ====================

        /**
         * 通用属性动画（显示或隐藏）
         *
         * 显示：fromValue → toValue 隐藏：toValue → fromValue，结束后隐藏视图
         */
        @JvmStatic
        fun animateProperty(
                view: View?,
                propertyName: String?,
                isShow: Boolean,
                fromValue: Float,
                toValue: Float,
                callback: AnimationCallback?,
                duration: Long,
        ) {
                // Returns on a null view or on a null or empty property name.
                if (view == null || TextUtils.isEmpty(propertyName)) return
                try {
                        view.visibility = View.VISIBLE

                        // Hiding runs the same range backwards. With fromValue 200 and toValue 0,
                        // show goes 200→0 and hide goes 0→200.
                        val start = if (isShow) fromValue else toValue
                        val end = if (isShow) toValue else fromValue

                        val animator =
                                ObjectAnimator.ofFloat(view, propertyName, start, end).apply {
                                        this.duration = duration
                                        interpolator = createInterpolator()
                                        addListener(
                                                object : AnimatorListenerAdapter() {
                                                        override fun onAnimationStart(animation: Animator) {
                                                                super.onAnimationStart(animation)
                                                                callback?.onStart()
                                                        }

                                                        override fun onAnimationEnd(animation: Animator) {
                                                                super.onAnimationEnd(animation)
                                                                // Only hiding ends with GONE. It is set before
                                                                // onEnd, so the callback already sees the view gone,
                                                                // and a cancelled hide also ends GONE.
                                                                if (!isShow) {
                                                                        view.visibility = View.GONE
                                                                }
                                                                callback?.onEnd()
                                                        }
                                                },
                                        )
                                }
                        animator.start()
                } catch (e: Exception) {
                        // 静默处理异常
                }
        }

        // ==================== 工具扩展 ====================

        @JvmStatic
        fun fadeBackground(view: View?, isShow: Boolean) {
                // Show fades from fully transparent to the translucent black #57000000, and hide
                // goes the other way, over the default 300 ms with no callback. Unlike
                // animateProperty, the view is made VISIBLE and stays visible after hiding.
                val startColor = if (isShow) Color.parseColor("#00000000") else Color.parseColor("#57000000")
                val endColor = if (isShow) Color.parseColor("#57000000") else Color.parseColor("#00000000")
                animateBackgroundColor(view, startColor, endColor)
        }

        @JvmStatic
        fun slideY(view: View?, isShow: Boolean, offset: Int, callback: AnimationCallback?) {
                // Moves along translationY between offset and 0. Showing with offset 300 starts
                // 300 px below rest and ends at rest; hiding goes to 300 and then sets GONE.
                animateProperty(view, "translationY", isShow, offset.toFloat(), 0f, callback, 300)
        }

        @JvmStatic
        fun setWindowAnimation(window: Window?, @StyleRes animationResId: Int) {
                // The style resource supplies the window's enter and exit animations; a null
                // window does nothing.
                window?.setWindowAnimations(animationResId)
        }

        @JvmStatic
        fun centerWindow(window: Window?, context: Context?, contentHeight: Int = 0) {
                if (window == null) return

                // Without an Activity context that isActivityAlive accepts, the window is simply
                // centred.
                val activity = context as? Activity
                if (activity == null || !activity.isActivityAlive()) {
                        window.setGravity(Gravity.CENTER)
                        return
                }

                // Measuring the decor view with unspecified specs gives its natural height, which
                // is used when no contentHeight is passed.
                window.decorView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )

                val height =
                        if (contentHeight > 0) {
                                contentHeight
                        } else {
                                window.decorView.measuredHeight
                        }

                val statusBar = DisplayUtils.getStatusBarHeight(activity)
                // Top offset that centres the content, less the status bar. For example, with
                // screen 2400, content 800 and status bar 100, the offset is (2400 - 800) / 2 -
                // 100 = 700.
                val y = (DisplayUtils.getScreenHeight(activity) - height) / 2 - statusBar

                // A zero height or a non-positive offset, as with content taller than the screen,
                // falls back to centre gravity. The y is written into the live attributes and
                // setGravity then pushes those attributes, including y, to the window.
                if (height > 0 && y > 0) {
                        window.attributes.y = y
                        window.setGravity(Gravity.TOP)
                } else {
                        window.setGravity(Gravity.CENTER)
                }
        }

        /**
         * 构建圆角数组（上方两角 8dp 圆角，下方两角直角）
         *
         * @param context Context
         * @return radii 圆角数组
         */
        @JvmStatic
        fun buildCornerRadii(context: Context?): FloatArray? {
                // A null context yields null, which animateCornerBackground treats as no radii.
                if (context == null) return null
                val radius = dpToFloatPx(8f, context)
                // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right
                // and bottom-left, so the first four entries round the top corners and the zeros
                // keep the bottom square.
                return floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        /**
         * 高度动画
         */
        @JvmStatic
        fun animateHeight(
                view: View?,
                fromHeight: Int,
                toHeight: Int,
                duration: Long,
                callback: AnimationCallback?,
        ) {
                // The view must already have layout params. The frame listener runs outside the
                // try below, so a failure there is not caught here.
                if (view == null) return
                try {
                        view.visibility = View.VISIBLE
                        val animator =
                                ValueAnimator.ofInt(fromHeight, toHeight).apply {
                                        this.duration = duration
                                        interpolator = createInterpolator()
                                        addUpdateListener {
                                                // Each frame writes the height into the layout
                                                // params and requests layout, so the view keeps
                                                // toHeight as a fixed height afterwards.
                                                val value = it.animatedValue as Int
                                                view.layoutParams.height = value
                                                view.requestLayout()
                                        }
                                        addListener(
                                                object : AnimatorListenerAdapter() {
                                                        override fun onAnimationStart(animation: Animator) {
                                                                super.onAnimationStart(animation)
                                                                callback?.onStart()
                                                        }

                                                        override fun onAnimationEnd(animation: Animator) {
                                                                super.onAnimationEnd(animation)
                                                                callback?.onEnd()
                                                        }
                                                },
                                        )
                                }
                        animator.start()
                } catch (e: Exception) {
                }
        }

        /**
         * 带圆角背景的遮罩渐变动画
         */
        @JvmStatic
        fun fadeBackgroundWithDuration(
                view: View?,
                isShow: Boolean,
                @DrawableRes cornerBackgroundRes: Int,
                callback: AnimationCallback?,
        ) {
                // Same colours as fadeBackground but painted on a rounded GradientDrawable; the
                // duration stays at animateCornerBackground's default of 300 ms.
                val startColor = if (isShow) Color.parseColor("#00000000") else Color.parseColor("#57000000")
                val endColor = if (isShow) Color.parseColor("#57000000") else Color.parseColor("#00000000")
                animateCornerBackground(
                        view,
                        startColor,
                        endColor,
                        cornerBackgroundRes,
                        callback = callback,
                )
        }
}
