/*
 * Holds one subscription: the subscriber, its bridge method and an optional Lifecycle, plus an
 * enabled flag that can be changed after construction.
 */
package galtanor.keep.listener

import androidx.lifecycle.Lifecycle
import bridge.BridgeMethodInfo

//订阅的主要数据结构
internal class Subscription(
    val subscriber: Any,//订阅的实例对象
    val bridgeMethodInfo: BridgeMethodInfo, //订阅的方法
    enabled: Boolean = true,
    val lifecycle: Lifecycle? = null
) {
    var enabled = enabled
        set(value) {
            field = value
        }
}
