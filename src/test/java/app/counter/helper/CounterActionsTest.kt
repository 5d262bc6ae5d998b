/*
 * Drives DialogActionListener and ClickListenerFactory on a real counter opened through
 * EMPaySdk.pay and the shared pay server from EMPaySdkTest. setUp readies the server and
 * initialises the SDK. It then registers an H5 service that records page requests into opened, and
 * answers the customer-service chat-link call. counter() opens the counter, then sets the app and
 * merchant ids on CounterDataHolder.actionInfo, which the chat-link request and H5 URLs are
 * expected to carry. Each test runs its action codes in order, because the last action finishes
 * the counter and the pay call then reports an error code through Result.
 */
package app.counter.helper

import android.app.Application
import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.View
import app.model.CounterDataHolder
import cashier.dialog.DialogFactory
import com.alralin.empay.EMPaySdk
import com.alralin.empay.EMPaySdkTest
import com.alralin.empay.EMPaySdkTest.Companion.openedCounter
import com.alralin.empay.EMPaySdkTest.Companion.payServer
import com.alralin.empay.EMPaySdkTest.Companion.server
import com.alralin.empay.EMPaySdkTest.Companion.waitFor
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.bytedance.sdk.djx.OkHttpPayNetWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLDecoder
import java.time.Duration

/** The counter's dialog buttons: what each action type does to the counter, the host's result code and the H5 pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterActionsTest {
    private val opened = mutableListOf<H5ParamBuilder>()

    @Before
    fun setUp() {
        // Evaluated only for its effect; the value is discarded.
        payServer
        EMPaySdk.init(RuntimeEnvironment.getApplication(), EMPaySdkTest.HostConfig(OkHttpPayNetWork()))
        // After cashier init, so the pages opened are recorded instead of shown.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, object : ICJPayH5Service {
            override fun startH5CashDesk(builder: H5ParamBuilder) { opened += builder }
            override fun startH5(builder: H5ParamBuilder) { opened += builder }
        })
        // The link_chat_url in this answer is the URL the customer-service action later opens as
        // an H5 page.
        server.answer("gateway-u/tp.customer.get_link_chat_url", """{"response":{"code":"UM0000","link_chat_url":"https://chat.example/c1"}}""")
    }

    @After
    fun tearDown() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
    }

    /**
     * The ids are set after the counter opens, so the actions below read them from actionInfo.
     */
    private fun counter() = openedCounter().also {
        CounterDataHolder.actionInfo.appId = "app-1"
        CounterDataHolder.actionInfo.merchantId = "mer-1"
    }

    /**
     * A plain shown Dialog whose isShowing tells whether an action dismissed it.
     */
    private fun shownDialog(counter: android.app.Activity) = Dialog(counter).apply { show() }

    /**
     * Every recorded chat-link request; tests note the count before an action to find the request
     * it adds.
     */
    private fun chatRequests() = server.received().filter { it.path == "gateway-u/tp.customer.get_link_chat_url" }

    @Test
    fun dialogActionsReturnToConfirmOpenCustomerServiceAndCloseWithCode() {
        val result = EMPaySdkTest.Result()
        EMPaySdk.pay("combo_id=vip_month", result)
        val counter = counter()
        // The arrow opens the method list, so action 2 below has somewhere to return from.
        counter.findViewById<View>(R.id.cj_pay_payment_method_arrow).performClick()
        // The cashier's click gate opens again after 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNotNull(counter.findViewById(R.id.cj_pay_payment_method_recycler_view))

        val back = shownDialog(counter)
        // Action 2 dismisses the dialog and brings back the confirm page.
        DialogActionListener(null, 2, back, counter, null).onClick(View(counter))
        assertFalse(back.isShowing)
        assertNotNull(counter.findViewById(R.id.cj_pay_confirm))

        // Customer service keeps the dialog and opens the live chat the server names.
        val service = shownDialog(counter)
        // Index that the request from this action will take.
        val before = chatRequests().size
        DialogActionListener(null, 13, service, counter, null).onClick(View(counter))
        // The chat-link call is asynchronous, so this waits until the page is recorded.
        waitFor { opened.isNotEmpty() }
        assertTrue(service.isShowing)
        assertEquals("https://chat.example/c1", opened.single().url)
        assertTrue("merchant_id=mer-1" in URLDecoder.decode(chatRequests()[before].body, "UTF-8"))

        // Action 10 opens the given URL with service=120 and source=sdk appended as its query.
        DialogActionListener(null, 10, null, counter, "https://pay-api.example/help").onClick(View(counter))
        assertEquals("https://pay-api.example/help?service=120&source=sdk", opened.last().url)

        // Action 6 opens a page whose query is only the merchant and app ids from actionInfo.
        DialogActionListener(null, 6, null, counter, null).onClick(View(counter))
        assertEquals("merchant_id=mer-1&app_id=app-1", Uri.parse(opened.last().url).query)

        // Action 1 finishes the counter, and the pending pay call ends with error code 104.
        DialogActionListener(null, 1, null, counter, null).onClick(View(counter))
        assertTrue(counter.isFinishing)
        waitFor(result::done)
        assertEquals(104, result.error!!.first)
    }

    @Test
    fun clickListenerFactoryCodesAndCustomerServiceForTheCountersMerchant() {
        val result = EMPaySdkTest.Result()
        EMPaySdk.pay("combo_id=vip_year", result)
        val counter = counter()
        val before = chatRequests().size
        // A real DialogFactory dialog, so that action 3 has a shown dialog to dismiss.
        val dialog = DialogFactory.create(DialogFactory.newBuilder(counter).setTitleText("支付失败").setSingleText("知道了"))
        dialog.show()
        var preClicks = 0
        // Counts onPreClick; each of the two listeners below calls it once.
        val callback = object : ClickListenerFactory.ClickCallback { override fun onPreClick() { preClicks++ } }

        // Code 13 with no dialog still requests the chat link with the counter's app and merchant
        // ids.
        ClickListenerFactory.createClickListener(13, null, counter, callback).onClick(View(counter))
        waitFor { opened.isNotEmpty() }
        val chat = URLDecoder.decode(chatRequests()[before].body, "UTF-8")
        assertTrue("app_id=app-1" in chat && "merchant_id=mer-1" in chat)

        // Code 3 dismisses the given dialog and finishes the counter, and the pay call ends with
        // error code 113.
        ClickListenerFactory.createClickListener(3, dialog, counter, callback).onClick(View(counter))
        assertEquals(2, preClicks)
        assertFalse(dialog.isShowing)
        assertTrue(counter.isFinishing)
        waitFor(result::done)
        assertEquals(113, result.error!!.first)
    }
}
