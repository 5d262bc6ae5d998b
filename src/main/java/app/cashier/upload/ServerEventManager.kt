/*
 * Posts cashier events as JSON to the event-upload endpoint through one lazily created shared
 * instance.
 */
package app.cashier.upload

import android.text.TextUtils
import app.ui.animation.CashierUrlProvider
import org.json.JSONObject
import pay.core.network.JsonResultListener
import pay.core.network.NetworkRequester
import app.settings.SettingsManager

class ServerEventManager private constructor() {
    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first calls create exactly one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServerEventManager() }
        val instance: ServerEventManager
            get() = instanceLazy.value
    }

    fun upload(params: JSONObject) {
        var url = "${CashierUrlProvider.getBaseUrl()}/gateway-cashier2/tp/cashier/event_upload"
        if (TextUtils.isEmpty(SettingsManager.getInstance().hostDomain).not()) {
            url = "https://${SettingsManager.getInstance().hostDomain}/gateway-cashier2/tp/cashier/event_upload"
        }
        // The event JSON travels as a string inside the request params built by
        // CashierUrlProvider, and the headers are built from the final url.
        NetworkRequester.post(
            url,
            CashierUrlProvider.buildRequestParams("", params.toString(), "", ""),
            CashierUrlProvider.buildRequestHeaders(url, "", mapOf()),
            object : JsonResultListener {
                override fun onSuccess(json: JSONObject?) {
                }

                override fun onFailure(json: JSONObject?) {
                }
            }
        )
    }
}
