/*
 * Calls the create-order and query-order endpoints through EMPayNet and reports each result to an
 * IEMApiCallback as an EMOrder. Each method posts one form parameter. In onResult, a successful
 * response has its trade_no, payment_data and trade_status fields copied into a new EMOrder, and
 * any other outcome is passed on as the response code and message.
 */
package com.alralin.empay.net

import com.alralin.empay.IEMNetCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.model.EMPayResponse

internal object OrderApi {

    /**
     * Both URLs are computed once, when OrderApi is first accessed, so EMInfo.config must be set
     * before then, and later config changes do not reach them.
     */
    private val URL_ORDER_BUILD = EMPayNet.urlCreateOrder()
    private val URL_ORDER_CHECK = EMPayNet.urlQueryOrder()


    fun buildOrder(order: String, callback: IEMApiCallback<EMOrder>?) {
        val params = HashMap<String, String>().apply {
            // The caller's order string is sent unchanged as the single order_params field.
            put("order_params", order)
        }
        val headers = HashMap<String, String>().apply { }
        EMPayNet.execPost(URL_ORDER_BUILD, params, headers, object : IEMNetCallback {
            override fun onResult(response: EMPayResponse?) {
                // A null response counts as failure and is reported as code -1 with the message
                // unknown.
                val isSuccess = response != null && response.isSuccess()
                if (isSuccess) {
                    val order = EMOrder().apply {
                        this.tradeNo = response?.get("trade_no")
                        this.payData = response?.get("payment_data")
                        // If the trade_status field is absent, the status falls back to waiting
                        // for payment.
                        this.status = response?.get("trade_status") ?: EMOrder.ORDER_STATUS_WAIT_PAY
                    }
                    callback?.onApiSuccess(order)
                    return
                }
                val code = response?.code ?: -1
                val msg = response?.msg ?: "unknown"
                callback?.onApiFail(code, msg)
            }
        })
    }

    fun checkOrder(tradeNo: String?, callback: IEMApiCallback<EMOrder>?) {
        val params = HashMap<String, String>().apply {
            // A null tradeNo is sent as an empty string, not left out.
            put("trade_no", tradeNo ?: "")
        }
        val headers = HashMap<String, String>().apply { }
        EMPayNet.execPost(URL_ORDER_CHECK, params, headers, object : IEMNetCallback {
            override fun onResult(response: EMPayResponse?) {
                val isSuccess = response != null && response.isSuccess()
                if (isSuccess) {
                    val order = EMOrder().apply {
                        this.tradeNo = response?.get("trade_no")
                        this.payData = response?.get("payment_data")
                        this.status = response?.get("trade_status") ?: EMOrder.ORDER_STATUS_WAIT_PAY
                    }
                    callback?.onApiSuccess(order)
                    return
                }
                val code = response?.code ?: -1
                val msg = response?.msg ?: "unknown"
                callback?.onApiFail(code, msg)
            }
        })
    }

}
