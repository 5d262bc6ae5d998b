/*
 * Defers an unlock confirmation by passing the stored info to callback.onConfirm when run, for
 * example when posted to a handler.
 */
package com.ralrevel.aikan.drama

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo

class UnlockConfirmRunnable(
    private val callback: IDJXDramaUnlockListener.UnlockCallback,
    private val info: DJXDramaUnlockInfo
) : Runnable {
    override fun run() {
        callback.onConfirm(info)
    }
}
