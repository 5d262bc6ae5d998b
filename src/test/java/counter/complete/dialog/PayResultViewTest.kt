/*
 * Drives the result page views directly, without the pay SDK. Each test builds a plain Activity
 * holding a FrameLayout and stubs the trade query on the shared server. It then creates a
 * PayResultView, PayResultView2 or PayResultPage on the container and calls startQuery. Finally it
 * checks the status, amount, payment rows and colours, plus the label passed to textCallback when
 * a button is clicked. setUp clears the counter and confirm responses in CounterDataHolder, so a
 * view sees no counter display config unless a test sets one. The last test calls
 * onTradeQuerySuccess on PaymentCompleteDialog itself and inspects the dialog it shows.
 */
package counter.complete.dialog

import android.app.Activity
import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.model.CounterDataHolder
import cashier.dialog.CommonDialog
import com.alralin.empay.EMPaySdkTest.Companion.resetCashier
import com.alralin.empay.EMPaySdkTest.Companion.server
import com.alralin.empay.EMPaySdkTest.Companion.waitFor
import com.alralin.empay.R
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The other two result page styles, created on a host view and driven by the trade query as the counter does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayResultViewTest {

    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * Each text handed to textCallback, in click order; the tests expect exactly one entry.
     */
    private val labels = mutableListOf<String?>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        // Both holder fields are static and shared with other tests, so they are cleared before
        // every test.
        CounterDataHolder.counterResponseBean = null
        CounterDataHolder.tradeConfirmResponse = null
    }

    @After
    fun tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        resetCashier()
    }

    /**
     * Builds the trade query body inline with amount 990, which the page shows as 9.90 (990 /
     * 100). payInfos is pasted in as raw JSON, so passing "null" sends a JSON null rather than an
     * empty list.
     */
    private fun answer(status: String, payInfos: String = "[]") = server.answer(TRADE_QUERY,
        """{"response":{"code":"CD000000","data":{"trade_info":{"amount":990,"trade_status":"$status"},"payment_desc_infos":$payInfos}}}""")

    private fun start(page: BaseCompleteDialog) {
        // Records the label of whichever result button is clicked.
        page.textCallback = object : BaseCompleteDialog.ResultActionListener {
            override fun onText(text: String?) {
                labels += text
            }
        }
        // Starts querying trade T1 with the arguments 1000 and 5, matching the five-query limit
        // seen in the page test.
        page.startQuery(mapOf("trade_no" to "T1"), 1000, 5)
        // Returns only once an answered query has made the result layout visible.
        waitFor { container.findViewById<View>(R.id.cj_pay_status_layout).visibility == View.VISIBLE }
    }

    private fun text(id: Int) = container.findViewById<TextView>(id).text.toString()

    @Test
    fun payResultViewShowsSuccessWithItsPaymentDetails() {
        // Two payment rows: the first has color_type "1" and is expected in red, the second has no
        // color_type.
        answer("SUCCESS", """[{"name":"优惠券","desc":"-1.00","color_type":"1"},{"name":"银行卡","desc":"8.90"}]""")
        start(PayResultView(container, R.layout.cj_pay_view_pay_result_layout))

        assertEquals("支付成功", text(R.id.cj_pay_status_view))
        assertEquals("9.90", text(R.id.cj_pay_total_value))
        val rows = container.findViewById<LinearLayout>(R.id.cj_pay_coupon_and_payment_content_layout)
        // One child row per payment_desc_infos entry.
        assertEquals(2, rows.childCount)
        val discount = rows.getChildAt(0).findViewById<TextView>(R.id.cj_pay_right_title)
        assertEquals(activity.resources.getColor(R.color.cj_pay_color_red), discount.currentTextColor)
        // This style hides the back view, so the status button is the only way out.
        assertEquals(View.GONE, container.findViewById<View>(R.id.cj_pay_back_view).visibility)
        container.findViewById<View>(R.id.cj_pay_status_button).performClick()
        // Clicking it hands back the completion label.
        assertEquals(listOf<String?>("完成"), labels)
    }

    @Test
    fun payResultView2ShowsFailureInItsOwnColours() {
        answer("FAIL")
        start(PayResultView2(container, R.layout.cj_pay_view_pay_result_layout))

        // isShown also needs every parent to be visible, which is stronger than checking
        // visibility.
        assertTrue(container.findViewById<View>(R.id.cj_pay_status_layout).isShown)
        assertEquals("支付失败", text(R.id.cj_pay_status_view))
        // In this style the failure icon's background is a ColorDrawable, so its colour can be
        // compared directly.
        val icon = container.findViewById<View>(R.id.cj_pay_status_icon_layout).background as ColorDrawable
        assertEquals(activity.resources.getColor(R.color.cj_pay_color_pay_result_red), icon.color)
        // Here the status button is hidden on failure and the back view is used instead.
        assertFalse(container.findViewById<View>(R.id.cj_pay_status_button).isShown)
        container.findViewById<View>(R.id.cj_pay_back_view).performClick()
        assertEquals(listOf<String?>("返回"), labels)
    }

    @Test
    fun successWithoutTheCountersDisplayConfigOrPaymentDetailsStaysOnTheResultPage() {
        // A counter response whose display config is null, plus a null payment list, checks that
        // success still renders without them.
        CounterDataHolder.counterResponseBean = CounterResponseBean().apply { data.cashdesk_show_conf = null }
        answer("SUCCESS", "null")
        val layout = R.layout.cj_pay_view_pay_result_layout
        // Lambdas make each page only after removeAllViews has emptied the container, so the three
        // pages never overlap.
        for (page in listOf({ PayResultView(container, layout) }, { PayResultView2(container, layout) }, { PayResultPage(container, layout) })) {
            container.removeAllViews()
            start(page())
            assertEquals("支付成功", text(R.id.cj_pay_status_view))
        }
        // None of the three styles finished the activity on these inputs.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun weChatH5PayEndedBeforeAnyTimeoutStillAsksWhetherToReturn() {
        // Trade type MWEB on the held confirm response marks the H5 pay case.
        CounterDataHolder.tradeConfirmResponse = CounterTradeConfirmResponseBean().apply { data.pay_params.trade_type = "MWEB" }
        val page = PaymentCompleteDialog(container, R.layout.cj_pay_view_payment_complete_dialog_layout)
        // Feeds a failed query result with ptcode "wx" straight in, without startQuery or any
        // timeout passing.
        page.onTradeQuerySuccess(TradeQueryBean().apply { code = "CD000000"; data.trade_info.ptcode = "wx"; data.trade_info.trade_status = "FAIL" })
        // The cast fails if the latest dialog is not a CommonDialog.
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)
        assertEquals("是否返回？", dialog.contentView.findViewById<TextView>(R.id.cj_pay_common_dialog_title_view).text.toString())
    }

    companion object {
        private const val TRADE_QUERY = "gateway-u/tp.cashdesk.trade_query"
    }
}
