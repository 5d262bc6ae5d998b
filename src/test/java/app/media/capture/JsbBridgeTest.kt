/*
 * Drives the cashier web page's JS bridge from outside. Each test builds a CJPayH5Activity and
 * calls a named bridge method through activity.registry.invoke, passing JSON parameters and a
 * callback id. It then reads the page's answer from the last script the WebView evaluated, of the
 * form onResult(id, json). Anything handed to the host arrives through the observer installed on
 * GaltaNorCallBackCenter in @Before and is collected into hostResults, monitors and events.
 * Services the bridge needs are registered per test on CJPayServiceManager and set back to null in
 * @After, because both registries are process-wide.
 */
package app.media.capture

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.android.ttcjpaysdk.base.h5.CJPayH5Service
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayOpenSchemeInterface
import org.robolectric.android.controller.ActivityController
import pay.core.ActionInfo
import java.net.URLEncoder
import app.alipay.pay.AlipayPaymentService
import app.crypto.CryptoManager
import app.settings.SettingsManager
import app.ui.animation.CashierUrlProvider
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayOCRService
import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.base.service.ICJPayThirdPartyPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintStateCallback
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintSwitchCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pay.core.GaltaNorCallBackCenter
import standin.StandInServer
import java.io.File
import java.lang.ref.WeakReference
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsbBridgeTest {
    /**
     * The controller is kept so tests can move the page through start and resume, which is when
     * calls that leave the page, such as login and WeChat H5 pay, answer.
     */
    private lateinit var page: ActivityController<CJPayH5Activity>
    private lateinit var activity: CJPayH5Activity
    private val hostResults = ArrayList<TTCJPayResult>()
    private val monitors = ArrayList<String>()
    private val events = ArrayList<String>()

    @Before
    fun openPage() {
        GaltaNorCallBackCenter.getInstance().setObserver(object : TTCJPayObserver {
            override fun onEvent(name: String?, params: MutableMap<String, String>?) {
                events.add("$name $params")
            }
            override fun onMonitor(name: String?, code: Int, json: JSONObject?) {
                monitors.add("$name $json")
            }
            override fun onPayCallback(result: TTCJPayResult?) {
                // result!! expects the host's pay callback never to get null in these tests.
                hostResults.add(result!!)
            }
            override fun onWebViewInit(webRef: WeakReference<WebView>?) {}
        })
        app.device.ActivityStack.activityStack?.clear() // pages left open by other tests stay out of finishAll
        // The path of this URL is what the deviceInfo test finds in the reported event.
        val intent = Intent(RuntimeEnvironment.getApplication(), CJPayH5Activity::class.java)
            .putExtra("url", "https://cashier.pay-api.example/wallet")
        // Only create() runs, so the page is not resumed; tests waiting for a return call start()
        // and resume() themselves.
        page = Robolectric.buildActivity(CJPayH5Activity::class.java, intent).create()
        activity = page.get()
    }

    @After
    fun closePage() {
        // Clears the observer, the scheme callback and the five services tests register here, so
        // none reach the next test.
        GaltaNorCallBackCenter.getInstance().setObserver(null)
        GaltaNorCallBackCenter.getInstance().setOpenSchemeCallback(null)
        CJPayServiceManager.getInstance().registerIService(ICJPayFingerprintService::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayAliPaymentService::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayThirdPartyPaymentService::class.java, null)
        CJPayServiceManager.getInstance().registerIService(ICJPayOCRService::class.java, null)
    }

    /** Calls the bridge method as the page does and returns the page's answer for this call, if any. */
    private fun call(name: String, params: JSONObject, id: String = name): JSONObject? {
        // invoke itself returns nothing; answer() below reads what the page evaluated after the
        // looper has run.
        activity.registry.invoke(name, params.toString(), id)
        return answer(id)
    }

    private fun answer(id: String): JSONObject? {
        // Runs queued main-thread work so that an answer posted by the bridge has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last evaluated script is visible, so an answer followed by any other script is
        // not found.
        val js = shadowOf(activity.webView).lastEvaluatedJavascript ?: return null
        // JSONObject.quote wraps the id in double quotes: for id login the head is
        // onResult("login", and a script for any other id gives null.
        val head = "onResult(" + JSONObject.quote(id) + ","
        if (!js.contains(head)) return null
        // Whatever follows the head, with the closing parenthesis removed, is parsed as the answer
        // object.
        return JSONObject(js.substringAfter(head).removeSuffix(")"))
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to five seconds, idling the looper every 20 ms, for answers produced off
        // the main thread; on timeout it returns quietly and the following assertion fails.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun closeCallbackHandsTheServiceResultToTheHost() {
        // Service 200 with code 2 must reach the host as result code 102, with the data string
        // parsed into callBackInfo.
        call("ttcjpay.closeCallback", JSONObject().put("service", "200").put("code", "2").put("data", "{\"order_no\":\"o1\"}"))

        assertEquals(102, hostResults.last().code)
        assertEquals("o1", hostResults.last().callBackInfo["order_no"])
    }

    @Test
    fun closeCallbackOfAnotherServiceClosesEveryCashierPage() {
        // A second page opened from the same intent sits under this one; the withdraw service must
        // finish both and report 106 to the host.
        val under = Robolectric.buildActivity(CJPayH5Activity::class.java, activity.intent).create().get()
        call("ttcjpay.closeCallback", JSONObject().put("service", "withdraw").put("code", "0"))

        assertEquals(106, hostResults.last().code)
        assertTrue(under.isFinishing && activity.isFinishing)
    }

    @Test
    fun closeCallbackAfterOpeningAnAccountClosesTheWebPages() {
        // No code is given, yet the page must still finish.
        call("ttcjpay.closeCallback", JSONObject().put("service", "openAccount"))

        assertTrue(activity.isFinishing)
    }

    @Test
    fun alipayAuthWithoutItsServiceFails() {
        // With no Alipay service registered, the failure code 1 sits at the answer's top level,
        // not inside data.
        val answer = call("ttcjpay.authAlipay", JSONObject().put("infoStr", "apiname=auth"))!!

        assertEquals(1, answer.getInt("code"))
    }

    @Test
    fun bankCardPageWithoutExtraParamsAsksTheHost() {
        // Only params is given, so the bridge asks the host with code 112 instead of opening a
        // page.
        call("ttcjpay.goMyBankCard", JSONObject().put("params", "{\"merchant_id\":\"m1\"}"))

        assertEquals(112, hostResults.last().code)
    }

    @Test
    fun switchingFingerprintPaymentOnAnswersTheServiceResult() {
        CJPayServiceManager.getInstance().registerIService(ICJPayFingerprintService::class.java, object : ICJPayFingerprintService {
            override fun openFingerprint(context: Context?, uid: String?, callback: ICJPayFingerprintSwitchCallback, hostInfo: JSONObject?,
                                         memberBizOrderNo: String?, verifyType: String?, verifyInfo: JSONObject?, source: String?) {
                // The fake service's second flag is true only when the host info it gets has
                // merchant_id m1, so the answer also proves merchantId is forwarded under that
                // key.
                callback.onResult(true, hostInfo?.optString("merchant_id") == "m1", "", 0)
            }
            override fun closeFingerprint(context: Context?, uid: String?, hostInfo: JSONObject?, callback: ICJPayFingerprintSwitchCallback?) {}
            override fun queryFingerprintState(context: Context?, uid: String?, callback: ICJPayFingerprintStateCallback?, hostInfo: JSONObject?) {}
        })

        // open is the string "1"; the answer's data is expected to say the state is now "1" with
        // code "0" and a fixed message.
        val data = call("ttcjpay.switchBioPaymentState", JSONObject().put("open", "1").put("uid", "u1").put("merchantId", "m1").put("appId", "a1"))!!
            .getJSONObject("data")

        assertEquals("0", data.getString("code"))
        assertEquals("1", data.getString("bioPaymentState"))
        assertEquals("指纹支付已开启", data.getString("msg"))
    }

    @Test
    fun vipInfoIsFalseUntilTheAccountIsVip() {
        // Nothing in this setup marks the account as VIP, so is_vip is false.
        val data = call("ttcjpay.vipInfo", JSONObject())!!.getJSONObject("data")

        assertFalse(data.getBoolean("is_vip"))
    }

    @Test
    fun uploadingAFileFromTheAppsPrivateDataIsRefused() {
        // A file under filesDir, the app's private storage, with a name that looks like an image.
        val secret = File(activity.filesDir, "token.jpg").apply { writeText("secret") }

        val data = call("ttcjpay.uploadMedia", JSONObject().put("file_path", secret.path).put("url", "https://cashier.pay-api.example/upload"))!!
            .getJSONObject("data")

        // The path check refuses it and answers code 1 with a fixed message inside data.
        assertEquals(1, data.getInt("code"))
        assertEquals("invalid file path", data.getString("msg"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onlyAnImageIsUploadedFromOutsideThePrivateData() {
        // Writing to external storage in Robolectric needs this permission granted to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val notes = File(Environment.getExternalStorageDirectory(), "notes.txt").apply { writeText("notes") }
        val photo = File(Environment.getExternalStorageDirectory(), "card.png")
        // A real 2x2 PNG is written, which native graphics mode allows, so the bridge sees valid
        // image bytes.
        photo.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The file name serves as callback id, so each of the three calls to the same method is
        // read back as its own answer.
        val upload = { file: File -> call("ttcjpay.uploadMedia", JSONObject().put("file_path", file.path)
            .put("url", "https://cashier.pay-api.example/upload"), file.name)!!.getJSONObject("data") }

        // A text file is refused, and so is a .png name that does not exist, so neither the
        // extension nor the path alone is enough.
        assertEquals("invalid file path", upload(notes).getString("msg"))
        assertEquals("invalid file path", upload(File(notes.parentFile, "gone.png")).getString("msg"))
        // Only the existing PNG outside private data answers code 0.
        assertEquals(0, upload(photo).getInt("code"))
    }

    @Test
    fun encryptedValueDecryptsBackThroughTheBridge() {
        // The encrypt answer nests the cipher text at data.data.value.
        val encrypted = call("ttcjpay.encrypt", JSONObject().put("data", "6222020202020202").put("public_key", "page-key"))!!
            .getJSONObject("data").getJSONObject("data").getString("value")

        // decrypt gets no key and must return the card number with code 0.
        val decrypted = call("ttcjpay.decrypt", JSONObject().put("data", encrypted))!!.getJSONObject("data")

        assertEquals(0, decrypted.getInt("code"))
        assertEquals("6222020202020202", decrypted.getJSONObject("data").getString("value"))
    }

    @Test
    fun pageRequestIsSentFromH5AndAnsweredWithTheResponse() {
        // The server answers from stubs/data and records each request it receives for inspection.
        val server = StandInServer.start(File("stubs/data"))
        try {
            server.answer("jsb/balance", "{\"balance\":120}")
            var answer: JSONObject? = null
            // invoke is called directly rather than through call(), since this answer comes later
            // and must be polled.
            activity.registry.invoke("ttcjpay.request", JSONObject().put("url", server.baseUrl() + "/jsb/balance").put("method", "get")
                .put("params", "{}").put("header", "{}").toString(), "req")
            waitFor {
                // Matches on the quoted id "req" and takes what follows "req", as the answer
                // object.
                answer = shadowOf(activity.webView).lastEvaluatedJavascript?.takeIf { it.contains("\"req\"") }
                    ?.let { JSONObject(it.substringAfter("\"req\",").removeSuffix(")")) }
                answer != null
            }

            assertEquals(120, answer!!.getJSONObject("data").getInt("balance"))
            // The header lookup ignores case; the bridge must mark the request with x-from set to
            // H5.
            assertEquals("H5", server.received().last().headers.entries.first { it.key.equals("x-from", true) }.value[0])
        } finally {
            // The server is stopped even when the assertions fail.
            server.stop()
        }
    }

    @Test
    fun sendMonitorGoesToTheHostMonitor() {
        // category is passed as a JSON string; the host monitor must get the event name followed
        // by that data.
        call("ttcjpay.sendMonitor", JSONObject().put("event", "wallet_h5_page_error").put("category", "{\"page\":\"wallet\"}"))

        assertTrue(monitors.any { it.startsWith("wallet_h5_page_error") && it.contains("wallet") })
    }

    @Test
    fun ttpayAnswersTheHostsPayResultOnceAndReleasesIt() {
        val paid = ArrayList<String>()
        // The fake pay records sdk_info, service and the from tag, then answers code 0 at once.
        GaltaNorCallBackCenter.getInstance().setGeneralPay(IGeneralPay { _, sdkInfo, service, _, _, _, from, _, callback ->
            paid.add("$sdkInfo $service $from")
            callback.onResult(0, "{\"status\":\"success\"}")
        })

        // service goes in as the number 99 and reaches the pay as 99; from_h5 is added by the
        // bridge.
        val data = call("ttcjpay.ttpay", JSONObject().put("sdk_info", "{\"trade_no\":\"t1\"}").put("service", 99))!!.getJSONObject("data")

        assertEquals(0, data.getInt("code"))
        assertEquals(listOf("{\"trade_no\":\"t1\"} 99 from_h5"), paid)
        // After its one answer the bridge must clear generalPay from the callback center, so a
        // later pay cannot reuse it.
        assertNull(GaltaNorCallBackCenter.getInstance().generalPay)
    }

    @Test
    fun weChatH5PayOpensThePayPageAndAnswersWhenThePageIsBack() {
        // A real CJPayH5Service is registered so the bridge can open a new web page for the pay
        // URL.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, CJPayH5Service())

        // No answer is sent while the pay page is open.
        assertNull(call("ttcjpay.requestWXH5Payment", JSONObject().put("url", "https://wx.pay.example/pay?prepay_id=p1")
            .put("referer", "https://cashier.pay-api.example"), "wx"))

        val payPage = shadowOf(activity).nextStartedActivity
        // The bridge appends redirect_url, URL-encoded, built from the referer plus the result
        // path.
        assertEquals("https://wx.pay.example/pay?prepay_id=p1&redirect_url="
            + URLEncoder.encode("https://cashier.pay-api.example/ttcjpay/wxh5pay/result"), payPage.getStringExtra("url"))
        // Resuming the original page is what makes the bridge answer code 0.
        page.start().resume()
        assertEquals(0, answer("wx")!!.getInt("code"))
    }

    @Test
    fun loginAsksTheHostAndAnswersThePageWhenItIsBack() {
        // Login also answers nothing at first and tells the host with code 108.
        assertNull(call("ttcjpay.login", JSONObject(), "login"))
        assertEquals(108, hostResults.last().code)

        page.start().resume()
        assertEquals(0, answer("login")!!.getInt("code"))
    }

    @Test
    fun deviceInfoAnswersDeviceAndHostRiskInfoAndTheCallIsReported() {
        // ActionInfo is shared, so deviceId is set back in finally.
        ActionInfo.deviceId = "d1"
        // Entries of the host's risk info are copied into the answer next to the device fields.
        activity.hostInfo.riskInfo["risk_token"] = "r1"
        try {
            val data = call("ttcjpay.deviceInfo", JSONObject())!!.getJSONObject("data")

            assertEquals("d1", data.getString("device_id"))
            assertEquals("android", data.getString("device_platform"))
            assertEquals("r1", data.getString("risk_token"))
            // The invoke report must name both the method and the page URL's path.
            assertTrue(events.any { it.startsWith("wallet_rd_jsb_invoke") && it.contains("ttcjpay.deviceInfo") && it.contains("/wallet") })
        } finally {
            ActionInfo.deviceId = ""
        }
    }

    @Test
    fun openPageHandsASchemeToTheHostAndLogsThatItWasRegistered() {
        val opened = ArrayList<String>()
        // The host's scheme callback receives the URL exactly as given.
        GaltaNorCallBackCenter.getInstance().setOpenSchemeCallback(TTCJPayOpenSchemeInterface { opened.add(it) })

        call("ttcjpay.openPage", JSONObject().put("goto_type", "1").put("url", "wallet://recharge"))

        assertEquals(listOf("wallet://recharge"), opened)
        // The open-scheme monitor must carry is_register 0 in its JSON.
        assertTrue(monitors.any { it.startsWith("wallet_rd_open_scheme") && it.contains("\"is_register\":0") })
    }

    @Test
    fun thirdPartyPayGoesThroughTheAlipayChannelAndAnswersItsResult() {
        // The real Alipay channel is registered, so its own failure path is what the test checks.
        CJPayServiceManager.getInstance().registerIService(ICJPayThirdPartyPaymentService::class.java, AlipayPaymentService())
        // The Alipay SDK may reach for its servers: this test may contact no real host.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes so that the test framework keeps working; only
            // outgoing connects are filtered.
            override fun checkPermission(perm: Permission?) {}
            override fun checkConnect(host: String?, port: Int) {
                if (host != "127.0.0.1" && host != "localhost") throw SecurityException("no network: $host")
            }
        })
        try {
            // pay_type and sdk_info travel inside a JSON string under data.
            call("ttcjpay.pay", JSONObject().put("data", """{"pay_type":2,"sdk_info":{"appid":"2021","order_string":"app_id=2021&sign=abc"}}"""), "pay")
            var answer: JSONObject? = null
            // The answer is polled with waitFor rather than read once after a single idle.
            waitFor { answer = answer("pay"); answer != null }

            // Alipay is not installed here: the channel reports a failure (1) to the page and the host's result
            assertEquals(1, answer!!.getJSONObject("data").getInt("code"))
            // The same failure code is kept as the callback center's payResult.
            assertEquals(1, GaltaNorCallBackCenter.getInstance().payResult.code)
        } finally {
            // The security manager is process-wide and is removed even when the call throws.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun signAlipayAnswersTheSignResultForThePagesMerchant() {
        // merchantId and appId come from the page's host info, not from the call's parameters.
        activity.hostInfo.merchantId = "m1"
        activity.hostInfo.appId = "a1"
        CJPayServiceManager.getInstance().registerIService(ICJPayAliPaymentService::class.java,
            ICJPayAliPaymentService { _, signParams, merchantId, appId, callback -> callback.onResult(0, "$signParams $merchantId $appId") })

        val data = call("ttcjpay.signAlipay", JSONObject().put("sign_params", "biz=sign"))!!.getJSONObject("data")

        assertEquals(0, data.getInt("code"))
        // The fake joins its inputs, so the message proves all three reached the service.
        assertEquals("biz=sign m1 a1", data.getString("msg"))
    }

    @Test
    fun cardListComponentOpensTheCardListPageOfTheGivenMerchant() {
        // A real CJPayH5Service lets the component open a web page.
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service::class.java, CJPayH5Service())

        // The CardList id builds the card list URL from the base URL plus the given merchant and
        // app ids.
        call("ttcjpay.CJUIComponent", JSONObject().put("id", "CardList").put("merchant_id", "m1").put("app_id", "a1"))

        assertEquals(CashierUrlProvider.getBaseUrl() + "/usercenter/cards?merchant_id=m1&app_id=a1",
            shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun cardOcrAnswersOnlyWhenTheOcrServiceIsRegistered() {
        // Without an OCR service the call gets no answer at all.
        assertNull(call("ttcjpay.ocr", JSONObject().put("type", "card"), "ocr0"))
        CJPayServiceManager.getInstance().registerIService(ICJPayOCRService::class.java, object : ICJPayOCRService {
            override fun startOCRForIdCard(activity: Activity?, merchantId: String?, appId: String?, compressSize: Int, trackBaseParam: String?,
                                           extParams: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack?) {}
            override fun startOCR(activity: Activity?, merchantId: String?, appId: String?, rule: String?, trackBaseParam: String?,
                                  extParams: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack) {
                // The service reports type "0" and card_input_type 1; the answer's type of 1
                // therefore comes from card_input_type, and its data is the recognized number.
                callback.onResult(JSONObject().put("type", "0").put("result", "6222020202020202").put("card_input_type", 1).toString(), null)
            }
        })

        val data = call("ttcjpay.ocr", JSONObject().put("type", "card"), "ocr1")!!.getJSONObject("data")

        assertEquals(0, data.getInt("code"))
        assertEquals("6222020202020202", data.getString("data"))
        assertEquals(1, data.getInt("type"))
    }

    @Test
    fun abTestAnswersTheExperimentValueFromTheSettings() {
        // The settings store is reached through this app context.
        ActionInfo.context = RuntimeEnvironment.getApplication()
        // Experiments are read from ab_settings_libra, a JSON string keyed by experiment name.
        SettingsManager.getInstance().putSetting("ab_settings_libra", JSONObject().put("cashier_style", "new").toString())
        try {
            val data = call("ttcjpay.abTest", JSONObject().put("ab_setting_key", "cashier_style").put("isExposure", "0"))!!.getJSONObject("data")

            assertEquals("new", data.getString("ab_setting_value"))
        } finally {
            // Reset to an empty string so the stored experiment does not reach other tests.
            SettingsManager.getInstance().putSetting("ab_settings_libra", "")
        }
    }

    @Test
    fun aPhotoTakenForThePageIsReadBackEncryptedForUpload() {
        // With the camera permission granted, chooseMedia starts the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertNull(call("ttcjpay.chooseMedia", JSONObject().put("source_type", "camera"), "photo"))
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // Acts as the camera: the newest file in caijing/images, which the capture was given, is
        // filled with the text photo.
        activity.getExternalFilesDir("caijing/images")!!.listFiles()!!.maxByOrNull { it.lastModified() }!!.writeText("photo")
        // Returning RESULT_OK to the activity lets the pending call answer with the file path.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val chosen = answer("photo")!!.getJSONObject("data")
        assertEquals(0, chosen.getInt("code"))
        val path = chosen.getJSONObject("data").getString("filePath")

        // With public_key the answer holds the url and the file content encrypted, instead of a
        // plain upload.
        val upload = call("ttcjpay.uploadMedia", JSONObject().put("file_path", path).put("public_key", "page-key")
            .put("url", "https://cashier.pay-api.example/upload"))!!.getJSONObject("data").getJSONObject("data")

        assertEquals("https://cashier.pay-api.example/upload", upload.getString("url"))
        // The content decrypts with source jsb and an empty field back to the written text.
        assertEquals("photo", CryptoManager.decrypt(upload.getString("data"), "jsb", ""))
    }

    @Test
    fun cancelledVideoRecordingIsAnsweredOnlyAsCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertNull(call("ttcjpay.chooseMedia", JSONObject().put("source_type", "video"), "video"))
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        // The capture is cancelled instead of returning a file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)

        // A cancelled recording answers only code -1 inside data.
        assertEquals(-1, answer("video")!!.getJSONObject("data").getInt("code"))
    }

    @Test
    fun pageLogGoesToTheHostButAnExperimentExposureDoesNot() {
        // The params string is parsed into a map, so the host event reads button=pay.
        call("ttcjpay.sendLog", JSONObject().put("event", "wallet_h5_click").put("params", "{\"button\":\"pay\"}"))
        call("ttcjpay.sendLog", JSONObject().put("event", "exposureLibraExperiment").put("params", "{\"libraExperimentKey\":\"cashier_style\"}"))

        assertTrue(events.any { it.startsWith("wallet_h5_click") && it.contains("button=pay") })
        // Experiment exposure logs never reach the host's events.
        assertFalse(events.any { it.startsWith("exposureLibraExperiment") })
    }
}
