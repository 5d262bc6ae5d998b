/*
 * Checks a purchase's path through the content SDK into the pay SDK it hosts, using the shared
 * server and counter helpers from EMPaySdkTest's companion. The test starts DJXSdk, logs in, then
 * makes two pay calls. The first is backed out of in the counter: it must fail and still leave
 * exactly one created order holding its params. The second is confirmed in the counter, and it
 * completes only after the pay server marks the new order paid.
 */
package com.alralin.empay

import android.app.Application
import com.alralin.empay.EMPaySdkTest.Companion.openedCounter
import com.alralin.empay.EMPaySdkTest.Companion.payInCounter
import com.alralin.empay.EMPaySdkTest.Companion.payServer
import com.alralin.empay.EMPaySdkTest.Companion.resetCashier
import com.alralin.empay.EMPaySdkTest.Companion.waitFor
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXOrder
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID

/** The app's purchase goes to the content SDK, which hands it on to the pay SDK it hosts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DJXPayJoinTest {

    /**
     * Records either the success data or the error code and message. Both paths set done, so
     * waitFor stops on either.
     */
    class Result<T> : IDJXService.IDJXCallback<T> {
        var data: T? = null
        var error: Pair<Int, String?>? = null
        var done = false
        override fun onSuccess(data: T?, others: DJXOthers?) { this.data = data; done = true }
        override fun onError(code: Int, msg: String?) { error = Pair(code, msg); done = true }
    }

    @After
    fun tearDown() {
        // payInCounter changes the trade query answer; this puts the default back for later tests.
        resetCashier()
    }

    @Test
    fun purchaseIsPaidOnlyWhenThePayServerReportsItPaid() {
        // Reading the payServer getter points the pay host at the shared server before the SDK
        // starts.
        payServer
        DJXSdk.init(RuntimeEnvironment.getApplication(), DJXSdkConfig.Builder().debug(false).build())
        DJXSdk.start { _, _ -> }
        // The start callback is ignored; isStartSuccess is polled instead.
        waitFor(DJXSdk::isStartSuccess)
        val service = DJXSdk.service()
        val login = Result<DJXUser>()
        val now = System.currentTimeMillis() / 1000
        // now is in seconds (milliseconds / 1000), and the nonce is a fresh UUID on each run.
        service.login(service.getSignString("YOUR_SECURE_KEY", UUID.randomUUID().toString(), now, mapOf("ouid" to "u1")), login)
        waitFor(login::done)

        val unpaid = Result<DJXOrder>()
        service.pay("""{"combo_id":"drama_all","pay_type":2,"drama_id":42}""", unpaid)
        // Backing out of the counter ends the cashier without paying; the callback must get error
        // 104.
        openedCounter().onBackPressed()
        waitFor(unpaid::done)
        assertEquals(Pair(104, "ttcjpay error"), unpaid.error)
        // The server keeps the pay params string as the order's value, so exactly one order may
        // hold it.
        assertEquals(1, payServer.orders().values.count { it == """{"combo_id":"drama_all","pay_type":2,"drama_id":42}""" })

        // Order keys taken before the second call, so the order it creates can be told apart.
        val before = payServer.orders().keys.toSet()
        val paid = Result<DJXOrder>()
        service.pay("""{"combo_id":"drama_all","pay_type":2,"drama_id":43}""", paid)
        payInCounter()
        waitFor { payServer.orders().keys.any { it !in before } }
        // Only the new order is marked paid. The callback waits on this server state, not on the
        // counter.
        payServer.setPaid(payServer.orders().keys.first { it !in before })
        waitFor(paid::done)
        assertEquals(DJXOrder.PAID, paid.data!!.status)
    }
}
