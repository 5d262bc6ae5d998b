/*
 * Starts pay or order-check tasks synchronously on the calling thread by calling run directly.
 */
package com.alralin.empay.core

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder

/**
 *core api
 */
object EMPayCore {

    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        CheckOrderTask.create(order, callback).run()
    }

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        PayTask.create(orderParams, callback).run()
    }


}
