/*
 * Pairs a subscriber object with an optional Lifecycle it is bound to.
 */
package galtanor.keep.listener

import androidx.lifecycle.Lifecycle

internal class LifecycleBinding(
    val subscriber: Any, //订阅的实例对象
    enabled: Boolean = true,
    val lifecycle: Lifecycle? = null
)
