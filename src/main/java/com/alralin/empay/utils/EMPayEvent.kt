/*
 * Builds analytics events for the payment flow and passes them to onEventSender on EMInfo.config.
 * Each public method starts from buildParams, which sets pay_aid. It then adds duration and result
 * fields, and most of the methods run handleOrder to copy order details and selected query-string
 * values. Finally send is called with a fixed event name that starts with empay_. No event goes
 * out when config is null.
 */
package com.alralin.empay.utils

import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import org.json.JSONObject

internal object EMPayEvent {

    private const val TAG = "EMPayEvent"
    private const val PRE = "empay_"
    private const val N_CREATE_ORDER = "${PRE}create_order"
    private const val N_QUERY_ORDER = "${PRE}query_order"
    private const val N_INIT = "${PRE}init"
    private const val N_TTPAY = "${PRE}ttpay"
    private const val N_PAY = "${PRE}pay"
    private const val N_PAY_BEGIN = "${PRE}pay_begin"
    private const val N_LOOP_THREAD = "${PRE}loop_thread"


    //**********************************************************************************************
    //
    //              EMPayEvent - Public
    //
    //**********************************************************************************************

    fun sendCreateOrder(
        orderParams: String?,
        duration: Long,
        success: Boolean,
        code: Int,
        msg: String?,
        emOrder: EMOrder?,
    ) {
        val params = buildParams()
        params.putOpt("duration", duration)
        // success is recorded as the string yes or no, not as a boolean.
        params.putOpt("success", if (success) "yes" else "no")
        params.putOpt("err_code", code)
        params.putOpt("err_msg", msg)
        handleOrder(orderParams, emOrder, params)
        send(N_CREATE_ORDER, params)
    }

    fun sendQueryOrder(
        orderParams: String?,
        duration: Long,
        success: Boolean,
        code: Int,
        msg: String?,
        emOrder: EMOrder?,
        loop: Int,
    ) {
        val params = buildParams()
        params.putOpt("duration", duration)
        params.putOpt("success", if (success) "yes" else "no")
        params.putOpt("err_code", code)
        params.putOpt("err_msg", msg)
        // loop is recorded exactly as the caller passes it.
        params.putOpt("loop", loop)
        handleOrder(orderParams, emOrder, params)
        send(N_QUERY_ORDER, params)
    }

    fun sendInit(duration: Long, code: Int, msg: String) {
        val params = buildParams()
        params.putOpt("duration", duration)
        params.putOpt("code", code)
        params.putOpt("msg", msg)
        send(N_INIT, params)
    }

    fun sendTTCJPay(
        orderParams: String?,
        duration: Long,
        success: Boolean,
        code: Int,
        msg: String?,
        emOrder: EMOrder?,
    ) {
        val params = buildParams()
        params.putOpt("duration", duration)
        params.putOpt("success", if (success) "yes" else "no")
        params.putOpt("err_code", code)
        params.putOpt("err_msg", msg)
        handleOrder(orderParams, emOrder, params)
        send(N_TTPAY, params)
    }

    fun sendPayResult(
        orderParams: String?,
        duration: Long,
        success: Boolean,
        code: Int,
        msg: String?,
        emOrder: EMOrder?,
    ) {
        val params = buildParams()
        params.putOpt("duration", duration)
        params.putOpt("success", if (success) "yes" else "no")
        params.putOpt("err_code", code)
        params.putOpt("err_msg", msg)
        handleOrder(orderParams, emOrder, params)
        send(N_PAY, params)
    }

    fun sendPayBegin(orderParams: String?) {
        val params = buildParams()
        // No order is passed here, so the event carries only the orderParams fields and
        // combo_type.
        handleOrder(orderParams, null, params)
        send(N_PAY_BEGIN, params)
    }

    fun sendLoopThread(duration: Long, delay: Long) {
        val params = buildParams()
        params.putOpt("duration", duration)
        params.putOpt("delay", delay)
        // wait is how much longer duration is than delay: for example, duration 1500 and delay
        // 1000 give 500.
        params.putOpt("wait", duration - delay)
        send(N_LOOP_THREAD, params)
    }

    //**********************************************************************************************
    //
    //              EMPayEvent - Private
    //
    //**********************************************************************************************

    private fun handleOrder(orderParams: String?, emOrder: EMOrder?, params: JSONObject) {
        // putOpt ignores null values, so a null tradeNo adds no order_no key.
        if (emOrder != null) {
            params.putOpt("order_no", emOrder.tradeNo)
            params.putOpt("order_status", emOrder.status)
        }
        // orderParams is read as key=value pairs joined by &. Only shortplay_id and combo_id are
        // copied, and any pair with an empty key or value is skipped.
        orderParams?.split("&")?.takeIf { it.isNotEmpty() }?.forEach {
            // For a pair such as a=b=c, only b is kept as the value.
            val list = it.split("=")
            val k = list.getOrNull(0)
            val v = list.getOrNull(1)
            if (k.isNullOrEmpty() || v.isNullOrEmpty()) {
                return@forEach
            }
            when (k) {
                "shortplay_id" -> {
                    params.putOpt(k, v)
                }

                "combo_id" -> {
                    params.putOpt(k, v)
                }
            }
        }
        // For example, shortplay_id=12 gives combo_type 2, while a missing, empty or 0 id gives
        // combo_type 1.
        var splayId = params.optString("shortplay_id", "")
        splayId = if (splayId.isNotEmpty() && splayId != "0") splayId else null
        if (splayId.isNullOrEmpty()) {
            params.putOpt("combo_type", "1")
        } else {
            params.putOpt("combo_type", "2")
        }
    }

    private fun buildParams(): JSONObject {
        val params = JSONObject()
        // pay_aid is 0 when config is null or getAppId returns null.
        val appId = EMInfo.config?.getAppId() ?: "0"
        params.putOpt("pay_aid", appId)
        return params
    }

    private fun send(eventName: String, params: JSONObject) {
        EMInfo.config?.onEventSender(eventName, params)
    }

}
