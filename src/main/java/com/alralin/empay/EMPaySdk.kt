/*
 * Public entry point: init stores the application context and config in EMInfo for later tasks,
 * then initialises TTPayHelper. pay and checkOrder hand off directly to EMPayCore.
 */
package com.alralin.empay

import android.content.Context

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.core.EMPayCore
import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.TTPayHelper

/**
 * core api
 */
object EMPaySdk {
    const val VERSION = "1.1.0.3"

    /**
     * 初始化
     */
    fun init(context: Context?, config: EMPayConfig?) {
        // Only the application context is kept, so a passed Activity is not held; a null context
        // stays null.
        EMInfo.context = context?.applicationContext
        EMInfo.config = config
        TTPayHelper.init()
    }

    /**
     * 支付
     */
    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPayCore.pay(orderParams, callback)
    }

    /**
     * 校验订单
     */
    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        EMPayCore.checkOrder(order, callback)
    }

}
