package jalnera.authorize

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alralin.empay.R
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindBytePayBean
import jalnera.authorize.data.OuterAuthorizePresenterImpl
import jalnera.authorize.presenter.AuthProtocolModel
import jalnera.authorize.view.OuterAuthorizeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pay.outer.authorize.AuthorizeViewHolder
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * Outer authorize: the bind-authorize query fills the popup; confirming needs the agreement ticked and
 * then binds BytePay with the same bind content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OuterAuthorizeTest {

    companion object {
        val server: StandInServer by lazy { StandInServer.start(File("stubs/data")) }
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        throw AssertionError("no answer")
    }

    @Test
    fun queryShowsAgreementThenBindCompletes() {
        server.pointHere("pay-api.example")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.cj_pay_activity_outer_authorize_layout, null)
        activity.setContentView(root)
        var authorize: GaltaNorBindAuthorizeBean? = null
        var bind: GaltaNorBindBytePayBean? = null
        val presenter = AuthProtocolModel()
        presenter.attachView(OuterAuthorizePresenterImpl(), object : OuterAuthorizeView {
            override fun getContext(): Context = activity
            override fun showLoading() {}
            override fun onFetchAuthProtocolSuccess(bean: GaltaNorBindAuthorizeBean?) { authorize = bean }
            override fun onAuthProtocolFail(errorCode: String?, errorMsg: String?) {}
            override fun onBindBytepaySuccess(bean: GaltaNorBindBytePayBean?) { bind = bean }
            override fun onBindBytepayFail(errorCode: String?, errorMsg: String?) {}
        })

        presenter.queryBindAuthorize(mapOf("bind_content" to "BC1"))
        waitFor { authorize != null }
        var confirmed: String? = null
        val popup = AuthorizeViewHolder(root.findViewById(R.id.cj_pay_outer_authorize_root), authorize!!,
            object : AuthorizeViewHolder.AuthorizeListener {
                override fun onConfirm(eventName: String) {
                    confirmed = eventName
                    presenter.bindBytePay(mapOf("bind_content" to "BC1"))
                }
                override fun onBack() {}
                override fun onAgreementClick(agreementName: String) {}
            })
        assertEquals("授权商户使用字节支付", root.findViewById<TextView>(R.id.cj_pay_outer_authorize_title).text.toString())
        assertTrue(root.findViewById<TextView>(R.id.cj_pay_outer_authorize_agreement_content).text.contains("《支付服务协议》"))

        // Not ticked: the hint shows and nothing is bound.
        root.findViewById<View>(R.id.cj_pay_outer_authorize_confirm_btn).performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.cj_pay_outer_authorize_toast).visibility)
        assertEquals(null, confirmed)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        root.findViewById<View>(R.id.cj_pay_outer_authorize_agreement_checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        root.findViewById<View>(R.id.cj_pay_outer_authorize_confirm_btn).performClick()
        waitFor { bind != null }
        assertEquals("同意并授权", confirmed)
        assertTrue(bind!!.isResponseOK() && bind!!.is_complete)
        popup.setLoading(false)
        val sent = server.received().filter { it.path.contains("gateway-u/") }.map { it.path.substringAfter("gateway-u/") }
        assertEquals(listOf("tp.customer.query_bind_authorize_info", "tp.customer.bind_bytepay"), sent.takeLast(2))
        assertTrue(server.received().last().body.contains("BC1"))
    }
}
