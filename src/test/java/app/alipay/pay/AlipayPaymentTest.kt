/*
 * Robolectric tests of AlipayPayment and AlipaySdkUtils, where Caller records the result codes and
 * events a payment reports. The first test runs a whole session against the Alipay SDK with Alipay
 * absent and expects a failure. The second feeds raw result strings to dispatchResult and checks
 * the mapping to success, cancel and failure. The third checks install detection through the
 * alipays scheme. A security manager is set before each test and removed after it, so any
 * connection to a non-loopback host throws.
 */
package app.alipay.pay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlipayPaymentTest {

    /**
     * Records each result as "kind code" text and each event with its params parsed, in arrival
     * order.
     */
    class Caller : ICJPayBasisPaymentService.OnPayResultCallback {
        val events = mutableListOf<Pair<String, JSONObject>>()
        val codes = mutableListOf<String>()
        /**
         * Set by the completion lambda given in session(); the full-session test waits for it as
         * its finished signal.
         */
        var result: JSONObject? = null
        override fun onSuccess(resultCode: Int) { codes += "success $resultCode" }
        override fun onCancel(resultCode: Int) { codes += "cancel $resultCode" }
        override fun onFailure(resultCode: Int) { codes += "failure $resultCode" }
        override fun onShowErrorInfo(context: Context?, message: String?) {}
        override fun onDisplayCMBEnterToast(context: Context?, message: String?) {}
        override fun onEvent(event: String, params: String) { events += event to JSONObject(params) }
    }

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val caller = Caller()
    private val payData = JSONObject("""{"data":{"pay_type":2,"sdk_info":{"appid":"2021","order_string":"app_id=2021&method=alipay.trade.app.pay&sign=abc"}}}""")

    /**
     * Each call builds a new payment and session that share one Caller, so the second test drives
     * three separate sessions into the same lists.
     */
    private fun session() = AlipayPayment(activity, "2021", payData, caller) { caller.result = it }
        .createSession(activity, null, null) as AlipayResultHandler

    // The Alipay SDK may reach for its servers: no test may contact a real host.
    @Before
    fun noNetwork() = System.setSecurityManager(object : SecurityManager() {
        // checkPermission is a no-op so that replacing the manager, including resetting it to null
        // in network(), is still permitted; only connections are checked.
        override fun checkPermission(perm: Permission?) {}
        override fun checkConnect(host: String?, port: Int) {
            // Only loopback hosts pass; a connection to any other host throws SecurityException.
            if (host != "127.0.0.1" && host != "localhost") throw SecurityException("no network: $host")
        }
    })

    @After
    fun network() = System.setSecurityManager(null)

    @Test
    fun paysThroughAlipaySdkAndMapsItsResult() {
        session().start()
        // Waits up to 500 × 10 ms = 5 s, idling the main looper each round so posted results run;
        // once result is set, the remaining rounds do nothing.
        repeat(500) {
            if (caller.result == null) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals("wallet_pay_by_sdk", caller.events[0].first)
        // Alipay is not installed in the test environment, so the first event reports is_install
        // 0.
        assertEquals(0, caller.events[0].second.getInt("is_install"))
        val status = caller.events[1].second.getString("error_code")
        // The second event carries the SDK's status, which must not be 9000, the status the next
        // test maps to success.
        assertNotEquals("9000", status)
        // The failed SDK call maps to failure code 1 for both the callback and the result JSON.
        assertEquals(listOf("failure 1"), caller.codes)
        assertEquals(1, caller.result!!.getInt("code"))
        assertTrue(AlipaySdkUtils.getVersion().isNotEmpty())
    }

    @Test
    fun resultStatusMapsToSuccessCancelOrFailure() {
        // Expected mapping: 9000 gives success 0, 6001 gives cancel 2, and 4000 gives failure 1.
        session().dispatchResult("resultStatus={9000};memo={};result={}")
        session().dispatchResult("resultStatus={6001};memo={用户取消};result={}")
        session().dispatchResult("resultStatus={4000};memo={};result={\"alipay_trade_app_pay_response\":{\"code\":\"40004\",\"sub_code\":\"ACQ.TRADE_HAS_CLOSE\",\"sub_msg\":\"closed\"}}")

        assertEquals(listOf("success 0", "cancel 2", "failure 1"), caller.codes)
        // The failure event carries sub_code and sub_msg taken from alipay_trade_app_pay_response
        // inside result.
        val failed = caller.events.last().second
        assertEquals("ACQ.TRADE_HAS_CLOSE", failed.getString("sub_code"))
        assertEquals("closed", failed.getString("sub_msg"))
    }

    @Test
    fun alipayCountsAsInstalledWhenItsSchemeResolves() {
        val app = RuntimeEnvironment.getApplication()
        // Nothing resolves the scheme until a ResolveInfo is added for an alipays VIEW intent;
        // after that the same check returns true.
        assertFalse(AlipaySdkUtils.isAlipayInstalled(app))
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } })
        assertTrue(AlipaySdkUtils.isAlipayInstalled(app))
    }
}
