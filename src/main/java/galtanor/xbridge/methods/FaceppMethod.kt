package galtanor.xbridge.methods

import app.event.Event
import app.event.EventBus
import app.event.EventListener
import app.media.capture.JsbBridge
import app.xbridge.BaseXBridgeMethod
import org.json.JSONObject
import pay.event.FacePlusEvent
import com.android.ttcjpaysdk.base.framework.event.GaltaNorConfirmAfterGetFaceDataEvent
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.facepp")
class FaceppMethod : BaseXBridgeMethod(), EventListener {

    @JvmField
    val callbacks = hashMapOf<String, ICJPayXBridgeCallback>()

    override fun handle(bridge: JsbBridge, params: JSONObject, callback: ICJPayXBridgeCallback) {
        callbacks[name] = callback
        EventBus.register(this)
        super.handle(bridge, params, callback)
    }

    override fun listEvents(): Array<Class<out Event?>?>? =
        arrayOf(FacePlusEvent::class.java, GaltaNorConfirmAfterGetFaceDataEvent::class.java)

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
