/*
 * Callbacks for the trade confirm flow: a confirmed trade, a successful trade query, and an error
 * text shown either as a message or as a toast.
 */
package galtanor.counter.view

import android.content.Context
import cashier.mvp.ContextView
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean

interface CounterTradeConfirmView : ContextView {
    fun onTradeQuerySuccess(response: TradeQueryBean)
    fun showErrorMessage(errorMessage: String)
    fun showToast(errorMessage: String)

    override fun getContext(): Context?

    fun onTradeConfirmed(response: CounterTradeConfirmResponseBean)
}
