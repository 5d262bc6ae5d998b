/*
 * Draws a rounded rectangle filled with a bitmap from a drawable resource, painted through a
 * clamped BitmapShader with LIGHTEN blending. onSizeChanged decodes the bitmap, puts the shader
 * and blend mode on the paint, sizes the rect to the view and schedules startLightingAnimation.
 * onDraw then paints that rect. The animator starts null, so starting it has an effect only once
 * something has assigned one.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import com.alralin.empay.R

class FlashLightingView(context: Context) : View(context) {

    var paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)
    var cornerRadius: Float = 0.0f
    var rect: RectF? = RectF()
    var bitmap: Bitmap? = null
    var shader: BitmapShader? = null
    var animator: ValueAnimator? = null

    fun startLightingAnimation() {
        animator?.also {  valueAnimator ->
            valueAnimator.start()
        }
    }

    /**
     * Exceptions while drawing are caught and dropped, which leaves the view blank for that frame
     * rather than ending the draw pass.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            rect?.also { rectF ->
                paint?.also { p ->
                    canvas?.drawRoundRect(rectF, cornerRadius, cornerRadius, p)
                }
            }
        } catch (e: Exception) {}
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        try {
            // Decoded again on every size change. A thrown error leaves the previous bitmap in
            // place, while a null result skips all of the setup below.
            bitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.cj_pay_flick_icon)
        } catch (e: Exception) {}
        bitmap?.also { bmp ->
            shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint?.shader = shader
            paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
            rect?.set(0f, 0f, w.toFloat(), h.toFloat())
            // post defers the start until the current layout pass is over. A width of 0 skips
            // scheduling entirely.
            if (w > 0) {
                post {
                    startLightingAnimation()
                }
            }
        }
    }
}
