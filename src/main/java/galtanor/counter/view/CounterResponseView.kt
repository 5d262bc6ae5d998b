package galtanor.counter.view

import android.content.Context
import galtanor.counter.base.BaseView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

interface CounterResponseView : BaseView {
    fun onCounterResponse(response: CounterResponseBean, openWithdraw: Boolean)

    override fun getContext(): Context?

    fun onCounterError(errorMessage: String, openWithdraw: Boolean)
}
