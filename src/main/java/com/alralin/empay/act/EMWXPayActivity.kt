/*
 * Activity that receives WeChat results. Each launch or new intent is passed through EMWXHandler
 * to the WeChat API, with this Activity as the event handler, and the Activity then finishes right
 * away.
 */
package com.alralin.empay.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep

import com.alralin.empay.EMWXHandler
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

@Keep
open class EMWXPayActivity : Activity(), IWXAPIEventHandler {

    private fun handleIntent(intent: Intent?) {
        EMWXHandler.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        // finish
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // setIntent makes getIntent return the newest intent rather than the one the Activity was
        // launched with.
        setIntent(intent)
        handleIntent(intent)
        // finish
        finish()
    }

    /* ignored */
    override fun onReq(req: BaseReq?) {

    }

    /**
     * 微信发送的请求将回调到onResp方法
     */
    override fun onResp(resp: BaseResp?) {
        if (EMWXHandler.handleResp(resp)) {
            finish()
            // Zero animations close the Activity without a visible transition.
            overridePendingTransition(0, 0)
        }
    }
}
