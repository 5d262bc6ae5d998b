/*
 * Callbacks that OuterAuthorizePresenter calls: one success and one failure method for each of its
 * two requests, the authorize-protocol query and the binding, with the server's code and message
 * passed through as strings.
 */
package jalnera.authorize.view

import cashier.mvp.ContextView
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindBytePayBean

interface OuterAuthorizeView : ContextView {
    fun showLoading()

    fun onFetchAuthProtocolSuccess(bean: GaltaNorBindAuthorizeBean?)

    fun onAuthProtocolFail(errorCode: String?, errorMsg: String?)

    fun onBindBytepaySuccess(bean: GaltaNorBindBytePayBean?)

    fun onBindBytepayFail(errorCode: String?, errorMsg: String?)
}
