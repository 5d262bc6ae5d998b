/*
 * Holds one process-wide BridgeConfig whose cost-report flag can change at runtime.
 */
package app.bridge

/**
 * Bridge 全局配置
 */
object BridgeManager {

    val bridgeConfig = BridgeConfig()

    class BridgeConfig {
        /** 同步调用成功时上报耗时 */
        var successCostEnabled = true

        fun jsCallSuccessCostEnable(): Boolean = successCostEnabled
    }
}
