/*
 * Bolds text by switching on fake bold on the TextView's paint; the title style is just that, and
 * a null view is ignored.
 */
package app.ui.animation

import android.widget.TextView

/**
 * 文字样式：加粗与标题样式
 */
object TextStyleHelper {

    @JvmStatic
    fun setBold(textView: TextView?) {
        textView?.paint?.isFakeBoldText = true
    }

    /** 标题：加粗 */
    @JvmStatic
    fun applyTitleStyle(textView: TextView?) = setBold(textView)
}
