/*
 * Checks how CounterServiceFactory and CashDeskStyleHelper pick counter pages, using the
 * registered style services and CounterDataHolder.counterResponseBean. The registered field
 * records whatever the three style interfaces hold when the test instance is built. Tests then
 * register their own Style objects or run EMPaySdk.init, and clear puts the recorded services
 * back, drops the H5 service and clears the counter response. One test checks which method adapter
 * each show style gets. One feeds counter data to shouldShowCashDeskPay case by case. One builds
 * the confirm page from the trade create stub.
 */
package galtanor.counter.view

import android.app.Activity
import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.counter.helper.PayMethodFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import pay.core.util.CJPayJsonUtils
import java.io.File
import app.counter.view.ConfirmPayView
import cashier.counter.adapter.ConfirmMethodAdapter
import cashier.counter.adapter.PaymentMethodAdapter
import com.alralin.empay.EMPaySdk
import com.alralin.empay.EMPaySdkTest
import com.alralin.empay.R
import com.bytedance.sdk.djx.OkHttpPayNetWork
import org.robolectric.Robolectric
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.counter.adapter.MethodBaseAdapter
import app.model.CounterDataHolder
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedFullScreenService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedGameService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedNormalService
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterServiceFactoryTest {

    // A cash-desk style module as the cashier SDK registers it, with its method-page adapter.
    private class Style(context: Context) : ICJPayIntegratedNormalService, ICJPayIntegratedFullScreenService,
        ICJPayIntegratedGameService {
        /**
         * Public so tests can check by identity which registered object served a style.
         */
        val adapter = object : MethodBaseAdapter(context) {
            override fun getItemCount() = 0
            override fun getItemViewType(position: Int) = 0
            // getItemCount is 0, so no holder is ever requested.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw UnsupportedOperationException()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }

        /**
         * Only the method page is provided; the confirm page getters return null.
         */
        override fun getConfirmAdapter(context: Context?) = null
        override fun getConfirmWrapper(contentView: View?) = null
        override fun getMethodAdapter(context: Context?) = adapter
        override fun getMethodWrapper(contentView: View?) = null
    }

    /**
     * Replaces the held counter response with one that sets only the pay type, result page style
     * and remaining seconds that shouldShowCashDeskPay reads.
     */
    private fun counter(payType: String, resultPageStyle: Int, remainTime: Long) {
        CounterDataHolder.counterResponseBean = CounterResponseBean().apply {
            data.trade_info.ptcode = payType
            data.cashdesk_show_conf.result_page_show_style = resultPageStyle
            data.cashdesk_show_conf.remain_time_s = remainTime
        }
    }

    private val services = CJPayServiceManager.getInstance()
    private val styles = listOf(ICJPayIntegratedNormalService::class.java, ICJPayIntegratedFullScreenService::class.java,
        ICJPayIntegratedGameService::class.java)
    /**
     * Runs when the test instance is built, which JUnit does for every test, so each test records
     * the registrations from before its own changes.
     */
    private val registered = styles.map { services.getIService(it) }

    @After
    fun clear() {
        CounterDataHolder.counterResponseBean = null
        // The cashier's own styles stay registered for the other tests.
        styles.zip(registered).forEach { (style, service) -> restore(style, service) }
        services.registerIService(ICJPayH5Service::class.java, null)
    }

    /**
     * style.cast gives registerIService the type it expects; cast(null) returns null, so an
     * unregistered style is set back to none.
     */
    private fun <T> restore(style: Class<T>, service: Any?) = services.registerIService(style, style.cast(service))

    @Test
    fun methodPageComesFromTheShowStylesServiceElseTheNormalOne() {
        val context = RuntimeEnvironment.getApplication()
        val normal = Style(context)
        val fullScreen = Style(context)
        services.registerIService(ICJPayIntegratedNormalService::class.java, normal)
        services.registerIService(ICJPayIntegratedFullScreenService::class.java, fullScreen)
        services.registerIService(ICJPayIntegratedGameService::class.java, Style(context))

        // Style 1 takes the full-screen service's adapter.
        assertSame(fullScreen.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 1))
        // The game style has no method page of its own, and no IM style is registered.
        assertSame(normal.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 2))
        // Style 4 also falls back to the normal adapter.
        assertSame(normal.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 4))
    }

    @Test
    fun cashDeskPayPageForWalletsOnTheirResultStylesOrWithoutTimeLimit() {
        // Result style 2 shows the cash-desk page for "wx" with a 30 s limit.
        counter("wx", 2, 30)
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("alipay", 1, 30)
        // "alipay" on result style 1 with 30 s left does not.
        assertFalse(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("alipay", 1, 0)
        // The same with remain_time_s 0 does.
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("qrcode", 3, 0)
        // "qrcode" on style 3 with no limit does not, so a zero limit alone is not enough.
        assertFalse(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("qrcode", 2, 30)
        // "qrcode" on style 2 with a limit does.
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
    }

    @Test
    fun cashierInitGivesTheNormalPagesForEveryShowStyle() {
        // init registers the cashier's own style services, which this test expects to be used.
        EMPaySdk.init(RuntimeEnvironment.getApplication(), EMPaySdkTest.HostConfig(OkHttpPayNetWork()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        // Parses the stub's response object; the !! fails the test if parsing gives null.
        val response = CJPayJsonUtils.fromJsonObject(JSONObject(File("stubs/data/gateway-u/tp.cashdesk.trade_create.json")
            .readText()).getJSONObject("response"), CounterResponseBean::class.java)!!
        // The lite style has no module of its own: it gets the normal pages.
        response.data.cashdesk_show_conf.show_style = 3

        // As in the README.
        CounterDataHolder.counterResponseBean = response
        val style = response.data.cashdesk_show_conf.show_style
        // With attachToRoot true, inflate returns the container itself, now holding the normal
        // confirm layout.
        val content = LayoutInflater.from(activity).inflate(R.layout.cj_pay_view_integrated_confirm_normal, container, true)
        val page = CounterServiceFactory.getConfirmWrapperByStyle(content, style)!!
        val rows = CounterServiceFactory.getConfirmAdapterByStyle(activity, style)!!
        // Rows come from the stub's pay type items, ordered by sorted_ptcodes, with the trade's
        // ptcode marked.
        rows.setItems(PayMethodFactory.buildPayMethodListByCode(activity, response.data.paytype_items,
            response.data.sorted_ptcodes, response.data.trade_info.ptcode))
        // The list needs a layout manager before it can lay out rows.
        page.getPaymentListView().layoutManager = LinearLayoutManager(activity)
        page.getPaymentListView().adapter = rows
        // Data is bound before the click listeners are attached.
        page.bindData(response)
        page.bindClickListeners()

        // Show style 3 still gets the normal confirm page and adapter.
        assertTrue(page is ConfirmPayView && rows is ConfirmMethodAdapter)
        assertEquals("会员充值", content.findViewById<TextView>(R.id.cj_pay_product_name).text.toString())
        // The stub yields three pay method rows.
        assertEquals(3, rows.itemCount)
        // Show style 6 gets the normal method adapter too.
        assertTrue(CounterServiceFactory.getMethodAdapterByStyle(activity, 6) is PaymentMethodAdapter)
    }
}
