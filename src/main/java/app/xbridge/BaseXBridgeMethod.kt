/*
 * Adapts XBridge calls to annotated handler methods on a JsbBridge. handle finds the public bridge
 * method whose @BridgeMethod name equals this class's @XBridgeMethod name, fills its arguments
 * from the params JSON by @BridgeParam, hands a JsbCallback to any @CallbackParam parameter, and
 * invokes the method reflectively. Every JsbResult becomes a map of its JSON fields, sent as
 * success when code is 0 and as fail otherwise.
 */
package app.xbridge

import app.media.capture.JsbBridge
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import org.json.JSONObject
import pay.sdk.h5.core.base.annotation.BridgeMethod
import pay.sdk.h5.core.base.annotation.BridgeParam
import pay.sdk.h5.core.base.annotation.CallbackParam
import pay.sdk.h5.core.base.bridge.JsbCallback
import pay.sdk.h5.core.base.bridge.result.JsbResult

/**
 * XBridge 方法基类：方法名取自类上的 @XBridgeMethod；调用交给 JsbBridge 里同名（@BridgeMethod）的处理，
 * 结果 {code, msg, data} 经 XBridge 回调交还：code 0 为 success，否则 fail
 */
open class BaseXBridgeMethod : XCoreBridgeMethod() {
    val name: String
        get() = javaClass.getAnnotation(XBridgeMethod::class.java)?.name ?: ""

    open fun handle(bridge: JsbBridge, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // Public methods include inherited ones, and the first name match wins.
        val method = bridge.javaClass.methods.firstOrNull { it.getAnnotation(BridgeMethod::class.java)?.name == name }
        val jsbCallback = object : JsbCallback {
            override fun getContext() = bridge.activity

            override fun sendResult(result: JsbResult) {
                val json = result.toJson()
                // Only top-level keys are copied; nested JSON stays as JSONObject or JSONArray
                // values.
                val data = json.keys().asSequence().associateWith { json.get(it) }
                if (result.code == 0) callback.success(data) else callback.fail(data)
            }
        }
        if (method == null) {
            jsbCallback.sendResult(JsbResult.failWithMessage("no handler for $name"))
            return
        }
        // A @CallbackParam parameter gets the callback, and a parameter without @BridgeParam gets
        // null. An Int parameter falls back to defaultIntValue, a Boolean to false, and anything
        // else gets optString, which is "" when the key is missing.
        val args = method.parameterTypes.mapIndexed { i, type ->
            val annotations = method.parameterAnnotations[i]
            val param = annotations.filterIsInstance<BridgeParam>().firstOrNull()
            when {
                annotations.any { it is CallbackParam } -> jsbCallback
                param == null -> null
                type == Int::class.javaPrimitiveType -> params.optInt(param.name, param.defaultIntValue)
                type == Boolean::class.javaPrimitiveType -> params.optBoolean(param.name)
                else -> params.optString(param.name)
            }
        }
        try {
            method.invoke(bridge, *args.toTypedArray())
        } catch (e: Exception) {
            // A handler's own exception arrives wrapped in InvocationTargetException, so its
            // cause's message is reported; a null message is sent as the text "null".
            jsbCallback.sendResult(JsbResult.failWithMessage((e.cause ?: e).message.toString()))
        }
    }
}
