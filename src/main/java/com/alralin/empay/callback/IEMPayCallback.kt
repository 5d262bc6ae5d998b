package com.alralin.empay.callback

import com.alralin.empay.model.EMOrder

/**
 * 支付回调
 */
interface IEMPayCallback {
    /**
     * 成功
     */
    fun onPaySuccess(emOrder:EMOrder?)

    /**
     * 失败
     */
    fun onPayError(code: Int, msg: String?, emOrder:EMOrder?)
}
