/*
 * Carries the inputs for opening a payment and works out from them how it was launched. A
 * non-empty payInfo string marks a third-party-app launch. Failing that, a non-empty token marks a
 * browser launch. payType decides what targetAppId and getParam read: either the JSON parsed from
 * payInfo into PayParams, or the plain params map.
 */
package pay.core

import cashier.util.*
import java.io.Serializable
import org.json.JSONObject

class JalneRaBean(
    var params: Map<String, String>? = HashMap(),
    var hostInfo: ActionInfo = ActionInfo(),
    var mode: Int = 0,
    var rooterCreateTime: String = "",
    var coldStart: String = "",
    var nickName: String = "",
    var avatar: String = "",
    var bindPhone: String = "",
    var dypayVersion: String = "",
    var token: String = "",
    var paySource: String = "",
    var payInfo: String = ""
) : Serializable {
    var bizType: Int = 0
    var bindInfo: String? = null
    private var parsedInfo: PayParams? = null
    private var cachedJson: JSONObject? = null

    /**
     * Only third-party-app launches carry an appId, taken from the parsed pay info or else an
     * empty string. Every other type, unknown included, yields the fixed value "browser".
     */
    val targetAppId: String
        get() {
            if (payType == OpenType.TYPE_THIRD_APP) {
                return getParsedInfo()?.appId ?: ""
            }
            return "browser"
        }

    /**
     * Copies seven string fields out of the JSON, where optString gives an empty string for a
     * missing key. A null JSON gives null.
     */
    fun parseInfo(json: JSONObject?): PayParams? {
        if (json != null) {
            val netParams = PayParams()
            netParams.paySource = json.optString("pay_source")
            netParams.token = json.optString("token")
            netParams.dypayVersion = json.optString("dypay_version")
            netParams.version = json.optString("version")
            netParams.appName = json.optString("appName")
            netParams.pkgName = json.optString("pkgName")
            netParams.appId = json.optString("appId")
            return netParams
        }
        return null
    }

    fun getParsedInfo(): PayParams? {
        return parsedInfo ?: parseInfo(this.payJson)
    }

    val payJson: JSONObject?
        get() {
            return cachedJson ?: parseJson(this.payInfo)
        }

    /**
     * payInfo is checked before token, so payInfo "{...}" with token "abc" counts as third-party
     * app. Both empty gives unknown.
     */
    val payType: OpenType
        get() {
            if (payInfo.length > 0) {
                return OpenType.TYPE_THIRD_APP
            }
            if (token.length > 0) {
                return OpenType.TYPE_BROWSER
            }
            return OpenType.TYPE_UNKNOWN
        }

    /**
     * In third-party-app mode a missing key reads as an empty string, or null when the JSON is
     * absent. Otherwise the params map answers, and a null map gives null.
     */
    fun getParam(key: String): String? {
        if (payType == OpenType.TYPE_THIRD_APP) {
            return this.payJson?.optString(key)
        } else {
            val map = this.params
            return if (map != null) map[key] else null
        }
    }
}
