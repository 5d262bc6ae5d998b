package app.xbridge

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

/**
 * XBridge 方法基类：方法名取自类上的 @XBridgeMethod
 */
open class BaseXBridgeMethod : XCoreBridgeMethod() {
    val name: String
        get() = javaClass.getAnnotation(XBridgeMethod::class.java)?.name ?: ""
}
