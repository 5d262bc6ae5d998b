/*
 * Holds one pending callback per key in an unsynchronized HashMap that only register writes.
 */
package app.media.capture

import pay.sdk.h5.core.base.bridge.JsbCallback

/**
 * 等待其他页面答复的 JSB 回调，按桥方法名保存（后登记的替换先前的）
 */
object JsbCallbackRegistry {
    private val callbacks = HashMap<String, JsbCallback>()

    fun register(key: String, callback: JsbCallback) {
        callbacks[key] = callback
    }
}
