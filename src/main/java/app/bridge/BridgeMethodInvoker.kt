/*
 * Turns a registered bridge method and the page's JSON parameters into a reflective call.
 * checkParams first rejects a call that lacks a named parameter; invokeMethod then builds the
 * arguments from each parameter's declared type and returns the method's BridgeResult.
 */
package app.bridge

import app.bridge.jsb.JsbCallback
import app.cashier.bridge.JsBridgeRegistry
import app.cashier.model.BridgeResult
import app.cashier.model.JsBridgeContext
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * 按方法参数表取 JS 参数并调用 Bridge 方法
 */
object BridgeMethodInvoker {

    private const val ALL_PARAMS = "__all_params__"

    /** 缺少参数时返回错误结果，齐全时返回 null */
    fun checkParams(params: JSONObject, paramInfos: List<JsBridgeRegistry.ParamInfo>): BridgeResult? {
        for (info in paramInfos) {
            // A null name marks the injected context, so nothing is required for it.
            val name = info.name ?: continue
            if (name != ALL_PARAMS && !params.has(name)) {
                return BridgeResult.createErrorResult("js call error with param $name missing")
            }
        }
        return null
    }

    fun invokeMethod(bridgeMethod: JsBridgeRegistry.BridgeMethodEntry, params: JSONObject, callback: JsbCallback): BridgeResult? {
        val args = bridgeMethod.methodInfo.paramInfos.map { info ->
            when (info.type) {
                JsBridgeContext::class.java -> JsBridgeContext(callback)
                String::class.java -> params.optString(info.name)
                Int::class.javaPrimitiveType -> params.optInt(info.name)
                Boolean::class.javaPrimitiveType -> params.optBoolean(info.name)
                else -> if (info.name == ALL_PARAMS) params else params.opt(info.name)
            }
        }
        return try {
            // A method that returns anything but a BridgeResult yields null; only exceptions
            // thrown inside the method become error results.
            bridgeMethod.method.invoke(bridgeMethod.module, *args.toTypedArray()) as? BridgeResult
        } catch (e: InvocationTargetException) {
            BridgeResult.createErrorResult("js call error with ${e.targetException}")
        }
    }
}
