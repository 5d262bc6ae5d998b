/*
 * Calls XBridgeRegistry by method name against a created CJPayH5Activity's jsbBridge, recording
 * every success or fail answer in arrival order. Tests register their own H5, sign or fingerprint
 * services, or a host observer, through CJPayServiceManager and GaltaNorCallBackCenter. They then
 * check the answers, the intents started or the events reported. removeService unregisters all of
 * these after each test. Face verification answers arrive later through EventBus, so post idles
 * the main looper after each event before any assertion.
 */
package galtanor.xbridge

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.event.EventBus
import app.settings.SettingsManager
import app.xbridge.XBridgeRegistry
import com.android.ttcjpaysdk.base.framework.event.GaltaNorConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.android.ttcjpaysdk.base.h5.CJPayH5Service
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintStateCallback
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintSwitchCallback
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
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
import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter
import pay.event.FacePlusEvent
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XBridgeRegistryTest {
    private lateinit var activity: CJPayH5Activity
    /**
     * Each answer as (was it success, data map), in the order the bridge gave them.
     */
    private val answers = ArrayList<Pair<Boolean, Map<String, Any>>>()
    /**
     * Every builder passed to startH5; startH5CashDesk records nothing.
     */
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
        // Only created, not started, which is enough for its bridge to take calls.
        activity = Robolectric.buildActivity(CJPayH5Activity::class.java, intent).create().get()
    }

    @After
    fun removeService() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayAliPaymentService::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayFingerprintService::class.java, null)
        GaltaNorCallBackCenter.getInstance().setObserver(null)
    }

    private fun call(name: String, params: JSONObject) {
        XBridgeRegistry.call(activity.jsbBridge, name, params, callback)
    }

    private fun post(event: app.event.Event) {
        EventBus.post(event)
        // Runs whatever the subscribers posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageCallByNameIsAnsweredByTheMethodOfThatName() {
        call("ttcjpay.isAppInstalled", JSONObject().put("open_url", "weixin://"))
        assertEquals(true, answers.single().first)
        // The call succeeds even when nothing handles the scheme; installed is then 0.
        assertEquals(0, (answers.single().second["data"] as JSONObject).getInt("installed"))
    }

    @Test
    fun unknownNameFails() {
        call("ttcjpay.nothing", JSONObject())
        // An unknown name gets a fail answer whose msg names the method.
        assertEquals(listOf("method not found: ttcjpay.nothing"), answers.filter { !it.first }.map { it.second["msg"] })
    }

    @Test
    fun getSettingsAnswersTheSettingsHeld() {
        // SettingsManager needs this context to store settings.
        ActionInfo.context = RuntimeEnvironment.getApplication()
        // Settings are stored wrapped as data.settings; getSettings answers with the inner
        // settings object.
        SettingsManager.getInstance().storeSettingsJson(JSONObject().put("data", JSONObject().put("settings", JSONObject().put("h5_title", "收银台"))))
        call("ttcjpay.getSettings", JSONObject())
        assertEquals("收银台", (answers.single { it.first }.second["data"] as JSONObject).getString("h5_title"))
    }

    @Test
    fun faceppOpensTheFacePageAndAnswersOnceTheBulletFaceDataArrives() {
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, h5Service)
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face").put("return_url", "r"))
        assertEquals("https://cashier.pay-api.example/face", opened.single().url)
        // enterFrom marks this face page as opened from the bullet flow, matching the
        // FacePlusEvent posted below.
        assertEquals("face_plus_from_bullet", opened.single().enterFrom)
        post(GaltaNorConfirmAfterGetFaceDataEvent(source = 1000))
        // Face data with source 1000 gets no answer.
        assertEquals(0, answers.size)
        post(GaltaNorConfirmAfterGetFaceDataEvent(source = 1003))
        post(FacePlusEvent("face_plus_from_bullet"))
        // Source 1003 followed by the bullet FacePlusEvent gives exactly one success with code 0.
        assertEquals(listOf(true to mapOf<String, Any>("code" to 0)), answers)
    }

    @Test
    fun faceppFacePageLeftWithoutFaceDataFails() {
        // The cashier's own H5 service actually starts the H5 activity, which is what lets it be
        // destroyed below.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, CJPayH5Service())
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face"))
        // An event from "face_plus_from_h5" does not answer this call.
        post(FacePlusEvent("face_plus_from_h5"))
        // Builds the face page from the intent it started and destroys it, leaving without face
        // data.
        Robolectric.buildActivity(CJPayH5Activity::class.java, shadowOf(activity).nextStartedActivity).create().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving yields one fail with an empty map.
        assertEquals(listOf(false to emptyMap<String, Any>()), answers)
    }

    @Test
    fun faceppWithoutUrlOrWithoutTheH5ServiceFails() {
        // First call: url but no H5 service; second call: service but no url. Both fail with
        // "fail" and nothing opens.
        call("ttcjpay.facepp", JSONObject().put("url", "https://cashier.pay-api.example/face"))
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, h5Service)
        call("ttcjpay.facepp", JSONObject())
        assertEquals(listOf("fail", "fail"), answers.filter { !it.first }.map { it.second["msg"] })
        assertEquals(0, opened.size)
    }

    @Test
    fun openAppBySchemeOpensTheAppOfTheScheme() {
        call("ttcjpay.openAppByScheme", JSONObject().put("app_scheme", "alipays://platformapi/startapp"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("alipays://platformapi/startapp", started.dataString)
    }

    @Test
    fun signAlipayAnswersTheSignResultEvenWhenTheUserCancelled() {
        CJPayServiceManager.getInstance().registerIService(ICJPayAliPaymentService::class.java, object : ICJPayAliPaymentService {
            override fun independentSign(activity: Activity?, signParams: String?, merchantId: String?, appId: String?,
                                         callback: ICJPayAliPaymentService.OnSignResultCallback) {
                // Returns cancel code 6001 and echoes the sign params in the message.
                callback.onResult(6001, "cancel $signParams")
            }
        })
        call("ttcjpay.signAlipay", JSONObject().put("sign_params", "biz=1"))
        val data = answers.single { it.first }.second["data"] as JSONObject
        assertEquals(6001, data.getInt("code"))
        // The sign result is passed through as a success answer, code and message unchanged.
        assertEquals("cancel biz=1", data.getString("msg"))
    }

    @Test
    fun bioPaymentShowStateAsksTheFingerprintStateUnlessOnlyTheDeviceTypeIsWanted() {
        CJPayServiceManager.getInstance().registerIService(ICJPayFingerprintService::class.java, object : ICJPayFingerprintService {
            override fun openFingerprint(context: Context?, uid: String?, callback: ICJPayFingerprintSwitchCallback?, hostInfo: JSONObject?,
                                         memberBizOrderNo: String?, verifyType: String?, verifyInfo: JSONObject?, source: String?) {}
            override fun closeFingerprint(context: Context?, uid: String?, hostInfo: JSONObject?, callback: ICJPayFingerprintSwitchCallback?) {}
            override fun queryFingerprintState(context: Context?, uid: String?, callback: ICJPayFingerprintStateCallback, hostInfo: JSONObject?) {
                // Reports the fingerprint as on.
                callback.onGetState(true)
            }
        })
        call("ttcjpay.bioPaymentShowState", JSONObject().put("uid", "u1").put("onlyReturnDeviceType", true))
        call("ttcjpay.bioPaymentShowState", JSONObject().put("uid", "u1"))
        val data = answers.map { it.second["data"] as JSONObject }
        assertEquals(listOf("1", "1"), data.map { it.getString("show") })
        // With onlyReturnDeviceType the answer has no "open" key, so the fingerprint state is not
        // asked for; both answers carry show "1".
        assertEquals(listOf(false, true), data.map { it.has("open") })
    }

    @Test
    fun sendDeviceInfoReportsTheSceneToTheHost() {
        val events = ArrayList<Pair<String?, Map<String, String>?>>()
        // Captures every host event so the device info event can be picked out by name.
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String?, params: MutableMap<String, String>?) {
                events.add(name to params)
            }
            override fun onMonitor(name: String?, code: Int, json: JSONObject?) {}
            override fun onPayCallback(result: TTCJPayResult?) {}
            override fun onWebViewInit(webRef: WeakReference<WebView>?) {}
        })
        call("ttcjpay.sendDeviceInfo", JSONObject().put("scene", "bind_card"))
        // The scene from the call is reported under the "wallet_rd_device_info" event.
        assertEquals("bind_card", events.single { it.first == "wallet_rd_device_info" }.second!!["scene"])
    }

    @Test
    fun chooseMediaFromTheAlbumOpensTheAlbumPicker() {
        // Granted first, so choosing from the album goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        call("ttcjpay.chooseMedia", JSONObject().put("source_type", "album").put("compress_size", 100))
        // The album picker is started for a result with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
