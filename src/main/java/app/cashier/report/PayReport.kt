/*
 * Builds payment-failure JSON and sends it out in two ways: as a tracking event to
 * GaltaNorCallBackCenter, or as a string to a result callback supplied by the caller. Both
 * functions catch and ignore exceptions while building the payload.
 */
package app.cashier.report

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter

/**
 * PayReport 负责上报第三方支付失败原因，并通过回调向外部调用方发送支付回调事件
 */
class PayReport private constructor() {
    companion object {

        /**
         * 上报第三方支付失败原因
         * @param payType 本次发生支付的支付类型
         * @param errorInfo 外部传递的错误理由
         */
        fun reportFailureReason(payType: String, errorInfo: String) {
            try {
                val params = JSONObject().apply {
                    put("pay_type", payType)
                    put("failure_reason", errorInfo)
                }
                GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_thirdpartypay_failure_reason", params)
            } catch (ignored: Exception) {
                // ignore
            }
        }

        /**
         * 通过回调发送 wallet_pay_callback 事件，并附带 GaltaNorCallBackCenter 的埋点参数
         * 没有对应参数的字段，就传递为空。
         * @param method 上报的 method 字段
         * @param resMsg 错误信息
         */
        fun reportPayCallback(method: String, resMsg: String, onPayResultCallback: ICJPayBasisPaymentService.OnPayResultCallback?) {
            // params is created outside the try, so fields put before an exception are still sent;
            // the callback fires even if building stopped partway.
            val params = JSONObject()
            try {
                params.put("method", method)
                params.put("error_code", 1)
                params.put("error_message", resMsg)
                params.put("is_install", 1)
                params.put("other_sdk_version", "")

                // Each key of the shared tracking JSON is copied in as a string after the fixed
                // fields, so a tracking key named method would overwrite the method argument.
                val jsonObject = GaltaNorCallBackCenter.getInstance().trackJson
                jsonObject?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = it.optString(key) ?: ""
                        params.put(key, value)
                    }
                }
            } catch (ignored: Exception) {
                // ignore
            }
            // With a null callback the payload is built and then dropped.
            onPayResultCallback?.onEvent("wallet_pay_callback", params.toString())
        }
    }
}
