package app.ui.animation

import android.text.style.ClickableSpan
import android.view.View

/**
 * 带防误触拦截的点击 Span 工具
 *
 * 使用方式：
 * ```kotlin
 * setSpan(object : DebouncedClickSpan() {
 *     override fun onDebouncedClick(view: View?) {
 *         // 合法的点击事件处理
 *         jumpWeb(url)
 *     }
 * }, start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
 * ```
 *
 * 工具将以 500ms 间隔拦截重复点击，重复点击时不触发 onDebouncedClick。
 */
abstract class DebouncedClickSpan : ClickableSpan() {

        /** 上次点击的时间戳（毫秒） */
        @JvmField
        var lastClickTime: Long = 0

        /** 点击间隔阈值（毫秒） */
        @JvmField
        val intervalMillis: Int = 500

        override fun onClick(widget: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime <= 0 ||
                                lastClickTime < 0 ||
                                currentTime < lastClickTime ||
                                currentTime - lastClickTime >= intervalMillis
                ) {
                        lastClickTime = currentTime
                        onDebouncedClick(widget)
                }
        }

        /** 子类实现具体的点击逻辑，此方法仅在非重复点击时被调用 */
        abstract fun onDebouncedClick(view: View?)
}
