package pay.core

import app.model.CounterDataHolder

/**
 * The pay session: ending it hands the result code set so far to the host and drops the counter's
 * trade state, so the next pay starts afresh.
 */
object SessionManager {

    @JvmStatic
    fun finishSession() {
        GaltaNorCallBackCenter.getInstance().notifyPayResult()
        CounterDataHolder.counterResponseBean = null
        CounterDataHolder.tradeConfirmResponse = null
    }
}
