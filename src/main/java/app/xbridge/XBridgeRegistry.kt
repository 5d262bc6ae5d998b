/*
 * Dispatches page calls by name to a fixed set of XBridge method objects. The table is built once,
 * keyed by each object's @XBridgeMethod name. Unknown names are answered with fail carrying code 1
 * and a message, and known ones go to that object's handle.
 */
package app.xbridge

import app.media.capture.JsbBridge
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import galtanor.xbridge.methods.*
import org.json.JSONObject

/**
 * XBridge 方法表：页面按桥方法名（@XBridgeMethod）调用，找到的方法处理它；名字不在表里时答 fail
 */
object XBridgeRegistry {
    /**
     * associateBy keeps the last object for a repeated name, and an object without the annotation
     * is keyed "".
     */
    private val methods: Map<String, BaseXBridgeMethod> = listOf(
        AbTestMethod(), AlogMethod(), AuthAlipayMethod(), BioPaymentShowStateMethod(), ChooseMediaMethod(),
        CloseCallbackMethod(), DeviceInfoMethod(), EncryptMethod(), FaceVerificationMethod(), FaceppMethod(),
        GetPhoneInfoMethod(), GetSettingsMethod(), GoSettingsMethod(), IsAppInstalledMethod(), OcrMethod(),
        OpenAppBySchemeMethod(), SendDeviceInfoMethod(), SignAlipayMethod(), SwitchBioPaymentStateMethod(),
        TtpayMethod(), UploadMediaMethod(), VipInfoMethod()
    ).associateBy { it.name }

    fun call(bridge: JsbBridge, name: String, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val method = methods[name]
        if (method == null) {
            callback.fail(hashMapOf<String, Any>("code" to 1, "msg" to "method not found: $name"))
            return
        }
        method.handle(bridge, params, callback)
    }
}
