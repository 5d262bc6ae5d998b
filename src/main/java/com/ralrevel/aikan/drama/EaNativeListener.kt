/*
 * Listens to a native rewarded ad used for unlocking an episode and reports the outcome to the
 * unlock callback when the ad ends. Loading cancels the pending load runnable of the outer
 * DramaUnlockListener and removes the progress bar. The result depends on a flag that only an
 * error with code 2 sets.
 */
package com.ralrevel.aikan.drama

import android.widget.ProgressBar
import android.widget.Toast
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.evvanor.adsdk.service.EAADListener

class EaNativeListener(
    private val outer: DramaUnlockListener,
    private val progressBar: ProgressBar,
    private val callback: IDJXDramaUnlockListener.CustomAdCallback
) : EAADListener {
    /**
     * Stays false unless onError gets code 2 before showEnd.
     */
    private var rewardSuccess: Boolean = false

    override fun onAdLoaded() {
        // Removing the pending runnable stops the fallback path from also running after the ad has
        // loaded.
        outer.loadAdRunnable?.let { runnable ->
            outer.activity.handler.removeCallbacks(runnable)
        }
        outer.activity.rewardContainer?.let { container ->
            container.removeView(progressBar)
        }
    }

    override fun onError(code: Int, message: String) {
        val tag : String= "message "+code+" "+message
        // 错误码2表示奖励已达成
        if (code == 2) {
            rewardSuccess = true
        }
    }

    override fun showEnd() {
        // For example, onError(2, …) followed by showEnd shows a success toast and calls onShow
        // with a 32-character string, then reports true. Any other sequence reports false.
        if (rewardSuccess) {
            Toast.makeText(outer.activity, "成功解锁新的剧集", Toast.LENGTH_SHORT).show()
            // 回调onShow方法
            callback.onShow(outer.generateRandomString(32))
            callback.onRewardVerify(DJXRewardAdResult(true))
        } else {
            Toast.makeText(
                outer.activity, "激励广告必须观看完毕才能解锁新剧集", Toast.LENGTH_SHORT
            ).show()
            callback.onRewardVerify(DJXRewardAdResult(false))
        }
    }

    override fun onAdClicked() {

    }

    override fun onAdFailedToLoad() {

    }
}
