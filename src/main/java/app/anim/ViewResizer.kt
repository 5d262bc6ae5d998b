package app.anim

import android.content.Context
import app.ui.animation.ViewAnimation
import cashier.util.*
import com.android.ttcjpaysdk.base.framework.BaseFragment

/**
 * Keeps the view-resize animation in one place.
 * Converts dp values to pixels, notifies listeners, and delegates to
 * [ViewAnimation.animateHeight] for rendering.
 */
object ViewResizer {

    interface ResizeListener {

        fun onUnchanged()

        fun onStart(currentSize: Int, sizeA: Int, sizeB: Int)

        fun onAnimationStart(currentSize: Int, sizeA: Int, sizeB: Int)

        fun onEnd(currentSize: Int, sizeA: Int, sizeB: Int)
    }

    /**
     * Animate a fragment's content view between its current height and [height].
     *
     * @param context used to convert dp to pixels
     * @param payFragment fragment whose view is animated
     * @param height target height in dp; must be positive
     * @param reverse when true, the target size is passed first and the current size second
     * @param adjustHeight when true, the fragment's adjust-height flag is set to `!reverse`
     * @param listener callbacks for unchanged, start, animation start, and end states
     * @return true if an animation was started
     */
    @JvmStatic fun resize(context: Context?, payFragment: BaseFragment?, height: Int,
        reverse: Boolean, adjustHeight: Boolean, listener: ResizeListener?): Boolean {
        if (context == null || payFragment == null || height <= 0) {
            return false
        }

        val currentHeight = payFragment.getPanelHeight()
        val view = payFragment.getContentView()
        val sizeA = dpToPx(if (reverse) height.toFloat() else currentHeight.toFloat(), context)
        val sizeB = dpToPx(if (reverse) currentHeight.toFloat() else height.toFloat(), context)
        if (view == null || currentHeight <= 0 || sizeA <= 0 || sizeB <= 0) {
            return false
        }
        listener?.onStart(currentHeight, sizeA, sizeB)
        if (adjustHeight) {
            payFragment.setAdjustsHeight(!reverse)
        }
        if (currentHeight == height) {
            listener?.onUnchanged()
            return false
        }
        ViewAnimation.animateHeight(view, sizeA, sizeB, 300L, object : ViewAnimation.AnimationCallback {

            override fun onStart() {
                listener?.onAnimationStart(currentHeight, sizeA, sizeB)
            }

            override fun onEnd() {
                listener?.onEnd(currentHeight, sizeA, sizeB)
            }
        })
        return true
    }
}
