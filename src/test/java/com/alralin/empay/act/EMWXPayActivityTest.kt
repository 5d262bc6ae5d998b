/*
 * Checks that EMWXPayActivity hands a WeChat pay result to the pending WxPayRequest with the same
 * prepay id, both when created and on a later new intent. A dynamic IWXAPI proxy plays WeChat:
 * handleIntent rebuilds a PayResp from the intent's extras and passes it to the handler, so the
 * bundle payResult writes is what the activity reads.
 */
package com.alralin.empay.act

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pay.core.channel.PayManager
import pay.core.channel.WxPayRequest
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EMWXPayActivityTest {

    // WeChat's side: the pay result travels in the intent and comes back as a PayResp.
    private val wechat = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
        if (method.name == "handleIntent") (args[1] as IWXAPIEventHandler).onResp(PayResp((args[0] as Intent).extras))
        // The proxy returns true from handleIntent and false from every other call.
        method.name == "handleIntent"
    } as IWXAPI

    /**
     * The bundle is written with PayResp.toBundle, the same form the proxy reads back.
     */
    private fun payResult(prepayId: String, errCode: Int) =
        Intent(RuntimeEnvironment.getApplication(), EMWXPayActivity::class.java).putExtras(Bundle().also {
            PayResp().apply { this.prepayId = prepayId; this.errCode = errCode }.toBundle(it)
        })

    @Test
    fun payResultIsRecordedOnItsRequest() {
        val first = WxPayRequest(wechat, "prepay-1").also { PayManager.getInstance().add(it) }
        val controller = Robolectric.buildActivity(EMWXPayActivity::class.java, payResult("prepay-1", 0)).create()
        // The result is stored as the error code in text form, "0".
        assertEquals("0", first.result)
        assertTrue(controller.get().isFinishing)

        // A second result delivered to the running activity is the one handled.
        val second = WxPayRequest(wechat, "prepay-2").also { PayManager.getInstance().add(it) }
        // newIntent goes to the running activity; only the prepay-2 request may change, and the
        // first keeps "0".
        controller.newIntent(payResult("prepay-2", -2))
        assertEquals("-2", second.result)
        assertEquals("0", first.result)
    }
}
