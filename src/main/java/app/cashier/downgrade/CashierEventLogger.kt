/*
 * Builds analytics payloads for cashier events and hands each one to the GaltaNorCallBackCenter
 * singleton's trackEvent. Most methods start from the shared fields that
 * CashierUrlProvider.getLogParams returns and add fields for the event. They swallow exceptions,
 * so a failure usually sends a partial or empty payload instead of throwing. The risk-warning
 * methods read track_info from the pay parameters and turn its pay_type into a pre_method label
 * through mapPreMethod. reportCashierBySdk also sets app id, merchant id and service on the center
 * before logging, and it can return a rewritten parameter string.
 */
package app.cashier.downgrade

import app.ui.animation.CashierUrlProvider
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter

object CashierEventLogger {
    
    fun reportIllegalExecuteParams() {
        val errorJson = JSONObject()
        try {
            // The put has its own try, so the event below is still sent if building the payload
            // fails.
            errorJson.put("params_for_special", "tppp")
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_rd_illegal_execute_params", errorJson)
    }

    /**
     * If getLogParams throws, the event is still sent, but with an empty object and no error
     * fields.
     */
    fun reportCashierImpFailed(errorCode: String, errorMessage: String) {
        var jsonObject = JSONObject()
        try {
            // Both ids are passed as empty strings, so the shared fields name no particular app or
            // merchant.
            jsonObject = CashierUrlProvider.getLogParams("", "")
            try {
                jsonObject.put("error_code", errorCode)
                jsonObject.put("error_msg", errorMessage)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_rd_cashier_imp_failed", jsonObject)
    }

    fun reportErrorEvent(eventName: String, errorCode: String, errorMessage: String) {
        val errorJson = JSONObject()
        // Fields are added in order. If one put fails, the fields before it stay, and the event is
        // still sent under the caller's name.
        try {
            errorJson.put("params_for_special", "tppp")
            errorJson.put("error_code", errorCode)
            errorJson.put("error_msg", errorMessage)
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent(eventName, errorJson)
    }

    fun reportH5IllegalDeepLink(merchantId: String?, appId: String?, deepLink: String?) {
        try {
            // The send is inside the same try, so a failure in getLogParams or put means no event
            // is sent at all.
            val jsonObject = CashierUrlProvider.getLogParams(appId, merchantId)
            // With org.json, a null deepLink removes the url key instead of storing a null value.
            jsonObject.put("url", deepLink)
            GaltaNorCallBackCenter.getInstance().trackEvent("wallet_rd_h5_illegal_from_deep_link", jsonObject)
        } catch (e: Exception) {
        }
    }

    fun reportEventWithExt(event: String, params: String?, extJson: String?) {
        var jsonObject = JSONObject()
        var extParamsJson = JSONObject()
        var paramsJson = JSONObject()
        try {
            jsonObject = CashierUrlProvider.getLogParams("", "")
            try {
                // params is parsed first. If extJson is malformed or lacks track_info
                // (getJSONObject throws), the parsed params still go out with an empty ext object.
                // If params itself is malformed, both stay empty.
                if (!params.isNullOrEmpty()) {
                    paramsJson = JSONObject(params)
                }
                if (!extJson.isNullOrEmpty()) {
                    val extJSONObject = JSONObject(extJson)
                    extParamsJson = extJSONObject.getJSONObject("track_info")
                }
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent(event, jsonObject, extParamsJson, paramsJson)
    }

    fun reportRiskWarnPopImp(payParams: String?, merchantId: String, appId: String) {
        var commonLogParams = JSONObject()
        var trackInfo = JSONObject()
        try {
            commonLogParams = CashierUrlProvider.getLogParams(appId, merchantId)
            try {
                val jsonObject = JSONObject(payParams)
                // optJSONObject yields null when track_info is missing or is not an object, so the
                // fallback keeps trackInfo non-null.
                trackInfo = jsonObject.optJSONObject("track_info") ?: JSONObject()
                // optString returns an empty string for missing keys, and mapPreMethod maps that
                // to an empty label.
                val payType = trackInfo.optString("pay_type")
                val primaryPayType = trackInfo.optString("primary_pay_type")
                val preMethod = mapPreMethod(payType, primaryPayType)
                commonLogParams.put("pre_method", preMethod)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_cashier_riskwarn_pop_imp", commonLogParams, trackInfo)
    }

    fun reportRiskWarnPopClick(payParams: String?, merchantId: String, appId: String, buttonDesc: String) {
        var commonLogParams = JSONObject()
        var trackInfo = JSONObject()
        try {
            commonLogParams = CashierUrlProvider.getLogParams(appId, merchantId)
            try {
                // button_name is put before payParams is parsed, so it survives a parse failure
                // that drops pre_method.
                commonLogParams.put("button_name", buttonDesc)
                val jsonObject = JSONObject(payParams)
                trackInfo = jsonObject.optJSONObject("track_info") ?: JSONObject()
                val payType = trackInfo.optString("pay_type")
                val primaryPayType = trackInfo.optString("primary_pay_type")
                val preMethod = mapPreMethod(payType, primaryPayType)
                commonLogParams.put("pre_method", preMethod)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_cashier_riskwarn_pop_click", commonLogParams, trackInfo)
    }

    /**
     * Only payType picks the label, and primaryPayType matters only for "13". For example, ("13",
     * "13_4") gives "Pre_Pay_Balance_Bankcard", while "13" with any other value gives
     * "Pre_Pay_Balance_Newcard". Unknown codes give an empty string.
     */
    fun mapPreMethod(payType: String, primaryPayType: String): String {
        return when (payType) {
            "1" -> "wx"
            "2" -> "alipay"
            "4" -> "Pre_Pay_BankCard"
            "5" -> "Pre_Pay_Balance"
            "8" -> "Pre_Pay_Credit"
            "12" -> "Pre_Pay_PayAfterUse"
            "13" -> if (primaryPayType == "13_4") "Pre_Pay_Balance_Bankcard" else "Pre_Pay_Balance_Newcard"
            "14" -> "Pre_Pay_SuperPay"
            else -> ""
        }
    }

    /**
     * Returns cashierParams unchanged unless trackKey is 10. If parsing throws, the center setters
     * are skipped, the event goes out with empty objects, and the input is returned as it came in.
     */
    fun reportCashierBySdk(cashierParams: String?, service: String?, trackKey: Int): String? {
        var cashierParamsStr = cashierParams
        var trackInfo = JSONObject()
        var cashierJson = JSONObject()
        var commonLogParams = JSONObject()
        try {
            if (cashierParamsStr != null && cashierParamsStr.isNotEmpty()) {
                cashierJson = JSONObject(cashierParamsStr)
                trackInfo = cashierJson.optJSONObject("track_info") ?: JSONObject()
            }
            val appId = trackInfo.optString("app_id")
            val merchantId = trackInfo.optString("merchant_id")
            GaltaNorCallBackCenter.getInstance().setAppId(appId)
            GaltaNorCallBackCenter.getInstance().setMerchantId(merchantId)
            GaltaNorCallBackCenter.getInstance().setService(trackKey.toString())
            // Service 10 gets the params back with app_id and merchant_id stripped from track_info
            if (trackKey == 10) {
                // trackInfo is also the object logged below, so for this service the event's
                // track_info lacks both ids too.
                trackInfo.remove("app_id")
                trackInfo.remove("merchant_id")
                cashierJson.remove("track_info")
                cashierJson.put("track_info", trackInfo)
                // For null or empty input this yields {"track_info":{}}, because the empty
                // cashierJson still gets an empty track_info.
                cashierParamsStr = cashierJson.toString()
            }
            commonLogParams = CashierUrlProvider.getLogParams(appId, merchantId)
            try {
                commonLogParams.put("service", trackKey)
                // A null service is logged as an empty string under pay_params.
                commonLogParams.put("pay_params", service ?: "")
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_cashier_by_sdk", commonLogParams, trackInfo)
        return cashierParamsStr
    }

    /**
     * There is no try here, so an exception from getLogParams reaches the caller and no
     * event is sent.
     */
    fun reportEvent(eventName: String, merchantId: String?, appId: String?) {
        val extParams = CashierUrlProvider.getLogParams(appId, merchantId)
        GaltaNorCallBackCenter.getInstance().trackEvent(eventName, extParams)
    }
}
