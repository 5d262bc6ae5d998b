/*
 * Checks that one galtanor_degrade setting entry maps a bdpay app and merchant to a galtanor pair,
 * and that it marks only balance withdraw for H5. setUp points the shared server at the pay host
 * and makes the Robolectric application the ActionInfo context. It then writes the setting and
 * registers an H5 service that records each builder instead of opening a page. tearDown undoes all
 * three, so later tests see the saved context and an empty setting. The test asks CashierDowngrade
 * which flows are degraded, runs the withdraw downgrade and reads the one recorded URL.
 */
package app.cashier.downgrade

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.settings.SettingsManager
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.ralrevel.aikan.AppStartTest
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
import pay.core.ActionInfo

/** Native cashier flows that the galtanor_degrade setting sends to the cashier's H5 pages. */
@RunWith(RobolectricTestRunner::class)
class CashierDowngradeTest {
    /**
     * Every H5ParamBuilder passed to either start method of the recording service, in call order.
     */
    private val opened = mutableListOf<H5ParamBuilder>()
    /**
     * ActionInfo.context as it was before setUp, put back in tearDown.
     */
    private var context: Context? = null

    @Before
    fun setUp() {
        AppStartTest.server.pointHere("pay-api.example")
        context = ActionInfo.context
        ActionInfo.context = RuntimeEnvironment.getApplication()
        // The entry sets is_balance_withdraw_use_h5 and gives no recharge flag, which is what the
        // assertions expect: withdraw degraded, recharge not.
        SettingsManager.getInstance().putSetting("galtanor_degrade",
            """[{"galtanor_merchant_id":"m-gn","galtanor_app_id":"a-gn","bdpay_merchant_id":"m-bd","bdpay_app_id":"a-bd","is_balance_withdraw_use_h5":true}]""")
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, object : ICJPayH5Service {
            override fun startH5CashDesk(builder: H5ParamBuilder) { opened += builder }
            override fun startH5(builder: H5ParamBuilder) { opened += builder }
        })
    }

    @After
    fun tearDown() {
        // Registering null removes the recording service, so it can't collect pages from other
        // tests.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
        SettingsManager.getInstance().putSetting("galtanor_degrade", "")
        ActionInfo.context = context
    }

    @Test
    fun degradedWithdrawOpensTheH5PageOfTheMappedMerchant() {
        val downgrade = CashierDowngrade.getInstance()
        // Lookup is by the bdpay ids, not by the galtanor ones they map to.
        assertTrue(downgrade.isWithdrawDegraded("a-bd", "m-bd"))
        assertFalse(downgrade.isRechargeDegraded("a-bd", "m-bd"))

        val info = ActionInfo().apply { appId = "a-bd"; merchantId = "m-bd" }
        info.riskInfo["device_id"] = "d1"
        downgrade.downgradeWithdraw(info)

        // single() fails the test if downgradeWithdraw opened no page or more than one.
        val url = Uri.parse(opened.single().url)
        assertEquals("/cashdesk_withdraw", url.path)
        // The URL carries the galtanor pair that the setting maps a-bd/m-bd to.
        assertEquals("a-gn", url.getQueryParameter("app_id"))
        assertEquals("m-gn", url.getQueryParameter("merchant_id"))
        // risk_info is NO_WRAP Base64 of a JSON object holding the device_id set on the
        // ActionInfo, plus a business_id of "25" added on the way.
        val risk = JSONObject(String(Base64.decode(url.getQueryParameter("risk_info"), Base64.NO_WRAP)))
        assertEquals("25", risk.getString("business_id"))
        assertEquals("d1", risk.getString("device_id"))
    }
}
