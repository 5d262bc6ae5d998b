package galtanor.counter.view

import android.content.Context
import galtanor.counter.base.BaseView
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean

interface TradeQueryView : BaseView {
    fun onTradeQuerySuccess(response: TradeQueryBean)
    fun showErrorMessage(errorMessage: String)

    override fun getContext(): Context?
}
