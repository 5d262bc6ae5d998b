/*
 * App identity and device ids, read through App.instance. Package name and version code are looked
 * up on each access. The channel is read once from the UMENG_CHANNEL meta-data and defaults to
 * "official" when that is absent.
 */
package com.ralrevel.aikan.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.pm.PackageInfoCompat
import com.ralrevel.aikan.App

/**
 * Package name, version code and channel of this app (the channel from the UMENG_CHANNEL
 * meta-data), and the device ids sent to the backend.
 */
object PackageUtil {
    val appPackageName: String
        get() = App.instance.packageName

    val appVersionCode: String
        get() = PackageInfoCompat.getLongVersionCode(
            App.instance.packageManager.getPackageInfo(appPackageName, 0)
        ).toString()

    /**
     * Read once, when the object is first used, so App.instance must already be set by then.
     */
    @JvmField
    val channel: String = App.instance.packageManager
        .getApplicationInfo(App.instance.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("UMENG_CHANNEL") ?: "official"

    fun getChannel(): String = channel

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceIMEI(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
    } catch (e: Exception) {
        null
    }

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
