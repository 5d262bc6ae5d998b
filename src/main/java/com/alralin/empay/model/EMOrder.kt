/*
 * Models a payment order as a trade number, a payment payload and a numeric status that starts as
 * waiting for payment.
 */
package com.alralin.empay.model

class EMOrder {

    companion object {
        const val ORDER_STATUS_WAIT_PAY = 1
        const val ORDER_STATUS_PAY_SUCCESS = 3
    }

    //=======================================================
    //
    //              Property
    //
    //=======================================================

    var tradeNo: String? = null
    var payData: String? = null
    var status: Int = ORDER_STATUS_WAIT_PAY


    //=======================================================
    //
    //              Logic
    //
    //=======================================================

    fun isPaySuccess(): Boolean {
        // Only status 3 counts as paid, so the default 1 or any other value returns false.
        return status == ORDER_STATUS_PAY_SUCCESS
    }

    /**
     * Both tradeNo and payData must be non-null and non-empty, and status is not checked.
     */
    fun isRight(): Boolean {
        if (tradeNo.isNullOrEmpty()) {
            return false
        }
        if (payData.isNullOrEmpty()) {
            return false
        }
        return true
    }
}
