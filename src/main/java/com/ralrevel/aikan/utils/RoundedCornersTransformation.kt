/*
 * Picasso transformation that paints the source through a clamped BitmapShader into a same-size
 * ARGB_8888 bitmap, so only the rounded rectangle is filled and the corners stay transparent.
 */
package com.ralrevel.aikan.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Rounds the corners of an image by [radius] px. */
class RoundedCornersTransformation(private val radius: Float) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        Canvas(result).drawRoundRect(rect, radius, radius, paint)
        // The result no longer reads from the source once drawing is done, so the source can be
        // recycled before returning.
        source.recycle()
        return result
    }

    /**
     * The radius is part of the key, so each radius gets its own cache entry.
     */
    override fun key(): String = "roundedCorners($radius)"
}
