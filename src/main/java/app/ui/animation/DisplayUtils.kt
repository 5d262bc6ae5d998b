/*
 * Small Android helpers for the cashier UI: dp conversion, screen and system-bar sizes, a
 * transparent status bar, money formatting, toasts and version lookups. The size and version
 * lookups take a nullable Context and yield 0 or an empty string when it or the lookup is missing.
 * getCommonParams combines the version helpers with host values read from ActionInfo into one
 * request parameter map.
 */
package app.ui.animation

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cashier.util.dpToPx
import com.alralin.empay.EMPaySdk
import com.bdcaijing.tfccsmsdk.Tfcc
import java.util.Locale

/**
 * 尺寸、屏幕、版本与提示的通用方法
 */
object DisplayUtils {

    /**
     * Delegates to cashier.util.dpToPx, which takes the dp value first and the context second; the
     * Context.dpToPx extension below routes back through here.
     */
    @JvmStatic
    fun dipToPx(context: Context?, dp: Float): Int = dpToPx(dp, context)

    /** 请求公参：来源标记、SDK 与 App 版本、宿主 aid，withDevice 时带设备号 */
    @JvmStatic
    fun getCommonParams(context: Context?, tag: String?, withDevice: Boolean): Map<String, String> {
        // A null tag is sent as an empty string, and aid is read from ActionInfo.hostAid at call
        // time.
        val params = hashMapOf(
            "tag" to (tag ?: ""),
            "sdk_version" to getSdkVersion(),
            "app_version" to getAppVersion(context),
            "aid" to pay.core.ActionInfo.hostAid
        )
        // Without withDevice the device_id key is left out entirely rather than sent empty.
        if (withDevice) params["device_id"] = pay.core.ActionInfo.deviceId
        return params
    }

    /**
     * Pixel size of the current display metrics, or 0 when the context or its resources are
     * missing.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int = systemDimen(context, "navigation_bar_height")

    /**
     * getIdentifier returns 0 when the framework has no dimen of that name, so the id > 0 check
     * keeps getDimensionPixelSize from throwing; the bar height then reads as 0.
     */
    private fun systemDimen(context: Context?, name: String): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity?) {
        // A null activity or window does nothing.
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        // The layout flags are ORed into the existing ones so other system UI flags survive; with
        // the transparent colour, content is laid out behind the status bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** 金额（分）转为元，保留两位小数 */
    @JvmStatic
    fun formatAmount(amount: Number): String = String.format(Locale.ROOT, "%.2f", amount.toLong() / 100.0)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: String?, duration: Int, gravity: Int = 0, xOffset: Int = 0, yOffset: Int = 0) {
        // Nothing is shown for a null context or a null or empty text.
        if (context == null || text.isNullOrEmpty()) return
        val toast = Toast.makeText(context, text, duration)
        // Gravity 0 keeps the toast's default position, so the offsets only matter once a gravity
        // is given.
        if (gravity != 0) toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }

    /**
     * Only a view whose parent is a ViewGroup is detached; a null or unattached view is ignored.
     */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context?): Int = try {
        // A null context fails on !! and, like a missing package, is caught and reported as 0.
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun getAppVersion(context: Context?): String = try {
        // A null versionName also comes back as an empty string.
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getSdkVersion(): String = EMPaySdk.VERSION

    /** SDK 版本号的数字形式：1.1.0.3 → 1103 */
    /** 内置 TFCC 密钥：原值为隐藏常量，不还原，用 TFCC 加密件自己的本地密钥 */
    @JvmStatic
    fun getTfccKey(): ByteArray = Tfcc.localKey().toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun getSdkVersionCode(): String = EMPaySdk.VERSION.replace(".", "")
}

fun Context.dpToPx(dp: Float): Int = DisplayUtils.dipToPx(this, dp)

fun Context.getScreenWidth(): Int = DisplayUtils.getScreenWidth(this)
