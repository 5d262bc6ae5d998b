/*
 * Connects the authorize view to its model. Each method passes its params to the matching
 * OuterAuthorizeModel call. It then sends success, with a typed bean, or failure, with a code and
 * message, to the matching OuterAuthorizeView callback. If model is null the request is not sent,
 * and if rootView is null when the answer arrives the result is dropped.
 */
package jalnera.authorize.presenter

import cashier.mvp.BasePresenter
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindBytePayBean
import jalnera.authorize.data.OuterAuthorizeModel
import jalnera.authorize.view.OuterAuthorizeView
import pay.core.network.NetworkCallback

class OuterAuthorizePresenter : BasePresenter<OuterAuthorizeModel, OuterAuthorizeView>() {

    /**
     * The callback's type parameter, GaltaNorBindAuthorizeBean, is the type that onSuccess
     * receives for the protocol query.
     */
    fun queryBindAuthorize(params: Map<String, String>) {
        model?.queryBindAuthorizeInfo(params, object :
            NetworkCallback<GaltaNorBindAuthorizeBean> {
            override fun onSuccess(response: GaltaNorBindAuthorizeBean) {
                rootView?.onFetchAuthProtocolSuccess(response)
            }

            override fun onFailure(code: String, msg: String) {
                rootView?.onAuthProtocolFail(code, msg)
            }
        })
    }

    /**
     * Same pattern as queryBindAuthorize, but the bind response is typed as
     * GaltaNorBindBytePayBean and goes to the bind callbacks.
     */
    fun bindBytePay(params: Map<String, String>) {
        model?.bindBytePay(params, object :
            NetworkCallback<GaltaNorBindBytePayBean> {
            override fun onSuccess(response: GaltaNorBindBytePayBean) {
                rootView?.onBindBytepaySuccess(response)
            }

            override fun onFailure(code: String, msg: String) {
                rootView?.onBindBytepayFail(code, msg)
            }
        })
    }
}
