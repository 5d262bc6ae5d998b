/*
 * Tests EMPaySdk end to end under Robolectric against one StandInServer, which answers both the
 * SDK's order endpoints and the cashier gateway. The companion holds the server, the PayServer
 * view of its orders, a waitFor that drives the main looper, and helpers that open the counter
 * activity the SDK starts, confirm in it, and reset the trade query answer; DJXPayJoinTest reuses
 * them. Each test inits the SDK with a HostConfig that logs events, calls pay or checkOrder with a
 * Result, drives the counter, and checks the callback, the server's orders and the event sequence.
 */
package com.alralin.empay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.init.EMSettings
import com.alralin.empay.model.EMOrder
import com.alralin.empay.model.EMPayResponse
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.bytedance.sdk.djx.OkHttpPayNetWork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PayServer
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EMPaySdkTest {

    companion object {
        // One server for the run: the order URLs are read once by the pay SDK.
        val server: StandInServer by lazy { StandInServer.start(File("stubs/data")).pointHere("pay-api.example") }
        /**
         * Built with the same create and query paths that HostConfig returns.
         */
        private val pay by lazy { PayServer(server, "/empay/order/create", "/empay/order/query") }
        // Read at the start of each test: tests of other sandboxes point the pay host at their own servers.
        val payServer: PayServer get() = pay.also { server.pointHere("pay-api.example") }

        /**
         * Polls at most 400 rounds. Each round checks done, sleeps 10 ms of real time for
         * background threads, and advances the paused main looper by 250 ms so posted and delayed
         * work runs. At worst that is 400 × 10 ms = 4 s real time and 400 × 250 ms = 100 s of
         * looper time before the test fails.
         */
        fun waitFor(done: () -> Boolean) {
            repeat(400) {
                if (done()) return
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            }
            fail("no result")
        }

        /**
         * Gateway path whose answer payInCounter and resetCashier swap; the file under stubs/data
         * holds the default answer.
         */
        private const val TRADE_QUERY = "gateway-u/tp.cashdesk.trade_query"

        /** The counter the pay call opened, once it shows the confirm page. */
        fun openedCounter(): Activity {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = null
            // The pay call starts the counter with an intent that Robolectric only records, so the
            // intent is taken from the shadow application and the activity is built by hand.
            waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent!!.component!!.className) as Class<Activity>
            val counter = Robolectric.buildActivity(type, intent).setup().get()
            // Waits until the confirm button is in the layout before handing the activity back.
            waitFor { counter.findViewById<View>(R.id.cj_pay_confirm) != null }
            return counter
        }

        /** Confirms in the counter and waits for its result page; the cashier server reports the trade paid (the pay server still decides). */
        fun payInCounter() {
            // The default answer with PROCESSING replaced by SUCCESS is set before the counter
            // opens, so its queries see a finished trade.
            server.answer(TRADE_QUERY, File("stubs/data/$TRADE_QUERY.json").readText().replace("PROCESSING", "SUCCESS"))
            val counter = openedCounter()
            counter.findViewById<View>(R.id.cj_pay_confirm).performClick()
            // The status layout appearing marks the result page.
            waitFor { counter.findViewById<View>(R.id.cj_pay_status_layout) != null }
        }

        fun resetCashier() = server.answer(TRADE_QUERY, File("stubs/data/$TRADE_QUERY.json").readText())
    }

    /**
     * Host side of the SDK: fixed ids, the same order paths as PayServer, an injected network and
     * a log of sent events.
     */
    class HostConfig(private val net: IEMNetWork) : EMPayConfig {
        /**
         * Events in the order the SDK sent them.
         */
        val events = mutableListOf<Pair<String, JSONObject>>()
        override fun getDid() = "did-1"
        override fun getIId() = "iid-1"
        override fun getAppId() = "5001"
        override fun getUrl4CreateOrder() = "/empay/order/create"
        override fun getUrl4QueryOrder() = "/empay/order/query"
        override fun onEventSender(eventName: String, params: JSONObject) { events += Pair(eventName, params) }
        override fun onPpeOrBoe() = Pair(0, "")
        override fun onHost(): String? = null
        override fun onNetWorkInject() = net
        override fun getRiskInfo() = mapOf("risk" to "1")
        /**
         * Latest event of that name; last throws NoSuchElementException if none was sent.
         */
        fun event(name: String) = events.last { it.first == name }.second
    }

    /**
     * done turns true once either callback has fired.
     */
    class Result : IEMPayCallback {
        var paid: EMOrder? = null
        var error: Triple<Int, String?, EMOrder?>? = null
        override fun onPaySuccess(emOrder: EMOrder?) { paid = emOrder }
        override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) { error = Triple(code, msg, emOrder) }
        fun done() = paid != null || error != null
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var config: HostConfig

    @Before
    fun setUp() {
        // Reading the getter points the pay host back at this server before init.
        payServer
        config = HostConfig(OkHttpPayNetWork())
        // A new HostConfig each test, so the event log starts with this init's events only.
        EMPaySdk.init(app, config)
    }

    @After
    fun tearDown() {
        resetCashier()
    }

    /**
     * received() keeps counting across tests, so tests compare counts before and after.
     */
    private fun queries() = server.received().count { it.path == "empay/order/query" }

    @Test
    fun initKeepsConfigAndStartsCashier() {
        assertSame(config, EMInfo.config)
        assertSame(app, EMInfo.context)
        // Init reports code 0 and the app id that getAppId returns.
        assertEquals(0, config.event("empay_init").getInt("code"))
        assertEquals("5001", config.event("empay_init").getString("pay_aid"))
    }

    @Test
    fun payCreatesOrderRunsCashierAndStaysUnpaid() {
        val result = Result()
        // Params in query-string form; the counter must show drama_all's name and price.
        EMPaySdk.pay("shortplay_id=42&combo_id=drama_all", result)
        val counter = openedCounter()
        assertEquals("单剧全集", counter.findViewById<TextView>(R.id.cj_pay_product_name).text.toString())
        assertEquals("9.90", counter.findViewById<TextView>(R.id.cj_pay_total_value).text.toString())
        // Backing out without paying must end in error 104.
        counter.onBackPressed()
        waitFor(result::done)

        val (code, msg, order) = result.error!!
        assertEquals(104, code)
        assertEquals("ttcjpay error", msg)
        // The error's order carries the trade number under which the server stored the exact
        // params string.
        assertEquals("shortplay_id=42&combo_id=drama_all", payServer.orders()[order!!.tradeNo])
        // The same trade number must have been handed to the cashier's request params.
        assertEquals(order.tradeNo, TTCJPayUtils.getInstance().requestParams["trade_no"])
        // The exact sequence from init to the final pay result; an extra or missing event fails
        // the test.
        assertEquals(listOf("empay_init", "empay_pay_begin", "empay_create_order", "empay_ttpay", "empay_pay"),
            config.events.map { it.first })
        val payEvent = config.event("empay_pay")
        assertEquals("no", payEvent.getString("success"))
        assertEquals("42", payEvent.getString("shortplay_id"))
        // drama_all reports combo_type 2 here, while vip_month reports 1 below.
        assertEquals("2", payEvent.getString("combo_type"))
    }

    @Test
    fun counterShowsTheAmountAndNameOfTheBoughtCombo() {
        // The order params as the app's VIP dialog writes them.
        EMPaySdk.pay("""{"combo_id":"vip_year","pay_type":1}""", Result())
        val counter = openedCounter()
        assertEquals("年度会员", counter.findViewById<TextView>(R.id.cj_pay_product_name).text.toString())
        assertEquals("198.00", counter.findViewById<TextView>(R.id.cj_pay_total_value).text.toString())
    }

    @Test
    fun paySucceedsWhenServerReportsPaid() {
        val result = Result()
        val before = payServer.orders().keys.toSet()
        EMPaySdk.pay("combo_id=vip_month", result)
        payInCounter()
        // Wait for the new order on the server, then mark only that one paid.
        waitFor { payServer.orders().keys.any { it !in before } }
        payServer.setPaid(payServer.orders().keys.first { it !in before })
        waitFor(result::done)

        assertNull(result.error)
        assertEquals(EMOrder.ORDER_STATUS_PAY_SUCCESS, result.paid!!.status)
        // The query that found the order paid reports success as yes.
        assertEquals("yes", config.event("empay_query_order").getString("success"))
        assertEquals("1", config.event("empay_pay").getString("combo_type"))
    }

    @Test
    fun unpaidOrderIsPolledCountTimesThenFailsAndCheckOrderFindsItPaidLater() {
        val result = Result()
        val queriesBefore = queries()
        EMPaySdk.pay("shortplay_id=5&combo_id=drama_all", result)
        // The cashier reports success but the order is never set paid, so every poll of the pay
        // server finds it unpaid.
        payInCounter()
        waitFor(result::done)

        // After checkOrderCount polls the call fails with -301, with one query and one loop event
        // per poll.
        assertEquals(-301, result.error!!.first)
        assertEquals(EMSettings.checkOrderCount(), queries() - queriesBefore)
        assertEquals(EMSettings.checkOrderCount(), config.events.count { it.first == "empay_loop_thread" })

        val order = result.error!!.third!!
        // Marking the order paid afterwards lets checkOrder on the same EMOrder succeed.
        payServer.setPaid(order.tradeNo)
        val check = Result()
        EMPaySdk.checkOrder(order, check)
        waitFor(check::done)
        assertEquals(order.tradeNo, check.paid!!.tradeNo)
    }

    @Test
    fun failedQueryEndsPollingAtOnce() {
        val result = Result()
        val queriesBefore = queries()
        // An unknown trade number: the server's 40004 reaches the callback after a single query,
        // with no further polling.
        EMPaySdk.checkOrder(EMOrder().apply { tradeNo = "no-such-order" }, result)
        waitFor(result::done)

        assertEquals(40004, result.error!!.first)
        assertEquals("order not found", result.error!!.second)
        assertEquals(1, queries() - queriesBefore)
    }

    @Test
    fun createOrderFailuresReachOnPayError() {
        val refused = Result()
        // Empty params are refused by the server with 40001.
        EMPaySdk.pay("", refused)
        waitFor(refused::done)
        assertEquals(40001, refused.error!!.first)

        // A server answer without payment_data is no order.
        EMPaySdk.init(app, HostConfig(object : IEMNetWork by OkHttpPayNetWork() {
            override fun execPost(url: String, params: Map<String, String>, headers: Map<String, String>, callback: IEMNetCallback?) {
                callback?.onResult(EMPayResponse.parser(JSONObject("""{"err_no":0,"data":{"trade_no":"T1"}}""")))
            }
        }))
        val empty = Result()
        EMPaySdk.pay("combo_id=1", empty)
        waitFor(empty::done)
        assertEquals(-202, empty.error!!.first)
        assertEquals("ERR_ORDER_RSP_NULL", empty.error!!.second)
    }
}
