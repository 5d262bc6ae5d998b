/*
 * Callbacks delivering queried sign info or an error message, plus the Context.
 */
package galtanor.counter.view

import android.content.Context
import cashier.mvp.ContextView
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo

interface SignInfoView : ContextView {
    fun onSignInfo(response: QuerySignInfo)
    fun showErrorMessage(errorMessage: String)

    override fun getContext(): Context?
}
