/*
 * Checks CryptoManager's field encryption and its reporting. A value encrypted for a source and
 * field must decrypt back to itself, and an empty value must give an empty string. Every encrypt
 * call must also be reported to the host observer held by GaltaNorCallBackCenter. The reporting
 * test installs its observer on that shared singleton and clears it in finally, so later tests do
 * not report into its list.
 */
package app.crypto

import android.app.Application
import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pay.core.GaltaNorCallBackCenter
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoManagerTest {

    @Test
    fun fieldRoundTripsThroughTfccWithoutEncryptService() {
        // The page key is passed only to encrypt; decrypt below gets just the source and field.
        val encrypted = CryptoManager.encrypt("13800001111", "page-public-key", "jsb", "mobile")

        assertNotEquals("", encrypted)
        // None of '=', '+' or '/' may appear, which are the padding and last two digits of
        // standard Base64, so the output uses another alphabet without padding.
        assertEquals(false, encrypted.contains('=') || encrypted.contains('+') || encrypted.contains('/'))
        assertEquals("13800001111", CryptoManager.decrypt(encrypted, "jsb", "mobile"))
        // The round trip above must work even while isEncryptEnabled reports false.
        assertEquals(false, CryptoManager.isEncryptEnabled())
    }

    @Test
    fun emptyFieldGivesEmptyResult() {
        // An empty input short-circuits to an empty string rather than an encrypted empty value.
        assertEquals("", CryptoManager.encrypt("", "page-public-key", "jsb", "mobile"))
    }

    @Test
    fun eachCallIsReportedToTheHostWithItsSourceAndField() {
        val events = ArrayList<String>()
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String?, params: MutableMap<String, String>?) {
                // Each event is flattened to "name source field result" so that order and content
                // can be compared as one list; params!! expects every event to carry a map.
                events.add("$name ${params!!["enigma_source"]} ${params["enigma_field"]} ${params["enigma_result"]}")
            }
            override fun onMonitor(name: String?, code: Int, json: JSONObject?) {}
            override fun onPayCallback(result: TTCJPayResult?) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>?) {}
        })
        try {
            CryptoManager.encrypt("13800001111", "page-public-key", "jsb", "mobile")
            CryptoManager.encrypt("", "page-public-key", "jsb", "card")
        } finally {
            // The observer lives on a process-wide singleton, so it is removed even when an
            // encrypt call throws.
            GaltaNorCallBackCenter.getInstance().setObserver(null)
        }

        // Worked trace: the mobile call reports a call with no result, then result 1; the empty
        // card value reports the call, a params error, then result 0, giving five events in that
        // order.
        assertEquals(listOf("wallet_rd_enigma_call jsb mobile null", "wallet_rd_enigma_result jsb mobile 1",
            "wallet_rd_enigma_call jsb card null", "wallet_rd_enigma_params_error jsb card null", "wallet_rd_enigma_result jsb card 0"), events)
    }
}
