/*
 * Robolectric tests of the outer authorize page, run against a StandInServer started on the
 * stubs/data folder; the tests read its received() request list. The first test opens the page
 * with an outer pay bean whose bind_content is BC1 and waits for the show event. It checks that
 * confirming with the agreement unticked shows only the hint, then ticks the box and confirms, and
 * checks the finish code, the tracked events and the last two gateway calls. The second test taps
 * one named link in the agreement text and reads the page that the agreement service opens.
 */
package jalnera.authorize

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cashier.util.ClickDebounce
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.IOuterPayService
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.ui.activity.GaltaNorOuterAuthorizeActivity
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pay.core.GaltaNorCallBackCenter
import pay.core.JalneRaBean
import standin.StandInServer
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * Outer authorize: the page opened with the outer pay bean queries the bind-authorize info and shows the
 * popup; confirming needs the agreement ticked, then binds BytePay with the same bind content, tells the
 * outer pay service the flow finished and tracks show, click and result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OuterAuthorizeTest {

    companion object {
        /**
         * The server starts lazily on first use and is kept for the whole class, so requests from
         * both tests pile up in received(). The first test therefore checks only the last two
         * gateway paths.
         */
        val server: StandInServer by lazy { StandInServer.start(File("stubs/data")) }
    }

    /**
     * Polls up to 400 times. Each round checks done, sleeps 10 ms of real time so work on other
     * threads can progress, then advances the main looper 100 ms so posted callbacks run. That
     * gives about 4 s of real time and 40 s of looper time before it throws.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        throw AssertionError("no answer")
    }

    @After
    fun release() {
        GaltaNorCallBackCenter.getInstance().setObserver(null)
        CJPayServiceManager.getInstance().registerIService(IOuterPayService::class.java, null)
        ClickDebounce.clickable = true // the gate's reset, posted by the last click, is dropped with this test's looper
    }

    @Test
    fun pageQueriesShowsAgreementThenBindFinishesAndTracks() {
        server.pointHere("pay-api.example")
        val events = ArrayList<Pair<String, Map<String, String>>>()
        // Collects every tracked event with its params; the test waits on and asserts these names.
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String, params: Map<String, String>) { events.add(name to params) }
            override fun onMonitor(name: String, code: Int, json: JSONObject) {}
            override fun onPayCallback(result: TTCJPayResult) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>) {}
        })
        val finished = ArrayList<String?>()
        // Only the finish code is recorded; the other outer-pay callbacks do nothing here.
        CJPayServiceManager.getInstance().registerIService(IOuterPayService::class.java, object : IOuterPayService {
            override fun startLoading(activity: Activity) {}
            override fun hideLoading(activity: Activity, success: Boolean, extra: Any?, animate: Boolean) {}
            override fun showSingleBtnErrorDialog(activity: Activity, bizType: Int, msg: String) {}
            override fun onFinishCallback(activity: Activity, bizType: Int, code: String?, msg: String?) { finished.add(code) }
        })
        // The page reads its arguments from the outer_pay_bean extra. BC1 is later looked for in
        // the body of the bind request.
        val intent = Intent(RuntimeEnvironment.getApplication(), GaltaNorOuterAuthorizeActivity::class.java)
            .putExtra("outer_pay_bean", JalneRaBean(params = hashMapOf("bind_content" to "BC1")))
        val activity = Robolectric.buildActivity(GaltaNorOuterAuthorizeActivity::class.java, intent).setup().get()

        // Waiting for the show event gives the info query time to answer before the title and
        // agreement texts are read.
        waitFor { events.any { it.first == "wallet_tixian_businesstopay_auth_show" } }
        assertEquals("授权商户使用字节支付", activity.findViewById<TextView>(R.id.cj_pay_outer_authorize_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.cj_pay_outer_authorize_agreement_content).text.contains("《支付服务协议》"))

        // Not ticked: the hint shows and nothing is bound. (An earlier test's gate reset may have been dropped.)
        ClickDebounce.clickable = true
        activity.findViewById<View>(R.id.cj_pay_outer_authorize_confirm_btn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cj_pay_outer_authorize_toast).visibility)
        assertTrue(events.none { it.first == "wallet_tixian_businesstopay_auth_click" })

        // Idling 600 ms runs the gate reset that the previous click posted, so the tick and then
        // the confirm click both get through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.findViewById<View>(R.id.cj_pay_outer_authorize_agreement_checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.findViewById<View>(R.id.cj_pay_outer_authorize_confirm_btn).performClick()
        // The finish callback comes only after the bind request answers, so it is polled for.
        waitFor { finished.isNotEmpty() }

        // Exactly one finish with code 0, plus the page finishing itself, marks the successful
        // bind.
        assertEquals(listOf("0"), finished)
        assertTrue(activity.isFinishing)
        // single() also fails if a click event was tracked twice, so this confirms that the
        // rejected unticked click tracked nothing.
        assertEquals("同意并授权", events.single { it.first == "wallet_tixian_businesstopay_auth_click" }.second["button_name"])
        assertEquals("1", events.single { it.first == "wallet_businesstopay_auth_result" }.second["result"])
        // Each path is cut after gateway-u/ so only the method name remains; for example, a path
        // ending in gateway-u/tp.customer.bind_bytepay gives tp.customer.bind_bytepay.
        val sent = server.received().filter { it.path.contains("gateway-u/") }.map { it.path.substringAfter("gateway-u/") }
        assertEquals(listOf("tp.customer.query_bind_authorize_info", "tp.customer.bind_bytepay"), sent.takeLast(2))
        // The last request received is the bind, and its body carries the BC1 bind content from
        // the intent.
        assertTrue(server.received().last().body.contains("BC1"))
    }

    @Test
    fun agreementLinkOpensTheTappedGroupsProtocols() {
        server.pointHere("pay-api.example")
        // TTCJPayUtils init registers the agreement service that the link tap opens; the first
        // test does not need it.
        TTCJPayUtils.getInstance().setContext(RuntimeEnvironment.getApplication()).setAid("5001").init()
        val intent = Intent(RuntimeEnvironment.getApplication(), GaltaNorOuterAuthorizeActivity::class.java)
            .putExtra("outer_pay_bean", JalneRaBean(params = hashMapOf("bind_content" to "BC1")))
        val activity = Robolectric.buildActivity(GaltaNorOuterAuthorizeActivity::class.java, intent).setup().get()
        val agreement = activity.findViewById<TextView>(R.id.cj_pay_outer_authorize_agreement_content)
        // The agreement text gets its protocol groups only after the query answers, so the test
        // waits for this group's name.
        waitFor { agreement.text.contains("《授权协议》") }

        ClickDebounce.clickable = true
        // The linked names are ClickableSpans inside the text. The one covering exactly 《授权协议》 is
        // picked and clicked directly, since performClick on the TextView would not choose a span.
        val text = agreement.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《授权协议》" }.onClick(agreement)
        // The agreement service shows a Dialog whose content is one TextView with each protocol's
        // JSON on its own line. A lone {"group":"auth"} line means only the tapped group's
        // protocol was passed.
        val page = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("""{"group":"auth"}""", page.text.toString())
    }
}
