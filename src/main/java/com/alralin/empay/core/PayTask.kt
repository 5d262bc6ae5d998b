/*
 * Drives one payment end to end: it creates the order on the server, hands its payData to the
 * TTCJPay cashier, then polls the order until it is paid. The callback is wrapped at creation in
 * EMPayCallbackWrapper, so every terminal outcome also emits a pay-result event, and the same
 * wrapped callback goes on to CheckOrderTask. Each stage sends its own event, timed from that
 * stage's start. A failure stops the chain and reports a code: -202 for an unusable order, or the
 * cashier code (else -1) for a cashier failure.
 */
package com.alralin.empay.core

import android.os.SystemClock
import android.webkit.WebView

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayEvent
import com.alralin.empay.utils.EMPayLog
import com.alralin.empay.utils.TTPayHelper

import util.ThrowableUtils

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 支付Task
 */
class PayTask private constructor(
    private val orderParams: String,
    private val callback: IEMPayCallback?
) : Runnable {

    companion object {
        private const val TAG = "PayTask"

        /**
         * The private constructor forces this path, so the wrapper is never skipped.
         */
        fun create(params: String, callback: IEMPayCallback?): PayTask {
            return PayTask(
                params, EMPayCallbackWrapper(params, callback)
            )
        }
    }

    override fun run() {
        EMPayEvent.sendPayBegin(orderParams)
        // 创建订单
        createOrder()
    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        val start = SystemClock.elapsedRealtime()
        OrderApi.buildOrder(orderParams, object : IEMApiCallback<EMOrder> {
            override fun onApiFail(code: Int, msg: String?) {
                EMPayEvent.sendCreateOrder(
                    orderParams,
                    SystemClock.elapsedRealtime() - start,
                    false,
                    code,
                    msg,
                    null
                )
                callback?.onPayError(code, msg, null)
            }

            override fun onApiSuccess(data: EMOrder?) {
                // isRight decides whether the order is usable; a null order counts as failure and
                // is reported as -202.
                val isSuccess = data?.isRight() == true
                EMPayEvent.sendCreateOrder(
                    orderParams,
                    SystemClock.elapsedRealtime() - start,
                    isSuccess,
                    if (isSuccess) 0 else -202,
                    if (isSuccess) "success" else "ERR_ORDER_RSP_NULL",
                    null
                )
                // data != null is repeated so the compiler smart-casts data for callTTCJPay.
                if (data != null && isSuccess) {
                    callTTCJPay(data)
                } else {
                    callback?.onPayError(-202, "ERR_ORDER_RSP_NULL", data)
                }
            }
        })
    }

    /**
     * 调起TTCJPay支付
     */
    private fun callTTCJPay(data: EMOrder) {
        val start = SystemClock.elapsedRealtime()
        try {
            val map = mutableMapOf<String, String>()
            // payData that is not a JSON object makes the constructor throw into the catch below.
            // Each top-level value is flattened with optString, so nested objects arrive as their
            // JSON text.
            val jo = JSONObject(data.payData ?: "")
            val keys: Iterator<String> = jo.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jo.optString(key)
            }
            TTPayHelper.pay(map, object : TTCJPayObserver {
                override fun onPayCallback(galtaNorResult: TTCJPayResult?) {
                    // A missing result counts as failure, and its code then falls back to -1.
                    val isSuccess = galtaNorResult?.code == 0
                    EMPayEvent.sendTTCJPay(
                        orderParams,
                        SystemClock.elapsedRealtime() - start,
                        isSuccess,
                        if (isSuccess) 0 else galtaNorResult?.code ?: -1,
                        if (isSuccess) "success" else "ttcjpay error",
                        data
                    )
                    if (isSuccess) {
                        // Cashier success alone is not final: the order is confirmed by polling
                        // the server.
                        checkOrder(data, galtaNorResult)
                    } else {
                        callback?.onPayError(
                            galtaNorResult?.code ?: -1,
                            "ttcjpay error",
                            data
                        )
                    }
                }

                override fun onWebViewInit(webView: WeakReference<WebView>?) {
                }

                override fun onEvent(eventName: String?, args: MutableMap<String, String>?) {
                }

                override fun onMonitor(serviceName: String?, status: Int, extra: JSONObject?) {
                }
            })
        } catch (e: Throwable) {
            // Covers parse errors and anything TTPayHelper.pay throws synchronously. The event
            // records -2 with the described throwable, while the callback gets -1 with the
            // message.
            EMPayLog.e(TAG, "ttcjpay error: ", e)
            EMPayEvent.sendTTCJPay(
                orderParams,
                SystemClock.elapsedRealtime() - start,
                false,
                -2,
                ThrowableUtils.describe(e),
                data
            )
            callback?.onPayError(-1, "ttcjpay error2: ${e.message}", data)
        }
    }

    /**
     * 检测订单
     */
    private fun checkOrder(order: EMOrder, galtaNorResult: TTCJPayResult?) {
        // Passes orderParams so the poll's query events carry the same order parameters as this
        // payment's other events.
        CheckOrderTask.create(order, callback)
            .orderParams(orderParams).run()
    }

}
