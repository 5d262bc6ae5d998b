/*
 * Sends the authorize page's two gateway calls. Each public method turns its parameter map into a
 * JSON object and hands it to request. request posts that JSON to the gateway path named by the
 * api and registers the returned disposable with the model through addDisposable.
 */
package jalnera.authorize.data

import app.ui.animation.CashierUrlProvider
import cashier.mvp.BaseModel
import org.json.JSONObject
import pay.core.network.NetworkCallback
import pay.core.network.NetworkRequester

class OuterAuthorizeModel : BaseModel() {

    fun <T> queryBindAuthorizeInfo(params: Map<String, String>, callback: NetworkCallback<T>) {
        request(JSONObject(params), "tp.customer.query_bind_authorize_info", callback)
    }

    fun <T> request(jSONObject: JSONObject, api: String, callback: NetworkCallback<T>) {
        // Example: api "tp.customer.bind_bytepay" gives base URL +
        // "/gateway-u/tp.customer.bind_bytepay".
        val url = CashierUrlProvider.getBaseUrl() + "/gateway-u/$api"
        val simpleRequestParams = CashierUrlProvider.buildRequestParams(
            api,
            jSONObject.toString(), "0", ""
        )
        // The request body is built by buildRequestParams from the api and the JSON text, and the
        // headers are built from the same url and api.
        this.addDisposable(
            NetworkRequester.post(
                url,
                simpleRequestParams,
                CashierUrlProvider.buildRequestHeaders(url, api, mapOf()),
                callback
            )
        )
    }

    fun <T> bindBytePay(params: Map<String, String>, callback: NetworkCallback<T>) {
        request(JSONObject(params), "tp.customer.bind_bytepay", callback)
    }
}
