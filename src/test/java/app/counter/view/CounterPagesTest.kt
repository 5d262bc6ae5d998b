/*
 * Opens the real counter page through EMPaySdk.pay, using the trade_create answer read from the
 * stubs file and edited per test by openCounter. The tests then check the confirm page rows and
 * the method list. rows() idles the main looper before reading a RecyclerView's children. click()
 * waits out the click gate after each click, so the assertions see a settled UI. tearDown restores
 * the file's answer on the shared server and removes any H5 service, so an edited response never
 * reaches another test.
 */
package app.counter.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alralin.empay.EMPaySdk
import com.alralin.empay.EMPaySdkTest
import com.alralin.empay.EMPaySdkTest.Companion.openedCounter
import com.alralin.empay.EMPaySdkTest.Companion.payServer
import com.alralin.empay.EMPaySdkTest.Companion.server
import com.alralin.empay.EMPaySdkTest.Companion.waitFor
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.bytedance.sdk.djx.OkHttpPayNetWork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URLDecoder
import java.time.Duration

/** The counter the pay call opens: confirm page from the cashier server's counter response, method list, rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterPagesTest {

    companion object {
        private const val TRADE_CREATE = "gateway-u/tp.cashdesk.trade_create"
        /**
         * Read once for the class; each test edits a freshly parsed copy, never this string.
         */
        private val original = File("stubs/data/$TRADE_CREATE.json").readText()
    }

    @Before
    fun setUp() {
        // Evaluated only for its effect; the value is discarded.
        payServer
        EMPaySdk.init(RuntimeEnvironment.getApplication(), EMPaySdkTest.HostConfig(OkHttpPayNetWork()))
    }

    @After
    fun tearDown() {
        server.answer(TRADE_CREATE, original)
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
    }

    /**
     * edit receives response.data of the copy. The edited JSON becomes the server's answer before
     * pay is called, so the counter is built from it.
     */
    private fun openCounter(edit: (JSONObject) -> Unit = {}): Activity {
        val counter = JSONObject(original)
        edit(counter.getJSONObject("response").getJSONObject("data"))
        server.answer(TRADE_CREATE, counter.toString())
        EMPaySdk.pay("combo_id=drama_all", EMPaySdkTest.Result())
        return openedCounter()
    }

    private fun rows(page: Activity, listId: Int = R.id.cj_pay_payment_list_view): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = page.findViewById<RecyclerView>(listId)
        // Reads the list's attached child views in layout order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.title() = findViewById<TextView>(R.id.cj_pay_payment_method_title).text.toString()
    private fun View.checked() = findViewById<CJPayCircleCheckBox>(R.id.cj_pay_payment_method_checkbox).isChecked

    private fun click(view: View) {
        view.performClick()
        // The cashier's click gate lets the next click through after 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * A card row's JSON: bank_card_id is "B" plus the number, card_no_mask is "62" plus the
     * number, and the status defaults to "1".
     */
    private fun card(no: String, name: String, status: String = "1") = JSONObject()
        .put("card_no", no).put("bank_card_id", "B$no").put("status", status)
        .put("front_bank_code_name", name).put("card_type_name", "储蓄卡").put("card_no_mask", "62$no")

    /**
     * The quick_pay object of the first pay-type item, which holds the cards and the promotion
     * info.
     */
    private fun quickPay(data: JSONObject) = data.getJSONArray("paytype_items").getJSONObject(0)
        .getJSONObject("paytype_item").getJSONObject("paytype_info").getJSONObject("quick_pay")

    @Test
    fun confirmPageListsTheMethodsAndConfirmsThePickedOne() {
        val counter = openCounter()
        assertEquals(listOf("示例银行储蓄卡(1234)", "支付宝", "微信支付"), rows(counter).map { it.title() })
        // The first row starts out checked.
        assertEquals(listOf(true, false, false), rows(counter).map { it.checked() })

        // Picking the second row moves the check to it; confirming then posts trade_confirm with
        // alipay in the decoded body.
        click(rows(counter)[1])
        assertEquals(listOf(false, true, false), rows(counter).map { it.checked() })
        click(counter.findViewById(R.id.cj_pay_confirm))
        waitFor { server.received().any { it.path == "gateway-u/tp.cashdesk.trade_confirm" && "alipay" in decode(it.body) } }
    }

    private fun decode(body: String) = URLDecoder.decode(body, "UTF-8")

    @Test
    fun methodListSwapsTheCardOfTheConfirmPage() {
        // A second card gives the method list two card rows plus the add-card row.
        val counter = openCounter { quickPay(it).getJSONArray("cards").put(card("5678", "另一银行")) }
        click(rows(counter)[0].findViewById(R.id.cj_pay_payment_method_arrow))
        // The method list's back arrow returns to the confirm page.
        click(counter.findViewById(R.id.cj_pay_back_view))
        // Going back from the method list must not finish the activity.
        assertFalse(counter.isFinishing)
        click(rows(counter)[0].findViewById(R.id.cj_pay_payment_method_arrow))

        val methods = rows(counter, R.id.cj_pay_payment_method_recycler_view)
        assertEquals(listOf("示例银行储蓄卡(1234)", "另一银行储蓄卡(5678)", "添加银行卡"), methods.map { it.title() })
        click(methods[1])

        // The picked card replaces the card row on the confirm page, and that row stays checked.
        assertEquals(listOf("另一银行储蓄卡(5678)", "支付宝", "微信支付"), rows(counter).map { it.title() })
        assertTrue(rows(counter)[0].checked())
    }

    @Test
    fun unavailableRowsAreGreyAndNotClickable() {
        val counter = openCounter {
            // The first card gets status "0", and the third pay-type item gets status 0; alipay
            // stays available.
            quickPay(it).getJSONArray("cards").put(0, card("1234", "示例银行", status = "0"))
            it.getJSONArray("paytype_items").getJSONObject(2).put("status", 0)
        }
        val (cardRow, alipayRow, wxRow) = rows(counter)
        for (row in listOf(cardRow, wxRow)) {
            assertFalse(row.hasOnClickListeners())
            assertFalse(row.findViewById<CJPayCircleCheckBox>(R.id.cj_pay_payment_method_checkbox).isEnabled)
        }
        assertTrue(alipayRow.hasOnClickListeners())
    }

    @Test
    fun methodWithItsOwnIconShowsIt() {
        // Only the icon layout's visibility is checked, so the image need not load.
        val counter = openCounter { quickPay(it).getJSONArray("cards").getJSONObject(0).put("icon_url", "http://127.0.0.1:1/bank.png") }
        assertEquals(View.VISIBLE, rows(counter)[0].findViewById<View>(R.id.cj_pay_payment_method_icon_layout).visibility)
    }

    @Test
    fun voucherLabelOnItsCardAndThePromotionBannerOpensTheMethodList() {
        val counter = openCounter {
            val quickPay = quickPay(it)
            quickPay.put("promotion_info", JSONObject().put("card_banner", "绑新卡立减5元").put("card_banner_button_label", "去绑卡"))
            quickPay.getJSONArray("cards").getJSONObject(0).put("voucher_info", JSONObject().put("vouchers_label", "立减1元"))
            quickPay.getJSONArray("cards").put(card("5678", "另一银行"))
        }
        val cardRow = rows(counter)[0]
        // The card's own vouchers_label shows as its recommend text.
        assertEquals("立减1元", cardRow.findViewById<TextView>(R.id.cj_pay_payment_method_recommend_icon).text.toString())
        // The banner shows only on a card without a voucher of its own.
        assertEquals(View.GONE, cardRow.findViewById<View>(R.id.cj_pay_discount_more_layout).visibility)

        click(rows(counter)[0].findViewById(R.id.cj_pay_payment_method_arrow))
        // The second card has no voucher, so picking it makes the banner show on the confirm row.
        click(rows(counter, R.id.cj_pay_payment_method_recycler_view)[1])
        val banner = rows(counter)[0].findViewById<View>(R.id.cj_pay_discount_more_layout)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("去绑卡", rows(counter)[0].findViewById<TextView>(R.id.cj_pay_discount_more_btn).text.toString())
        // Clicking the banner opens the method list.
        click(banner)
        assertTrue(counter.findViewById<View>(R.id.cj_pay_payment_method_recycler_view) != null)
    }
}
