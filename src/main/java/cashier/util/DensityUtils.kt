/*
 * Converts dp to pixels using the context's display density and returns zero when the context is
 * null; it also looks for the Activity behind a context.
 */
package cashier.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build

fun dpToPx(dp: Float, context: Context?): Int {
    val density = context?.resources?.displayMetrics?.density ?: return 0
    // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
    // 0.5 = 28.
    return (dp * density + 0.5f).toInt()
}

fun Context.getActivity(): Activity? {
    if (this is Activity) {
        return this
    } else if (Build.VERSION.SDK_INT < 21) { // Android 5.0 以下特殊处理
        var context: Context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
    }
    return null
}

fun dpToFloatPx(dp: Float, context: Context?): Float {
    val density = context?.resources?.displayMetrics?.density ?: return 0.0f
    return dp * density + 0.5f
}
