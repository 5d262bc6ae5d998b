/*
 * Sends one trade query as a form post, using the request params and headers built by
 * CashierUrlProvider, and hands the returned Disposable to the base model. NetworkRequester
 * converts the gateway's response to TradeQueryBean. Both outcomes are passed straight on to the
 * caller's ResultCallback.
 */
package trade.model

import app.model.CounterDataHolder
import app.ui.animation.CashierUrlProvider
import cashier.mvp.BaseModel
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import org.json.JSONObject
import pay.core.callback.ResultCallback
import pay.core.network.NetworkCallback
import pay.core.network.NetworkRequester

/**
 * Asks the cashier gateway for the trade's state ("tp.cashdesk.trade_query" posts to
 * "/gateway-u/tp.cashdesk.trade_query"), with the biz params and the request context in the biz content.
 */
class PayTradeQueryModel : BaseModel() {

    fun query(bizParams: Map<String, String>, requestContext: JSONObject, callback: ResultCallback<TradeQueryBean>) {
        val api = "tp.cashdesk.trade_query"
        val url = CashierUrlProvider.getBaseUrl() + "/gateway-u/$api"
        // JSONObject(Map) copies the biz params first, so a biz param named request_context is
        // overwritten by the request context.
        val bizContent = JSONObject(bizParams).put("request_context", requestContext)
        val actionInfo = CounterDataHolder.actionInfo
        addDisposable(
            NetworkRequester.post(
                url,
                CashierUrlProvider.buildRequestParams(api, bizContent.toString(), actionInfo.appId, actionInfo.merchantId),
                CashierUrlProvider.buildRequestHeaders(url, api, mapOf()),
                object : NetworkCallback<TradeQueryBean> {
                    override fun onSuccess(response: TradeQueryBean) {
                        callback.onSuccess(response)
                    }

                    override fun onFailure(code: String, msg: String) {
                        callback.onFailure(code, msg)
                    }
                })
        )
    }
}
