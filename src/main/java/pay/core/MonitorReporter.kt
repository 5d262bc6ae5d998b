/*
 * Configures a monitoring SDK instance keyed by ActionInfo.TP_AID with settings and report
 * endpoints plus device and app details. It then forwards events to that instance through
 * reportEvent. The setup happens once, on first access to the object.
 */
package pay.core

import app.ui.animation.DisplayUtils
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import org.json.JSONObject

/**
 * 埋点上报工具
 */
object MonitorReporter {

    init {
        // SDK 初始化，设置上报地址
        try {
            // Kotlin runs an object's init block only once, so if no context is available at first
            // access, the setup here is skipped for good. Any error during setup is swallowed as
            // well.
            val context = ActionInfo.context
            if (context != null) {
                SDKMonitorUtils.setConfigUrl(
                    ActionInfo.TP_AID, listOf("https://mon.snssdk.com/monitor/appmonitor/v2/settings")
                )
                SDKMonitorUtils.setDefaultReportUrl(ActionInfo.TP_AID, listOf("https://mon.snssdk.com/monitor/collect/"))

                val commonParams = JSONObject()
                commonParams.put("device_id", ActionInfo.deviceId)
                commonParams.put("host_aid", ActionInfo.hostAid)
                commonParams.put("channel", ActionInfo.channel ?: "unknown")
                commonParams.put("sdk_version", DisplayUtils.getSdkVersion())
                commonParams.put("app_version", DisplayUtils.getAppVersion(ActionInfo.context))
                commonParams.put("update_version_code", ActionInfo.updateVersionCode)

                // The callback supplies no level, extra or common parameters, and it returns false
                // for every duplicate check.
                SDKMonitorUtils.initMonitor(context, ActionInfo.TP_AID, commonParams, object : SDKMonitor.IGetExtendParams {
                    override fun getLevel(): String? = null
                    override fun getExtendParams(): MutableMap<String, Any>? = null
                    override fun getCommonParams(): MutableMap<String, Any>? { return null }
                    override fun deduplicateEvent(
                        aid: String?, serviceName: String?, logType: String, log: JSONObject?
                    ): Boolean = false
                })
            }
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    public fun reportEvent(
        serviceName: String, logType: JSONObject?, extra: JSONObject?, logExtra: JSONObject?
    ) {
        // Any error from the SDK is swallowed, so reporting never throws into the caller.
        try {
            SDKMonitorUtils.getInstance(ActionInfo.TP_AID).monitorEvent(serviceName, logType, extra, logExtra)
        } catch (_: Throwable) {
        }
    }
}
