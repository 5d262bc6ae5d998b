/*
 * Drives NetRequestFactory's builder against the shared server from AppStartTest, which is pointed
 * at the pay host before each test and answers by path. One test builds a form POST with a header
 * and sends it with send(true). It then checks both what the callback got and what the server
 * recorded. The other builds a GET, enqueues it and idles the main looper until the callback
 * reports. Answer keeps the JSON and NetRequest from onRequestSucceeded, or a failure flag, so
 * each test can check that the answer is tied to the request object that made it.
 */
package app.cashier.net

import android.os.Looper
import app.ui.animation.CashierUrlProvider
import com.ralrevel.aikan.AppStartTest
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cashier's OkHttp request layer against the stand-in cashier server. */
@RunWith(RobolectricTestRunner::class)
class NetClientTest {
    /**
     * Shared across test classes, and received() keeps every request, so lookups pick by path.
     */
    private val server = AppStartTest.server

    class Answer : NetCallback() {
        var json: String? = null
        var request: NetRequest? = null
        var failed = false
        override fun onRequestSucceeded(json: String?, netRequest: NetRequest, response: Response) {
            this.json = json
            request = netRequest
        }

        override fun onRequestFailed(netRequest: NetRequest) {
            failed = true
        }
    }

    @Before
    fun pointAtServer() {
        server.pointHere("pay-api.example")
    }

    @Test
    fun formRequestIsPostedAndAnswered() {
        server.answer("gateway-cashier2/tp/cashier/trade_query", """{"code":"CD000000","status":"SUCCESS"}""")
        val answer = Answer()
        val request = NetRequestFactory.newBuilder()
            .setUrl(CashierUrlProvider.getBaseUrl() + "/gateway-cashier2/tp/cashier/trade_query")
            .setFormParams(CashierUrlProvider.buildRequestParams("tp.cashier.trade_query", """{"trade_no":"T1"}""", "app-1", "m-1"))
            .setHeaders(mapOf("X-Channel" to "cashier"))
            .setCallback(answer)
            .build()
        // The assertions below read the callback without idling any looper, so with true the
        // callback has run by the time send returns.
        request.send(true)

        assertEquals("""{"code":"CD000000","status":"SUCCESS"}""", answer.json)
        assertSame(request, answer.request)
        // last picks the newest hit on this path, since other tests may have posted to it too.
        val received = server.received().last { it.path == "gateway-cashier2/tp/cashier/trade_query" }
        assertEquals("POST", received.method)
        assertEquals("cashier", received.headers["X-Channel"]?.first())
        // The body is the failure message; method and merchant_id come form-encoded from
        // buildRequestParams.
        assertTrue(received.body, received.body.contains("method=tp.cashier.trade_query") && received.body.contains("merchant_id=m-1"))
    }

    @Test
    fun getRequestAnswersWithTheRequestItWasSentFor() {
        server.answer("gateway-cashier2/tp/cashier/config", """{"code":"CD000000"}""")
        val answer = Answer()
        val request = NetRequestFactory.newBuilder()
            .setUrl(CashierUrlProvider.getBaseUrl() + "/gateway-cashier2/tp/cashier/config")
            .setCallback(answer)
            .createGetRequest()
        // enqueue answers asynchronously, so the loop below waits for it.
        request.enqueue()

        // Polls for up to 10 s, idling the main looper each pass in case the callback is posted
        // there, and stops on success or on failure.
        val end = System.currentTimeMillis() + 10000
        while (answer.json == null && !answer.failed) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("""{"code":"CD000000"}""", answer.json)
        assertSame(request, answer.request)
    }
}
