/*
 * Forwards the page's choose-image and upload-image calls to CameraBridgeHelper with an
 * ActivityHolder built around the JSB callback. The choose call turns null strings into empty
 * ones; the upload call passes most values as they are.
 */
package app.media.capture

import android.app.Activity
import galtanor.keep.listener.ActivityHolder
import galtanor.keep.listener.BridgeResult
import org.json.JSONObject
import pay.sdk.h5.core.base.bridge.JsbCallback
import pay.sdk.h5.core.base.bridge.result.JsbResult

/**
 * JSB 的选图 / 上传图片：交给 CameraBridgeHelper，结果 {code, msg, data} 答复页面
 */
object MediaHandler {

    fun chooseMedia(callback: JsbCallback, cameraType: String?, sourceType: String?, compressSize: Int, saveToDcim: String?) {
        CameraBridgeHelper.handleChooseImage(holder(callback), cameraType ?: "", sourceType ?: "", compressSize, saveToDcim ?: "")
    }

    fun uploadMedia(callback: JsbCallback, filePath: String?, header: String?, params: String?, publicKey: String?,
                    isecKey: String?, compressLimit: Int, url: String?) {
        CameraBridgeHelper.handleUploadImage(holder(callback), filePath, header, params, publicKey ?: "", isecKey ?: "", compressLimit, url)
    }

    private fun holder(callback: JsbCallback): ActivityHolder = object : ActivityHolder {
        // The callback's context must be an Activity; any other context makes this cast throw.
        override fun getActivity(): Activity = callback.context as Activity

        override fun addCallback(result: BridgeResult) {
            val json = JSONObject()
            json.put("code", result.getCode())
            json.put("msg", result.msg)
            json.put("data", result.getData() ?: JSONObject())
            // The outer result is always success; the helper's own outcome travels in the inner
            // code and msg.
            callback.sendResult(JsbResult.success(json))
        }
    }
}
