/*
 * Runs after an unlock wait: removes the progress bar, then either starts the activity's CSJ
 * reward ad or unlocks at once. In the second case it calls onShow with a 32-character random
 * string and then reports a verified reward.
 */
package com.ralrevel.aikan.drama

import android.widget.ProgressBar
import android.widget.Toast
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

class ShowCustomAdRunnable(
    private val outer: DramaUnlockListener,
    private val progressBar: ProgressBar,
    private val callback: IDJXDramaUnlockListener.CustomAdCallback
) : Runnable {
    override fun run() {
        outer.activity.rewardContainer?.let { container ->
            container.removeView(progressBar)
        }
        // With REWARD_AD_TAB_CSJ set, the result comes later from the CSJ ad listener, so no
        // result is sent here.
        if (DramaDetailActivity.getAdTab.REWARD_AD_TAB_CSJ) {
            outer.activity.csjReward(callback)
        } else {
            Toast.makeText(outer.activity, "客官，您的新剧集已经解锁，请继续欣赏～", Toast.LENGTH_SHORT)
                .show()
            // 回调onShow方法
            callback.onShow(outer.generateRandomString(32))
            callback.onRewardVerify(DJXRewardAdResult(true))
        }
    }
}
