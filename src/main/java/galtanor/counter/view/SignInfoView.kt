package galtanor.counter.view

import android.content.Context
import galtanor.counter.base.BaseView
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo

interface SignInfoView : BaseView {
    fun onSignInfo(response: QuerySignInfo)
    fun showErrorMessage(errorMessage: String)

    override fun getContext(): Context?
}
