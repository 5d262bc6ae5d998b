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

        fun onStart(currentSize: Int, fromSize: Int, toSize: Int)

        fun onAnimationStart(currentSize: Int, fromSize: Int, toSize: Int)

        fun onEnd(currentSize: Int, fromSize: Int, toSize: Int)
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
        val fromSize = dpToPx(if (reverse) height.toFloat() else currentHeight.toFloat(), context)
        val toSize = dpToPx(if (reverse) currentHeight.toFloat() else height.toFloat(), context)
        if (view == null || currentHeight <= 0 || fromSize <= 0 || toSize <= 0) {
            return false
        }
        listener?.onStart(currentHeight, fromSize, toSize)
        if (adjustHeight) {
            payFragment.setAdjustsHeight(!reverse)
        }
        if (currentHeight == height) {
            listener?.onUnchanged()
            return false
        }
        ViewAnimation.animateHeight(view, fromSize, toSize, 300L, object : ViewAnimation.AnimationCallback {

            override fun onStart() {
                listener?.onAnimationStart(currentHeight, fromSize, toSize)
            }

            override fun onEnd() {
                listener?.onEnd(currentHeight, fromSize, toSize)
            }
        })
        return true
    }
}
