/*
 * Serves the ttcjpay.facepp bridge call by opening a face-check H5 page through ICJPayH5Service,
 * then answers the caller once an EventBus event marked as from bullet arrives. handle stores the
 * callback and registers this object for events before starting the page. onEvent reports success
 * on GaltaNorConfirmAfterGetFaceDataEvent and failure with an empty map on FacePlusEvent,
 * unregistering after either.
 */
package galtanor.xbridge.methods

import app.event.Event
import app.event.EventBus
import app.event.EventListener
import app.media.capture.JsbBridge
import app.xbridge.BaseXBridgeMethod
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import org.json.JSONObject
import pay.event.FacePlusEvent
import com.android.ttcjpaysdk.base.framework.event.GaltaNorConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.facepp")
class FaceppMethod : BaseXBridgeMethod(), EventListener {

    @JvmField
    val callbacks = hashMapOf<String, ICJPayXBridgeCallback>()

    /** 与 H5 的 ttcjpay.facepp 一样打开刷脸页，但标为 bullet 来源：本方法只认 bullet 来源的事件 */
    override fun handle(bridge: JsbBridge, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        val url = params.optString("url")
        // A missing H5 service or an empty url fails at once with code 1, before any callback is
        // stored or listener registered.
        if (service == null || url.isEmpty()) {
            callback.fail(hashMapOf<String, Any>("code" to 1, "msg" to "fail"))
            return
        }
        callbacks[name] = callback
        // Registered before the page starts so the result event cannot arrive unheard; it stays
        // registered until a matching event comes back.
        EventBus.register(this)
        service.startH5(H5ParamBuilder().setContext(bridge.activity).setUrl(url)
            .setTitle(bridge.activity.getString(R.string.cj_pay_face_check)).setDisableH5History(true)
            .setEnterFrom("face_plus_from_bullet").setExtendParams(hashMapOf("return_url" to params.optString("return_url"))))
    }

    override fun listEvents(): Array<Class<out Event?>?>? =
        arrayOf(FacePlusEvent::class.java, GaltaNorConfirmAfterGetFaceDataEvent::class.java)

    /**
     * Events whose from-bullet check is false are ignored, leaving the callback pending and the
     * listener still registered.
     */
    override fun onEvent(event: Event) {
        if (event is GaltaNorConfirmAfterGetFaceDataEvent && event.isFromBullet()) {
            val dataMap = hashMapOf<String, Any>()
            dataMap["code"] = 0

            callbacks["ttcjpay.facepp"]?.success(dataMap)

            EventBus.unregister(this)
        }
        if (event is FacePlusEvent && event.isFromBullet) {
            val dataMap = hashMapOf<String, Any>()

            callbacks["ttcjpay.facepp"]?.fail(dataMap)

            EventBus.unregister(this)
        }
    }
}
