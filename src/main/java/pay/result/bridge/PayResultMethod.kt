/*
 * Bridge method that copies payment arguments from its params map into its fields and into the
 * shared counter pay status, and forwards a payment outcome to the outer pay callback.
 * bindArguments runs the base binding, signals the receiver carried by the launching intent, and
 * then binds values; onResult does not read any of the bound fields.
 */
package pay.result.bridge

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import app.model.CounterDataHolder
import app.pay.util.PayResultHelper
import cashier.util.*
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter

class PayResultMethod(view: View?, val activity: Activity?) :
    JalneRaBridgeMethod(view, activity) {

    var payInfo: JSONObject? = null
    @JvmField
    var appName = ""
    @JvmField
    var appId = ""

    override fun getAppId() = appId

    /**
     * Maps the result code: 0 becomes success, 1 failure, and any other code, such as -1 or 2,
     * cancel; nothing is sent when no outer callback is registered.
     */
    override fun onResult(code: Int, extra: String) {
        val pair = when (code) {
            0 -> PayResultHelper.success()
            1 -> PayResultHelper.failure()
            else -> PayResultHelper.cancel()
        }
        GaltaNorCallBackCenter.getInstance().outerCallback?.onPayResult(
            PayResultHelper.buildCallbackData(pair)
        )
    }

    override fun bindArguments() {
        super.bindArguments()
        // Tells the caller to hide its loading view
        activity?.intent?.getParcelableExtra<ResultReceiver>("hide_loading_callback")?.send(0, Bundle())
        params?.let {
            nickName = it["nickName"] ?: ""
            bindPhone = it["bindPhone"] ?: ""
            avatar = it["avatar"] ?: ""
            // A missing or non-numeric value, such as "abc", yields 0.
            createTime = it["rooter_create_time"]?.toLongOrNull() ?: 0L
            coldStart = it["cold_start"] ?: ""
            payInfo = parseJsonOrEmpty(it["payInfo"])
            payInfo?.let { payInfo ->
                version = if (payInfo.has("dypay_version")) {
                    payInfo.optString("dypay_version") ?: ""
                } else {
                    payInfo.optString("version") ?: ""
                }
                token = payInfo.optString("token") ?: ""
                appName = payInfo.optString("appName") ?: ""
                appId = payInfo.optString("appId")
                // True only for an exact, case-sensitive match of pay_source.
                isSignAndPay = payInfo.optString("pay_source") == "sign_and_pay"
                // The shared pay status stores appId as its title and appName as its message, so
                // both must be assigned before this block.
                CounterDataHolder.payStatus.apply {
                    active = isActive()
                    title = appId
                    message = appName
                }
            }
        }
    }

}
