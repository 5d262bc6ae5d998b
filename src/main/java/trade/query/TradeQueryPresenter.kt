/*
 * Presenter that runs a trade query through its model, passes the outcome to its view and records
 * how long the query took as an analytics event. startTime is stamped right after the query is
 * issued; whichever callback fires computes the elapsed time from it, logs it and resets it to
 * zero.
 */
package trade.query

import pay.core.GaltaNorCallBackCenter
import cashier.mvp.BasePresenter
import galtanor.counter.view.TradeQueryView
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import org.json.JSONObject
import pay.core.callback.ResultCallback
import trade.model.PayTradeQueryModel

class TradeQueryPresenter : BasePresenter<PayTradeQueryModel, TradeQueryView>() {

    @JvmField
    var startTime = 0L

    /**
     * Exceptions from sending the event are swallowed, so a logging problem does not reach the
     * query callbacks; a failed query is reported as "1".
     */
    fun logQueryTime(time: Long, isSuccess: Boolean) {
        try {
            GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_trade_query_time", JSONObject().apply {
                // "0" marks a successful query
                put("is_success", if (isSuccess) "0" else "1")
                put("time", time)
            })
        } catch (e: java.lang.Exception) {

        }
    }

    fun queryTrade(bizParams: Map<String, String>, requestContext: JSONObject) {
        model?.query(bizParams, requestContext, object : ResultCallback<TradeQueryBean> {
            override fun onSuccess(result: TradeQueryBean) {
                rootView?.onTradeQuerySuccess(result)
                // For example, a startTime of 1000 and a current time of 1350 log 350 ms.
                val time = System.currentTimeMillis() - startTime
                logQueryTime(time, true)
                startTime = 0
            }

            override fun onFailure(code: String?, message: String?) {
                rootView?.showErrorMessage(message ?: "")
                val time = System.currentTimeMillis() - startTime
                logQueryTime(time, false)
                startTime = 0
            }
        })
        startTime = System.currentTimeMillis()
    }
}
