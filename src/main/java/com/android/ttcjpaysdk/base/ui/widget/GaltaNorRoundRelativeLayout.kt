/*
 * RelativeLayout that clips all of its drawing, children included, to a path rounded on the
 * corners chosen by roundMode. Callers set a radius and a mode string; draw then rebuilds the path
 * when needed through updateRoundPath and clips the canvas before delegating to super.draw. Modes
 * are compared as strings against CornerMode values, so an unrecognised non-empty mode leaves the
 * path empty after a rebuild.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

class GaltaNorRoundRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Width and height the current path was built for; a mismatch with the live size triggers a
     * rebuild.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    private var roundMode: String = CornerMode.MODE_NONE.mode
    private var lastCornerRadius = 0
    private var cornerRadius = 0
    private var path: Path? = Path()

    enum class CornerMode(val mode: String, val description: String) {
        MODE_NONE("none", "无圆角"),
        MODE_ALL("all", "四个圆角"),
        MODE_LEFT("left", "左边两个圆角"),
        MODE_TOP("top", "上面两个圆角"),
        MODE_RIGHT("right", "右边两个圆角"),
        MODE_BOTTOM("bottom", "下面两个圆角");
    }

    /**
     * A negative radius is ignored and the previous value is kept. The path itself is rebuilt only
     * when the next draw sees the changed radius.
     */
    fun setCornerRadius(radius:Int) {
        if (radius < 0) {
            return
        } else {
            cornerRadius = radius
        }
    }

    /**
     * Null or empty input keeps the current mode, which starts as none.
     */
    fun setRoundMode(mode: String?) {
        if (mode!= null && mode.isNotEmpty()) {
            roundMode = mode
        } else {
            return
        }

    }

    /**
     * Rebuilds only when width, height or radius differ from the cached values. A 0x0 view with
     * radius 0 therefore never rebuilds and keeps an empty path.
     */
    fun updateRoundPath() {
        if (lastWidth != width || lastHeight != height || lastCornerRadius != cornerRadius) {
            lastWidth = width
            lastHeight = height
            lastCornerRadius = cornerRadius
            path?.reset()
            val rectF = RectF(0.0f, 0.0f, lastWidth.toFloat(), lastHeight.toFloat())
            if (roundMode == CornerMode.MODE_ALL.mode) {
                path?.addRoundRect(
                    rectF, cornerRadius.toFloat(), cornerRadius.toFloat(),
                    Path.Direction.CW
                )
            } else if (roundMode == CornerMode.MODE_LEFT.mode) {
                // The radii array holds x,y pairs for top-left, top-right, bottom-right and
                // bottom-left in that order. Left mode rounds the first and last pairs, so a
                // radius of 8 gives 8,8,0,0,0,0,8,8.
                path?.addRoundRect(
                    rectF, floatArrayOf(cornerRadius.toFloat(), cornerRadius.toFloat(),
                        0.0f, 0.0f,
                        0.0f, 0.0f,
                        cornerRadius.toFloat(), cornerRadius.toFloat()),
                    Path.Direction.CW)
            } else if (roundMode == CornerMode.MODE_TOP.mode) {
                path?.addRoundRect(
                    rectF, floatArrayOf(cornerRadius.toFloat(), cornerRadius.toFloat(),
                        cornerRadius.toFloat(), cornerRadius.toFloat(),
                        0.0f, 0.0f,
                        0.0f, 0.0f),
                    Path.Direction.CW)
            } else if (roundMode == CornerMode.MODE_RIGHT.mode) {
                path?.addRoundRect(
                    rectF, floatArrayOf(0.0f, 0.0f,
                        cornerRadius.toFloat(), cornerRadius.toFloat(),
                        cornerRadius.toFloat(), cornerRadius.toFloat(),
                        0.0f, 0.0f),
                    Path.Direction.CW)
            } else if (roundMode == CornerMode.MODE_BOTTOM.mode) {
                path?.addRoundRect(
                    rectF, floatArrayOf(0.0f, 0.0f,
                        0.0f, 0.0f,
                        cornerRadius.toFloat(), cornerRadius.toFloat(),
                        cornerRadius.toFloat(), cornerRadius.toFloat()),
                    Path.Direction.CW)
            }
        }
    }

    override fun draw(canvas:Canvas) {
        // Mode none skips save, clip and restore, and draws unclipped.
        if (roundMode != CornerMode.MODE_NONE.mode) {
            // Saving first and restoring to this count afterwards limits the clip to this view's
            // drawing, so later drawing on the shared canvas is not clipped.
            val saveCount = canvas.save()
            updateRoundPath()
            path?.let {
                canvas.clipPath(it)
            }

            super.draw(canvas)
            canvas.restoreToCount(saveCount)
        } else {
            super.draw(canvas)
        }
    }
}
