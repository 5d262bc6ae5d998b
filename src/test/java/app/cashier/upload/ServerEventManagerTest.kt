/*
 * Uploads one event through ServerEventManager, then polls every 20 ms for up to 10 s until the
 * shared server has recorded an event_upload request whose URL-decoded body holds the event's
 * trade_no. The upload is asynchronous, so the test checks the recorded requests repeatedly
 * instead of once.
 */
package app.cashier.upload

import com.ralrevel.aikan.AppStartTest
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/** A cashier event uploaded to the cashier server. */
@RunWith(RobolectricTestRunner::class)
class ServerEventManagerTest {

    @Test
    fun eventIsPostedToTheCashierServer() {
        val server = AppStartTest.server.pointHere("pay-api.example")
        server.answer("gateway-cashier2/tp/cashier/event_upload", """{"code":"CD000000"}""")
        ServerEventManager.instance.upload(JSONObject().put("event", "wallet_cashier_imp").put("trade_no", "T9"))

        val end = System.currentTimeMillis() + 10000
        // The body is form-encoded, so it is decoded before looking for the JSON fragment
        // "trade_no":"T9".
        while (server.received().none { it.path == "gateway-cashier2/tp/cashier/event_upload" && URLDecoder.decode(it.body, "UTF-8").contains("\"trade_no\":\"T9\"") }) {
            assertTrue("event not uploaded", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
