package galtanor.abtest

import com.bytedance.dataplatform.config.ExperimentKey

/**
 * type 为 T 的实验值
 */
data class GaltaNorExperimentValue<T>(
    val key: String,
    val type: Class<T>,
    /**
     * 传给实验 SDK 的 default 值
     */
    val sdkDefaultValue: T,
    /**
     * SDK 不可用或异常时返回的本地兜底值
     */
    val fallbackValue: T,
    /**
     * 服务端配置的 key, 默认为空
     */
    val serverKey: String = ""
) {
    constructor(key: String, type: Class<T>, defaultValue: T): this(
        key,
        type,
        ExperimentReader.getSetting(key, type, defaultValue),
        ExperimentReader.getSetting(key, type, defaultValue)
    )

    constructor(key: String, serverKey: String, type: Class<T>, defaultValue: T): this(
        key,
        type,
        ExperimentReader.getSetting(key, type, defaultValue),
        ExperimentReader.getSetting(key, type, defaultValue),
        serverKey
    )

    /**
     * 获取定制的实验值, ab provider 不在或 SDK 异常时, 会直接返回 fallbackValue
     * @param exposure 是否曝光
     */
    fun getValue(exposure: Boolean): T {
        return ExperimentGuard.invokeSafely {
            ExperimentKey(
                key, type, sdkDefaultValue
            ).setSticky(false).getValue(exposure)
        } ?: fallbackValue
    }
}
