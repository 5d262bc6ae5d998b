/*
 * Receives a bridge call by name, with its parameters and callback name.
 */
package app.bridge.jsb

import org.json.JSONObject

/**
 * 收银台没有的 Bridge 方法先交给它处理
 */
interface JsbCallFilter {
    fun handle(bridgeName: String, params: JSONObject, callbackBridgeName: String)
}
