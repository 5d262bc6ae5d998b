/*
 * Sends the outer authorize page's analytics events and error reports to GaltaNorCallBackCenter.
 * Each track method builds base log params from the appId and merchantId of
 * CounterDataHolder.actionInfo at call time, adds its own keys and sends them under a fixed event
 * name. The error and host-call methods instead tag their calls with activityName.
 */
package jalnera.authorize.data

import app.model.CounterDataHolder
import app.ui.animation.CashierUrlProvider
import cashier.counter.api.CounterItemMarker
import pay.core.GaltaNorCallBackCenter

class AuthorizeEventReporter : CounterItemMarker {
    /**
     * Page label passed as the first argument of every reportError and callHostMethod call made
     * here.
     */
    val activityName = "GaltaNorOuterAuthorizeActivity"

    fun reportAuthShow() {
        val actionInfo = CounterDataHolder.actionInfo
        // Params are rebuilt on each call, so they carry whatever appId and merchantId actionInfo
        // holds at that moment.
        val json = CashierUrlProvider.getLogParams(actionInfo.appId, actionInfo.merchantId)
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_tixian_businesstopay_auth_show", json)
    }

    fun reportButtonClick(buttonName: String) {
        val actionInfo = CounterDataHolder.actionInfo
        val json = CashierUrlProvider.getLogParams(actionInfo.appId, actionInfo.merchantId)
        json.put("button_name", buttonName)
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_tixian_businesstopay_auth_click", json)
    }

    fun reportAuthResult(result: String, errorCode: String, errorMsg: String) {
        val actionInfo = CounterDataHolder.actionInfo
        val json = CashierUrlProvider.getLogParams(actionInfo.appId, actionInfo.merchantId)
        json.put("result", result)
        json.put("error_code", errorCode)
        json.put("error_message", errorMsg)
        GaltaNorCallBackCenter.getInstance().trackEvent("wallet_businesstopay_auth_result", json)
    }

    /** A failed step of the page goes to the exception report with its code and message. */
    fun reportError(method: String, errorCode: String?, errorMsg: String?) {
        // Code and message are joined with one space by a string template, so a null shows up as
        // the text "null": code "E1" with a null message sends "E1 null".
        GaltaNorCallBackCenter.getInstance().reportError(activityName, method, "$errorCode $errorMsg")
    }

    /** A refused bind also names the title of the dialog the server sent with it. */
    fun reportBindError(method: String, errorCode: String?, errorMsg: String?, title: String?) {
        // The title is folded into the message, so the final text reads "code message title", for
        // example "E2 refused Notice".
        reportError(method, errorCode, "$errorMsg $title")
    }

    fun callHostMethod(methodName: String, params: String?, status: String?, extra: String? = "") {
        // Null params or extra become empty strings before the call, while a null status is passed
        // on unchanged.
        GaltaNorCallBackCenter.getInstance().callHostMethod(activityName, methodName, status, params ?: "", extra ?: "")
    }
}
