/*
 * Runs the whole pay flow under Robolectric. Each test stubs the trade query answer on the shared
 * test server, starts a pay through EMPaySdk and clicks confirm in the counter that opens. It then
 * waits for the result page and reads the error code the host received as an "empay_ttpay" event.
 * setUp must create a fresh HostConfig and run EMPaySdk.init before any pay. tearDown idles the
 * main looper and resets the cashier, so the shared server and click gate carry nothing into the
 * next test.
 */
package counter.complete.dialog

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.model.CounterDataHolder
import com.alralin.empay.EMPaySdk
import com.alralin.empay.EMPaySdkTest
import com.alralin.empay.EMPaySdkTest.Companion.openedCounter
import com.alralin.empay.EMPaySdkTest.Companion.resetCashier
import com.alralin.empay.EMPaySdkTest.Companion.server
import com.alralin.empay.EMPaySdkTest.Companion.waitFor
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.bytedance.sdk.djx.OkHttpPayNetWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The pay flow's result page: the counter confirms, the result page polls the trade, and the code reaches the host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayResultPageTest {

    /**
     * Collects the host events recorded during the pay, which hostCode reads; setUp builds a new
     * one for every test, so earlier tests' events never match.
     */
    private lateinit var config: EMPaySdkTest.HostConfig
    /**
     * Set by confirm, or directly in the gateway test; status reads its views, so status must not
     * run before the counter is open.
     */
    private lateinit var counter: Activity

    @Before
    fun setUp() {
        EMPaySdkTest.payServer
        config = EMPaySdkTest.HostConfig(OkHttpPayNetWork())
        EMPaySdk.init(RuntimeEnvironment.getApplication(), config)
    }

    @After
    fun tearDown() {
        // lets the shared click gate open again before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        resetCashier()
        // the pay SDK's init registered its H5 service; later tests start without one
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
    }

    /**
     * Reads the stub trade query body, which holds PROCESSING, and swaps in the given status, so
     * answer("FAIL") serves the same JSON with FAIL. The processing test calls no answer and
     * relies on the stub's own status.
     */
    private fun answer(status: String) =
        server.answer(TRADE_QUERY, File("stubs/data/$TRADE_QUERY.json").readText().replace("PROCESSING", status))

    /** Pays in the counter and waits for the result page to show a status. */
    private fun confirm() {
        EMPaySdk.pay("combo_id=drama_all", EMPaySdkTest.Result())
        counter = openedCounter()
        counter.findViewById<View>(R.id.cj_pay_confirm).performClick()
        // waitFor keeps checking until the result layout is visible; the safe call covers the time
        // before that layout is inflated.
        waitFor { counter.findViewById<View>(R.id.cj_pay_status_layout)?.visibility == View.VISIBLE }
        // the result page may show within the confirm click's 500 ms gate; the next click must pass it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun status() = counter.findViewById<TextView>(R.id.cj_pay_status_view).text.toString()

    /**
     * Blocks until any "empay_ttpay" event arrives, then takes err_code from the event of that
     * name, so the assertions below see the code the host actually got.
     */
    private fun hostCode(): Int {
        waitFor { config.events.any { it.first == "empay_ttpay" } }
        return config.event("empay_ttpay").getInt("err_code")
    }

    /**
     * Counts every trade query the shared server has received so far, including earlier ones, so
     * callers compare differences rather than totals.
     */
    private fun queries() = server.received().count { it.path == TRADE_QUERY }

    @Test
    fun paidTradeShowsSuccessAndTheHostGetsZero() {
        answer("SUCCESS")
        confirm()
        assertEquals("支付成功", status())
        assertEquals("9.90", counter.findViewById<TextView>(R.id.cj_pay_total_value).text.toString())
        // A paid trade reports 0 to the host without any further click.
        assertEquals(0, hostCode())
    }

    @Test
    fun failedTradeShowsFailureAndTheHostGets102() {
        answer("FAIL")
        confirm()
        assertEquals("支付失败", status())
        // The failure code is read only after leaving through the back view.
        counter.findViewById<View>(R.id.cj_pay_back_view).performClick()
        assertEquals(102, hostCode())
    }

    @Test
    fun processingTradeIsPolledUpToTheLimitThenTheHostGets101() {
        // Baseline count taken before this pay starts, so the queries from earlier tests are not
        // counted.
        val before = queries()
        confirm()
        waitFor { status() == "支付处理中" }
        // Five queries were sent by the time the processing status shows, which is the polling
        // limit.
        assertEquals(5, queries() - before)
        // Three more seconds of idle time add no query, so polling has stopped for good rather
        // than paused, and the counter stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(5, queries() - before)
        assertFalse(counter.isFinishing)
        // The host gets 101 only after the status button on the processing page is pressed.
        counter.findViewById<View>(R.id.cj_pay_status_button).performClick()
        assertEquals(101, hostCode())
    }

    @Test
    fun gatewayErrorGW400008EndsTheSessionWithCode108() {
        // The query answers with gateway error GW400008 instead of a trade, so no result page is
        // expected.
        server.answer(TRADE_QUERY, """{"response":{"code":"GW400008","msg":"session expired"}}""")
        EMPaySdk.pay("combo_id=vip_month", EMPaySdkTest.Result())
        counter = openedCounter()
        counter.findViewById<View>(R.id.cj_pay_confirm).performClick()
        // Code 108 arrives straight after confirm, and the held counter response has been cleared
        // with the session.
        assertEquals(108, hostCode())
        assertNull(CounterDataHolder.counterResponseBean)
    }

    companion object {
        /**
         * Serves as the server path to stub, the path counted by queries and the stub file name
         * under stubs/data.
         */
        private const val TRADE_QUERY = "gateway-u/tp.cashdesk.trade_query"
    }
}
