package app.monitor

import com.bytedance.services.apm.api.IApmAgent

import platform.service.ServiceLocator

import org.json.JSONObject

/**
 * 组件桥接 SDK 监控上报
 */
object MonitorReporter {

    /**
     * 上报组件桥接 SDK 监控事件
     *
     * @param statusCode 状态值
     * @param statusMsg  状态名（作为 category 的 key）
     * @param payload    指标数据
     * @param extraLog   附加日志
     */
    fun report(statusCode: Int, statusMsg: String, payload: JSONObject?, extraLog: JSONObject) {
        val category = JSONObject().apply {
            put(statusMsg, statusCode)
        }
        val service = ServiceLocator.getService(IApmAgent::class.java)
        service?.monitorEvent("component_bridge_sdk_monitor", category, payload, extraLog)
    }

    fun reportSuccess(statusCode: Int, statusMsg: String, payload: JSONObject?, extraLog: JSONObject) {
        val category = JSONObject().apply {
            put(statusMsg, statusCode)
        }
        val service = ServiceLocator.getService(IApmAgent::class.java)
        service?.monitorEvent("component_bridge_sdk_monitor_success", category, payload, extraLog)
    }

}
