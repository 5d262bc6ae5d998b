package galtanor.counter.view

import android.app.Activity
import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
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
        val adapter = object : MethodBaseAdapter(context) {
            override fun getItemCount() = 0
            override fun getItemViewType(position: Int) = 0
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw UnsupportedOperationException()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }

        override fun getConfirmAdapter(context: Context?) = null
        override fun getConfirmWrapper(contentView: View?) = null
        override fun getMethodAdapter(context: Context?) = adapter
        override fun getMethodWrapper(contentView: View?) = null
    }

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
    private val registered = styles.map { services.getIService(it) }

    @After
    fun clear() {
        CounterDataHolder.counterResponseBean = null
        // The cashier's own styles stay registered for the other tests.
        styles.zip(registered).forEach { (style, service) -> restore(style, service) }
    }

    private fun <T> restore(style: Class<T>, service: Any?) = services.registerIService(style, style.cast(service))

    @Test
    fun methodPageComesFromTheShowStylesServiceElseTheNormalOne() {
        val context = RuntimeEnvironment.getApplication()
        val normal = Style(context)
        val fullScreen = Style(context)
        services.registerIService(ICJPayIntegratedNormalService::class.java, normal)
        services.registerIService(ICJPayIntegratedFullScreenService::class.java, fullScreen)
        services.registerIService(ICJPayIntegratedGameService::class.java, Style(context))

        assertSame(fullScreen.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 1))
        // The game style has no method page of its own, and no IM style is registered.
        assertSame(normal.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 2))
        assertSame(normal.adapter, CounterServiceFactory.getMethodAdapterByStyle(context, 4))
    }

    @Test
    fun cashDeskPayPageForWalletsOnTheirResultStylesOrWithoutTimeLimit() {
        counter("wx", 2, 30)
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("alipay", 1, 30)
        assertFalse(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("alipay", 1, 0)
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("qrcode", 3, 0)
        assertFalse(CashDeskStyleHelper.shouldShowCashDeskPay())
        counter("qrcode", 2, 30)
        assertTrue(CashDeskStyleHelper.shouldShowCashDeskPay())
    }

    @Test
    fun cashierInitRegistersTheNormalStyleForEveryShowStyle() {
        EMPaySdk.init(RuntimeEnvironment.getApplication(), EMPaySdkTest.HostConfig(OkHttpPayNetWork()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = LayoutInflater.from(activity).inflate(R.layout.cj_pay_view_integrated_confirm_normal, FrameLayout(activity), true)
        // The lite style (3) has no module of its own: its pages are the normal ones.
        assertTrue(CounterServiceFactory.getConfirmWrapperByStyle(content, 3) is ConfirmPayView)
        assertTrue(CounterServiceFactory.getConfirmAdapterByStyle(activity, 3) is ConfirmMethodAdapter)
        assertTrue(CounterServiceFactory.getMethodAdapterByStyle(activity, 6) is PaymentMethodAdapter)
    }
}
