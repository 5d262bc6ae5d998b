/*
 * Callback contract for receiving a counter response or an error message, each passed together
 * with the openWithdraw flag.
 */
package galtanor.counter.view

import android.content.Context
import cashier.mvp.ContextView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

interface CounterResponseView : ContextView {
    fun onCounterResponse(response: CounterResponseBean, openWithdraw: Boolean)

    override fun getContext(): Context?

    fun onCounterError(errorMessage: String, openWithdraw: Boolean)
}
