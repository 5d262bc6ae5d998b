/*
 * Status code, message and optional data sent back to the page; the factories build the three
 * failure kinds.
 */
package app.cashier.model

import org.json.JSONObject

/**
 * Bridge 调用结果：code 1 成功，0 出错，-1 无权限，-2 方法不存在
 */
class BridgeResult(val code: Int, val msg: String, val data: JSONObject? = null) {

    /**
     * Null data is written as an empty object, so "data" is always present.
     */
    fun toJson(): JSONObject = JSONObject().put("code", code).put("msg", msg).put("data", data ?: JSONObject())

    companion object {
        @JvmStatic
        fun createMethodNotFoundResult() = BridgeResult(-2, "the bridge method is not found")

        @JvmStatic
        fun createNoPrivilegeResult() = BridgeResult(-1, "no privilege to call the bridge method")

        @JvmStatic
        fun createErrorResult(msg: String) = BridgeResult(0, msg)
    }
}
