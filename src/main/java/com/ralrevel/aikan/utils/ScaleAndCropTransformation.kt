package com.ralrevel.aikan.utils

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Scales a cover to [width] px wide, keeping its aspect ratio, and crops it to at most 4:3
 * (height:width) around its centre.
 */
class ScaleAndCropTransformation(private val width: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val height = Math.max(1, source.height * width / Math.max(1, source.width))
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        val cropHeight = Math.min(height, width * 4 / 3)
        val result = Bitmap.createBitmap(scaled, 0, (height - cropHeight) / 2, width, cropHeight)
        if (scaled != source) source.recycle()
        if (result != scaled) scaled.recycle()
        return result
    }

    override fun key(): String = "scaleAndCrop($width)"
}
