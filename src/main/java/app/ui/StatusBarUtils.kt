/*
 * Makes the status bar transparent and switches its icon shade.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * 状态栏：透明底色，浅色模式用深色图标，深色模式用浅色图标
 */
object StatusBarUtils {

    @JvmStatic
    fun setStatusBarMode(activity: Activity?, view: View?, lightMode: Boolean) {
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // Only the light-status-bar bit changes and other system UI flags are kept; a null
        // activity leaves everything untouched.
        decor.systemUiVisibility = if (lightMode) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
