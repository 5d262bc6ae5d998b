/*
 * Robolectric tests of PayResultMethod, built over an activity whose intent carries an
 * outer_pay_bean and, in the first test, a hide_loading_callback ResultReceiver. The first test
 * checks what bindArguments does: the receiver gets code 0, appId, version and sign-and-pay are
 * read from the payInfo JSON, and CounterDataHolder.payStatus holds the app name. It then checks
 * how onResult codes become the outer callback's JSON. The second test checks that an empty
 * rooter_create_time reads as 0 and that cold_start is passed through.
 */
package pay.result.bridge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import app.model.CounterDataHolder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pay.core.GaltaNorCallBackCenter
import pay.core.JalneRaBean

/** The outer pay page's result bridge: it takes the page's arguments and hands the pay result to the outer caller. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayResultMethodTest {

    /**
     * The outer callback lives on a shared singleton, so it is cleared after each test.
     */
    @After
    fun tearDown() = GaltaNorCallBackCenter.getInstance().setOuterCallback(null)

    @Test
    fun outerPayPageArgumentsAreReadAndItsResultReachesTheCaller() {
        var hidden = -1
        // With a null handler, send calls onReceiveResult at once on the caller's thread, so
        // hidden is set before the assertion without idling the looper.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { hidden = resultCode }
        }
        // payInfo travels as a JSON string inside the bean's params. Its keys appId,
        // dypay_version, pay_source and appName feed getAppId, version, isSignAndPay and
        // payStatus.message.
        val payInfo = JSONObject().put("appId", "8001").put("appName", "短剧").put("dypay_version", "3").put("pay_source", "sign_and_pay")
        val intent = Intent()
            .putExtra("outer_pay_bean", JalneRaBean(params = mapOf("nickName" to "u1", "payInfo" to payInfo.toString())))
            .putExtra("hide_loading_callback", receiver)
        val activity = Robolectric.buildActivity(Activity::class.java, intent).setup().get()
        val results = mutableListOf<String>()
        GaltaNorCallBackCenter.getInstance().setOuterCallback { results += it.toString() }

        val method = PayResultMethod(null, activity)
        method.bindArguments()
        assertEquals(0, hidden)
        assertEquals("8001", method.getAppId())
        assertEquals("3", method.version)
        assertTrue(method.isSignAndPay)
        assertTrue(CounterDataHolder.payStatus.active)
        assertEquals("短剧", CounterDataHolder.payStatus.message)

        method.onResult(0, "")
        // Code 0 maps to {"code":0,"msg":"success"} and code 7 to {"code":2,"msg":"cancel"}, so
        // the caller's codes differ from the page's.
        method.onResult(7, "")
        assertEquals(listOf("""{"code":0,"msg":"success"}""", """{"code":2,"msg":"cancel"}"""), results)
    }

    @Test
    fun emptyCreateTimeReadsAsZero() {
        // An empty create time must read as 0 rather than fail to parse.
        val intent = Intent().putExtra("outer_pay_bean", JalneRaBean(params = mapOf("rooter_create_time" to "", "cold_start" to "1")))
        val method = PayResultMethod(null, Robolectric.buildActivity(Activity::class.java, intent).setup().get())
        method.bindArguments()
        assertEquals(0L, method.createTime)
        assertEquals("1", method.coldStart)
    }
}
