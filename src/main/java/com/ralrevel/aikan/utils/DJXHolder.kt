package com.ralrevel.aikan.utils

import android.app.Application
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig

/**
 * Starts the short-drama SDK; onStart hears whether the start succeeded.
 */
object DJXHolder {
    fun init(app: Application, onStart: (Boolean) -> Unit) {
        DJXSdk.init(app, DJXSdkConfig.Builder().debug(false).build())
        DJXSdk.start { isSuccess, _ -> onStart(isSuccess) }
    }
}
