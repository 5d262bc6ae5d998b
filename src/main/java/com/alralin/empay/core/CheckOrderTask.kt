/*
 * Polls the order-query API for one order until it reports paid, the API fails, or the attempt
 * budget is spent, then reports one outcome to the callback. run stamps the start time and enters
 * checkOrder, which counts the attempt and posts doCheckOrder to EMInfo.mainH after a growing
 * delay. An unpaid answer loops back into checkOrder. Each terminal path sends a query-order event
 * with the elapsed time and the attempt count.
 */
package com.alralin.empay.core

import android.os.SystemClock

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.init.EMSettings
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayEvent

import java.util.concurrent.atomic.AtomicInteger

/**
 * 查单Task
 */
class CheckOrderTask private constructor(
    private val order: EMOrder?,
    private val callback: IEMPayCallback?,
) : Runnable {

    // 当前次数
    private val checkTimes = AtomicInteger(0)

    //check间隔
    private val checkGap: Long = EMSettings.checkOrderTimeInterval()

    // 总共多少次
    private val checkCount: Int = EMSettings.checkOrderCount()

    private var orderParams: String? = null
    private var startTime = 0L

    companion object {
        private const val TAG = "CheckTask"

        fun create(
            order: EMOrder?,
            callback: IEMPayCallback?
        ): CheckOrderTask {
            return CheckOrderTask(order, callback)
        }
    }

    /**
     * 检测订单
     */
    private fun checkOrder() {
        // The budget is checked before counting: with checkCount 3, the fourth entry stops with
        // -301, and a checkCount of 0 fails before any query.
        if (checkTimes.get() >= checkCount) {
            EMPayEvent.sendQueryOrder(
                orderParams,
                SystemClock.elapsedRealtime() - startTime,
                false,
                -301,
                "ERR_CHECK_LOOP",
                order,
                checkTimes.get()
            )
            callback?.onPayError(-301, "ERR_CHECK_LOOP", order)
            return
        }
        checkTimes.incrementAndGet()
        val loopStart = SystemClock.elapsedRealtime()
        // The delay grows linearly with the attempt number: a gap of 2000 ms gives waits of 2000,
        // 4000 and 6000 ms.
        val delay = checkGap * checkTimes.get()
        EMInfo.mainH.postDelayed(Runnable {
            // Reports how long the posted runnable actually took to run, next to the delay it
            // asked for.
            EMPayEvent.sendLoopThread(
                SystemClock.elapsedRealtime() - loopStart,
                delay
            )
            doCheckOrder()
        }, delay)
    }

    /**
     * 实际的网络查单
     */
    private fun doCheckOrder() {
        OrderApi.checkOrder(order?.tradeNo, object : IEMApiCallback<EMOrder> {
            // An API failure ends polling at once with its code; only a successful but unpaid
            // answer retries.
            override fun onApiFail(code: Int, msg: String?) {
                EMPayEvent.sendQueryOrder(
                    orderParams,
                    SystemClock.elapsedRealtime() - startTime,
                    false,
                    code,
                    msg,
                    order,
                    checkTimes.get()
                )
                callback?.onPayError(code, msg, order)
            }

            override fun onApiSuccess(data: EMOrder?) {
                if (data?.isPaySuccess() == true) {
                    EMPayEvent.sendQueryOrder(
                        orderParams,
                        SystemClock.elapsedRealtime() - startTime,
                        true,
                        0,
                        "success",
                        order,
                        checkTimes.get()
                    )
                    callback?.onPaySuccess(data)
                } else {
                    checkOrder()
                }
            }
        })
    }


    /**
     * Builder-style setter that returns this. The value is used only in events and stays null when
     * the check comes from EMPayCore.
     */
    fun orderParams(orderParams: String?): CheckOrderTask {
        this.orderParams = orderParams
        return this
    }

    override fun run() {
        // startTime marks the whole poll, so event durations include every delay.
        startTime = SystemClock.elapsedRealtime()
        checkOrder()
    }
}
