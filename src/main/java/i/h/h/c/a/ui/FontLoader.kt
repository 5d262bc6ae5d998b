/*
 * Builds the sans-serif-medium typeface on first use and keeps it in an object field for later
 * calls; applyFont sets it on a TextView and does nothing for a null view.
 */
package i.h.h.c.a.ui

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * 金额数字字体（系统 sans-serif-medium）
 */
object FontLoader {
    private var typeface: Typeface? = null

    @JvmStatic
    fun loadTypeface(context: Context?): Typeface? {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        return typeface
    }

    @JvmStatic
    fun applyFont(context: Context?, textView: TextView?) {
        val tf = loadTypeface(context) ?: return
        textView?.typeface = tf
    }
}
