/*
 * Wraps a caller's IEMPayCallback so each final pay outcome is first reported as a pay-result
 * event with its duration, then forwarded unchanged. Events are still sent when the inner callback
 * is null.
 */
package com.alralin.empay.core

import android.os.SystemClock

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.EMPayEvent

class EMPayCallbackWrapper(
    private val orderParams: String,
    private val callback: IEMPayCallback?,
) : IEMPayCallback {
    /**
     * Captured when PayTask.create builds the wrapper, so durations span order creation, the
     * cashier and polling.
     */
    private val start = SystemClock.elapsedRealtime()

    override fun onPaySuccess(emOrder: EMOrder?) {
        EMPayEvent.sendPayResult(
            orderParams,
            SystemClock.elapsedRealtime() - start,
            true,
            0,
            "success",
            emOrder
        )
        callback?.onPaySuccess(emOrder)
    }


    override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) {
        EMPayEvent.sendPayResult(
            orderParams,
            SystemClock.elapsedRealtime() - start,
            false,
            code,
            msg,
            emOrder
        )
        callback?.onPayError(code, msg, emOrder)
    }


}
