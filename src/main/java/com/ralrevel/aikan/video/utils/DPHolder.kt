/*
 * Wraps DPSdk: init configures the SDK with debug off and starts it, and the start outcome reaches
 * the rest of the app only as an event on the Bus, not as a return value.
 */
package com.ralrevel.aikan.video.utils

import android.app.Application
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.event.DPStartEvent

/**
 * Starts the draw-feed SDK and announces the result as a DPStartEvent.
 */
object DPHolder {
    fun init(app: Application) {
        DPSdk.init(app, DPSdkConfig.Builder().debug(false).build())
        DPSdk.start { isSuccess, _ -> Bus.getInstance().sendEvent(DPStartEvent(isSuccess)) }
    }

    /**
     * Reads the SDK's own start flag, so the outcome can still be checked after the event has
     * passed.
     */
    fun isDPStarted(): Boolean = DPSdk.isStartSuccess()

    fun buildDrawWidget(params: DPWidgetDrawParams): IDPWidget? = DPSdk.factory().createDraw(params)
}
