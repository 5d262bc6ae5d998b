/*
 * Checks the two PayReport entry points through the GaltaNorCallBackCenter singleton.
 * reportFailureReason reaches the observer set on the center as one onEvent carrying the pay type
 * and reason. reportPayCallback sends its event to the OnPayResultCallback it is given. That event
 * is a JSON string that merges the center's track info with the method and error. The center is
 * process-wide, so tearDown clears both the observer and the track info, keeping one test's
 * settings out of another.
 */
package app.cashier.report

import android.content.Context
import android.webkit.WebView
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pay.core.GaltaNorCallBackCenter
import java.lang.ref.WeakReference

/** Third-party pay failures and pay callbacks reported to the host. */
@RunWith(RobolectricTestRunner::class)
class PayReportTest {

    @After
    fun tearDown() {
        GaltaNorCallBackCenter.getInstance().setObserver(null)
        GaltaNorCallBackCenter.getInstance().setTrackInfo(null)
    }

    @Test
    fun failureReasonGoesToTheHostObserver() {
        // Each onEvent call as a name and params pair; single() below requires exactly one.
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String, params: Map<String, String>) { events += name to params }
            override fun onMonitor(name: String, code: Int, json: JSONObject) {}
            override fun onPayCallback(result: TTCJPayResult) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>) {}
        })
        // Returns nothing; the observer call is its only output.
        PayReport.reportFailureReason("alipay", "user canceled")

        val (name, params) = events.single()
        assertEquals("wallet_rd_thirdpartypay_failure_reason", name)
        assertEquals("alipay", params["pay_type"])
        assertEquals("user canceled", params["failure_reason"])
    }

    @Test
    fun payCallbackCarriesTheTrackInfo() {
        // Track info is set before the report so its trade_no can be merged into the params;
        // source is set but not checked.
        GaltaNorCallBackCenter.getInstance().setTrackInfo(JSONObject().put("trade_no", "T1").put("source", "h5"))
        var sent: Pair<String, JSONObject>? = null
        PayReport.reportPayCallback("wx", "not installed", object : ICJPayBasisPaymentService.OnPayResultCallback {
            override fun onSuccess(resultCode: Int) {}
            override fun onCancel(resultCode: Int) {}
            override fun onFailure(resultCode: Int) {}
            override fun onShowErrorInfo(context: Context?, message: String?) {}
            override fun onDisplayCMBEnterToast(context: Context?, message: String?) {}
            // params arrives as a JSON string and is parsed so its fields can be checked one by
            // one.
            override fun onEvent(event: String, params: String) { sent = event to JSONObject(params) }
        })

        assertEquals("wallet_pay_callback", sent!!.first)
        val params = sent!!.second
        assertEquals("wx", params.getString("method"))
        // error_code is 1 even though the call passes only a method and a message.
        assertEquals(1, params.getInt("error_code"))
        assertEquals("not installed", params.getString("error_message"))
        // trade_no comes from the track info, not from the call's arguments.
        assertEquals("T1", params.getString("trade_no"))
    }
}
