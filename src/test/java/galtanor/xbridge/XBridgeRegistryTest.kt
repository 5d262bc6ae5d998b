package galtanor.xbridge

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.event.EventBus
import app.xbridge.XBridgeRegistry
import com.android.ttcjpaysdk.base.framework.event.GaltaNorConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pay.event.FacePlusEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XBridgeRegistryTest {
    private lateinit var activity: CJPayH5Activity
    private val answers = ArrayList<Pair<Boolean, Map<String, Any>>>()
    private val opened = ArrayList<H5ParamBuilder>()
    private val callback = object : ICJPayXBridgeCallback {
        override fun success(data: MutableMap<String, Any>) {
            answers.add(true to data)
        }

        override fun fail(data: MutableMap<String, Any>) {
            answers.add(false to data)
        }
    }
    private val h5Service = object : ICJPayH5Service {
        override fun startH5CashDesk(builder: H5ParamBuilder) {}
        override fun startH5(builder: H5ParamBuilder) {
            opened.add(builder)
        }
    }

    @Before
    fun openPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CJPayH5Activity::class.java)
            .putExtra("url", "https://cashier.pay-api.example/wallet")
        activity = Robolectric.buildActivity(CJPayH5Activity::class.java, intent).create().get()
    }

    @After
    fun removeService() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
    }

    private fun call(name: String, params: JSONObject) {
        XBridgeRegistry.call(activity.jsbBridge, name, params, callback)
    }

    private fun post(event: app.event.Event) {
        EventBus.post(event)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageCallByNameIsAnsweredByTheMethodOfThatName() {
        call("ttcjpay.isAppInstalled", JSONObject().put("open_url", "weixin://"))
        assertEquals(true, answers.single().first)
        assertEquals(0, (answers.single().second["data"] as JSONObject).getInt("installed"))
    }

    @Test
    fun unknownNameAndNameWithoutHandlerFail() {
        call("ttcjpay.nothing", JSONObject())
        call("ttcjpay.getSettings", JSONObject())
        assertEquals(listOf("method not found: ttcjpay.nothing", "no handler for ttcjpay.getSettings"),
            answers.filter { !it.first }.map { it.second["msg"] })
    }

    @Test
    fun faceppOpensTheFacePageAndAnswersOnceTheBulletFaceDataArrives() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, h5Service)
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face").put("return_url", "r"))
        assertEquals("https://cashier.pay-api.example/face", opened.single().url)
        post(GaltaNorConfirmAfterGetFaceDataEvent(source = 1000))
        assertEquals(0, answers.size)
        post(GaltaNorConfirmAfterGetFaceDataEvent(source = 1003))
        post(FacePlusEvent("face_plus_from_bullet"))
        assertEquals(listOf(true to mapOf<String, Any>("code" to 0)), answers)
    }

    @Test
    fun faceppLeftOnTheBulletPageFails() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, h5Service)
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face"))
        post(FacePlusEvent("face_plus_from_h5"))
        post(FacePlusEvent("face_plus_from_bullet"))
        assertEquals(listOf(false to emptyMap<String, Any>()), answers)
    }

    @Test
    fun faceppWithoutUrlOrWithoutTheH5ServiceFails() {
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face"))
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, h5Service)
        call("ttcjpay.facepp", JSONObject())
        assertEquals(listOf("fail", "fail"), answers.filter { !it.first }.map { it.second["msg"] })
        assertEquals(0, opened.size)
    }
}
