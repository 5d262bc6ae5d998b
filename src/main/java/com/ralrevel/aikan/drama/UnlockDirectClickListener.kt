/*
 * Closes the unlock dialog and confirms an ad-method unlock for the drama with the activity's
 * current lock set.
 */
package com.ralrevel.aikan.drama

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod

class UnlockDirectClickListener(
    private val outer: DramaUnlockListener,
    private val dialog: AlertDialog,
    private val drama: DJXDrama,
    private val callback: IDJXDramaUnlockListener.UnlockCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // Unlike UnlockAdClickListener, this uses the four-argument DJXDramaUnlockInfo
        // constructor. The three extra values that class passes are left to this overload.
        val unlockInfo = DJXDramaUnlockInfo(
            drama.id,
            outer.activity.lockSet,
            DJXDramaUnlockMethod.METHOD_AD, false
        )
        callback.onConfirm(unlockInfo)
    }
}
