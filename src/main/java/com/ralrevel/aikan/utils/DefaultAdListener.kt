package com.ralrevel.aikan.utils

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/** Logs the ad events of the drama detail widget. */
class DefaultAdListener : IDJXAdListener() {
    override fun onDJXAdShow(map: MutableMap<String?, Any?>?) {
        DemoLog.d("DefaultAdListener", "onDJXAdShow $map")
    }
}
