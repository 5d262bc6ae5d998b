/*
 * Each factory returns a new (code, message) pair; buildCallbackData turns success() into
 * {"code":0,"msg":"success"}.
 */
package app.pay.util

import org.json.JSONObject

/**
 * 交给外部调用方的支付结果：0 成功，1 失败，2 取消
 */
object PayResultHelper {

    @JvmStatic
    fun success() = Pair(0, "success")

    @JvmStatic
    fun failure() = Pair(1, "failure")

    @JvmStatic
    fun cancel() = Pair(2, "cancel")

    @JvmStatic
    fun buildCallbackData(result: Pair<Int, String>): JSONObject =
        JSONObject().put("code", result.first).put("msg", result.second)
}
