/*
 * Bridges a rewarded-video ad load to the drama unlock flow: on load it attaches an interaction
 * listener and shows the ad on the activity, then turns ad events into DJXRewardAdResult values
 * sent to the unlock callback. A load error or a video error reports failure. A skip reports
 * failure only when the activity's isRewardArrived flag is false. The reward-arrived event sets
 * that flag and forwards the reward's validity.
 */
package com.ralrevel.aikan.drama

import android.os.Bundle
import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class CsjRewardVideoAdListener(
    private val activity: DramaDetailActivity,
    private val callback: IDJXDramaUnlockListener.CustomAdCallback
) : TTAdNative.RewardVideoAdListener {
    /**
     * Loading failed, so the unlock is reported as not earned; the code and message are not passed
     * on.
     */
    override fun onError(code: Int, message: String?) {
        callback.onRewardVerify(DJXRewardAdResult(false))

    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        // When ad is null, no listener is attached and nothing is shown, so the callback gets no
        // result from this path.
        ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                callback.onShow("")
            }

            override fun onAdVideoBarClick() {

            }

            override fun onAdClose() {

            }

            override fun onVideoComplete() {

            }

            override fun onVideoError() {
                callback.onRewardVerify(DJXRewardAdResult(false))
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {

            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle
            ) {
                val result = DJXRewardAdResult(isRewardValid)
                // Stored on the activity so that a later onSkippedVideo can tell that a reward
                // already came and not send a second, failing result.
                activity.isRewardArrived = isRewardValid
                callback.onRewardVerify(result)
            }

            override fun onSkippedVideo() {
                // For example, a skip after onRewardArrived(true) sends nothing, while a skip
                // before any reward sends false.
                if (!activity.isRewardArrived) {
                    val result = DJXRewardAdResult(false)
                    callback.onRewardVerify(result)
                }
            }

        })
        ad?.showRewardVideoAd(activity)
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
    }

    override fun onRewardVideoCached() {
    }
}
