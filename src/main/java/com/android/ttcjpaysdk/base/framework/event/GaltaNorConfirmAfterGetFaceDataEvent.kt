/*
 * Carries the result of a face capture (ticket, SDK data, face app id, two scene strings and an
 * integer source) and turns it into request parameters. Both public builders start from the same
 * three-key object made by getCommonFaceCheckParams, then add their own scene keys. The isFrom
 * checks compare source against fixed codes.
 */
package com.android.ttcjpaysdk.base.framework.event

import app.event.Event
import cashier.util.*
import com.android.ttcjpaysdk.base.json.CJPayObject
import org.json.JSONObject
import pay.core.annotation.SourceType

class GaltaNorConfirmAfterGetFaceDataEvent(
    @JvmField var ticket: String = "",
    @JvmField var sdkData: String = "",
    @JvmField var faceAppId: String = "",
    @JvmField var scene: String = "",
    @JvmField @SourceType var source: Int = -1,
    @JvmField var faceScene: String=""
) : Event(), CJPayObject {

    /**
     * Builds a new JSONObject on every call, so keys added by one builder never appear in another
     * caller's object.
     */
    private fun getCommonFaceCheckParams(): JSONObject {
        return JSONObject().apply {
            putJsonSafely("face_app_id", faceAppId)
            putJsonSafely("face_veri_ticket", ticket)
            putJsonSafely("face_sdk_data", sdkData)
        }
    }

    fun getFaceCheckParamsForCashDesk(): JSONObject {
        return getCommonFaceCheckParams().apply {
            putJsonSafely("face_scene", scene)
        }
    }

    /**
     * Unlike the cash-desk variant, scene goes under "scene" here, and faceScene fills
     * "face_scene".
     */
    fun getFaceCheckParamsForMember(): JSONObject {
        return getCommonFaceCheckParams().apply {
            putJsonSafely("scene", scene)
            putJsonSafely("face_scene", faceScene)
        }
    }

    /**
     * With the default source of -1, none of these four checks returns true.
     */
    fun isFromPay(): Boolean {
        return source == 1000
    }

    fun isFromBindCard(): Boolean {
        return source == 1001
    }

    fun isFromBullet(): Boolean {
        return source == 1003
    }

    fun isFromPwdWrongVerify(): Boolean {
        return source == 1004
    }
}
