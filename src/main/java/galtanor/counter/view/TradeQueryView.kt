/*
 * Callbacks for a trade query: the TradeQueryBean on success or an error message, plus the
 * Context.
 */
package galtanor.counter.view

import android.content.Context
import cashier.mvp.ContextView
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean

interface TradeQueryView : ContextView {
    fun onTradeQuerySuccess(response: TradeQueryBean)
    fun showErrorMessage(errorMessage: String)

    override fun getContext(): Context?
}
