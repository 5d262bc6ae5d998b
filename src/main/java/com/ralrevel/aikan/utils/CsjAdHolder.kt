package com.ralrevel.aikan.utils

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Starts the CSJ ad SDK for the given site id; the callback hears success or fail.
 */
object CsjAdHolder {
    fun init(siteId: String, app: Application, callback: TTAdSdk.Callback) {
        TTAdSdk.init(app, TTAdConfig.Builder().appId(siteId).build(), callback)
    }
}
