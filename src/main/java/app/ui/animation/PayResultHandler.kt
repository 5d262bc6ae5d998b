/*
 * Turns every call on the reflective DyPay callback proxy into one IH5PayCallback.onResult call.
 * It reads args[0] as a String map and maps resultCode, for example "1" to 4.
 */
package app.ui.animation

import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * DyPay 支付结果回调代理处理器
 *
 * 将 DyPay SDK 的支付结果回调适配为 IH5PayCallback 接口。
 */
class PayResultHandler(@JvmField val callback: IH5PayCallback?) : InvocationHandler {
  override fun invoke(proxy: Any, method: Method, args: Array<Any?>): Any? {
    try {
      // args[0] 是结果 Map，字段: resultCode, errorMsg
      @Suppress("UNCHECKED_CAST")
      val payResult = args[0] as Map<String, String>
      // resultCode: "0" -> 0, "1" -> 4, 其余 -> 2
      val resultCode = when (payResult["resultCode"]) {
        "0" -> 0
        "1" -> 4
        else -> 2
      }
      val resultMsg = payResult["errorMsg"] ?: ""
      callback?.onResult(resultCode, resultMsg)
    } catch (_: Exception) {
    }
    // Null is returned for every proxied method, including when the cast or args access fails and
    // the catch skips the callback.
    return null
  }
}
