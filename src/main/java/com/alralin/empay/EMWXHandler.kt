/*
 * Routes WeChat SDK callbacks to PayManager requests. Incoming intents go to the current request's
 * API when that request is a WxPayRequest, and pay responses are matched back to their request by
 * prepayId.
 */
package com.alralin.empay

import android.content.Intent

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import pay.core.channel.PayManager
import pay.core.channel.WxPayRequest

object EMWXHandler {
    fun handleIntent(intent: Intent?, wxapi: IWXAPIEventHandler) {
        if (intent != null) {
            (PayManager.getInstance().current() as? WxPayRequest)?.api()
                ?.handleIntent(intent, wxapi)
        }
    }

    fun handleResp(resp: BaseResp?): Boolean {
        // A null resp also takes this branch, because its null type never equals the pay command.
        return if (resp?.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            false
        } else {
            (resp as? PayResp)
                ?.let { payResp ->
                    PayManager.getInstance().find(payResp.prepayId)
                        ?.apply { result = "${payResp.errCode}" }
                }
                ?.let {
                    // The errCode is stored on any matching request, but true is returned only
                    // when that request is a WxPayRequest; no match gives false.
                    it is WxPayRequest
                } ?: false
        }
    }
}
