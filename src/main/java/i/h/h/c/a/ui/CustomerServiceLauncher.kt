package i.h.h.c.a.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.alralin.empay.R
import org.json.JSONObject
import pay.core.ActionInfo
import pay.core.network.JsonResultListener
import pay.core.network.NetworkRequester
import app.ui.animation.CashierUrlProvider

/**
 * CustomerServiceLauncher — fetches the merchant's live-chat URL via
 * gateway tp.customer.get_link_chat_url and opens it in H5.
 */
object CustomerServiceLauncher {

    /** Result-code predicate: true unless the code is 13. */
    @JvmStatic
    fun isNotCancelCode(resultCode: Int): Boolean = resultCode != 13

    /**
     * Fetch the live-chat URL for this merchant+app and open it
     * when the response code is UM0000. On network error a toast is shown
     * if the activity is still live.
     */
    @JvmStatic
    fun openCustomerService(
        context: Context,
        payInfo: ActionInfo?
    ) {
        val gatewayUrl = CashierUrlProvider.getBaseUrl() + "/gateway-u/tp.customer.get_link_chat_url"

        val jsonQuery = JSONObject().toString()
        val requestParams = CashierUrlProvider.buildRequestParams(
            "tp.customer.get_link_chat_url",
            jsonQuery,
            payInfo?.appId,
            payInfo?.merchantId
        )
        val headers = CashierUrlProvider.buildRequestHeaders(gatewayUrl, "tp.customer.get_link_chat_url", hashMapOf())

        NetworkRequester.post(
            gatewayUrl,
            requestParams,
            headers,
            object : JsonResultListener {
                override fun onSuccess(obj: JSONObject?) {
                    val response = obj?.optJSONObject("response")
                    obj?.optString("sign")
                    val code = response?.optString("code") ?: ""
                    response?.optString("msg")
                    val linkChatUrl = response?.optString("link_chat_url")

                    if ("UM0000" == code && linkChatUrl != null && linkChatUrl.isNotEmpty()) {
                        if (context is Activity && !context.isFinishing) {
                            openH5Url(context, linkChatUrl, payInfo)
                        }
                    }
                }

                override fun onFailure(obj: JSONObject?) {
                    // Only toast if the activity is still live.
                    if (context is Activity && !context.isFinishing) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.cj_pay_network_error2),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Append service=120 & source=sdk, then open the URL in H5.
     */
    @JvmStatic
    fun openCashierUrl(
        context: Context,
        jumpUrl: String,
        payInfo: ActionInfo?
    ) {
        val suffixUri = Uri.parse(jumpUrl).buildUpon()
        suffixUri.appendQueryParameter("service", "120")
        suffixUri.appendQueryParameter("source", "sdk")
        val finalUrl = suffixUri.toString()
        openH5Url(context, finalUrl, payInfo)
    }

    /**
     * Open the URL through ICJPayH5Service with the caller's
     * ActionInfo converted to host info. Returns silently if the H5
     * service isn't registered.
     */
    @JvmStatic
    fun openH5Url(
        hostContext: Context,
        finalUrl: String,
        payInfo: ActionInfo?
    ) {
        val h5Service = CJPayServiceManager.getInstance()
            .getIService(ICJPayH5Service::class.java) as ICJPayH5Service?
        if (h5Service != null) {
            val hostInfoMap = ActionInfo.getHostInfo(payInfo)
            val params = H5ParamBuilder()
                .setContext(hostContext)
                .setUrl(finalUrl)
                .setHostInfo(hostInfoMap)
            h5Service.startH5(params)
        }
    }
}
