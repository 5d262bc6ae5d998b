/*
 * Holds a bridge method's outcome: the message and optional JSON data are fixed at creation
 * through create or withData, while the code starts at 0 and can be changed later with setCode.
 */
package galtanor.keep.listener

import org.json.JSONObject

/**
 * 桥方法结果：结果码（默认 0 成功）、说明与数据
 */
class BridgeResult private constructor(val msg: String, private val data: JSONObject?) {
    private var code = 0

    fun getCode(): Int = code

    fun setCode(code: Int) {
        this.code = code
    }

    fun getData(): JSONObject? = data

    companion object {
        @JvmStatic
        fun create(msg: String): BridgeResult = BridgeResult(msg, null)

        @JvmStatic
        fun withData(msg: String, data: JSONObject?): BridgeResult = BridgeResult(msg, data)
    }
}
