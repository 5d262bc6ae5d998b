/*
 * Runs the drama SDK's unlock flow for DramaDetailActivity, with flags on
 * DramaDetailActivity.getAdTab choosing each branch. unlockFlowStart either shows a non-cancelable
 * dialog whose buttons hand off to UnlockDirectClickListener or UnlockAdClickListener, or, with
 * that dialog off, schedules an ad unlock of activity.lockSet after 10 seconds. showCustomAd then
 * shows a reward ad through activity.csjReward or through EARewardVideoAd, which is backed by a
 * 10-second ShowCustomAdRunnable. With reward ads off, it reports a verified reward at once.
 * unlockFlowEnd only logs.
 */
package com.ralrevel.aikan.drama

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bytedance.sdk.djx.DJXRewardAdResult
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod
import com.evvanor.adsdk.facade.EARewardVideoAd
import com.ralrevel.aikan.R
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.utils.DemoLog
import com.ralrevel.aikan.utils.ScaleAndCropTransformation

import com.squareup.picasso.Picasso

import java.util.Random

class DramaUnlockListener(internal val activity: DramaDetailActivity) : IDJXDramaUnlockListener {

    /**
     * Set to the fallback posted by showCustomAd on each EARewardVideoAd load; null before the
     * first.
     */
    var loadAdRunnable: Runnable? = null
    /**
     * Builds length characters, each picked by Random from the 62 letters and digits, so length 0
     * gives an empty string; showCustomAd passes a 32-character result to callback.onShow when no
     * ad is loaded.
     */
    fun generateRandomString(length: Int): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        val sb = StringBuilder(length)
        for (i in 0 until length) {
            sb.append(characters[random.nextInt(characters.length)])
        }
        return sb.toString()
    }

    override fun showCustomAd(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.CustomAdCallback
    ) {
        if (DramaDetailActivity.getAdTab.REWARD_AD_TAB) {
            if (DramaDetailActivity.getAdTab.REWARD_AD_TAB_ONLY_CSJ) {
                activity.csjReward(callback)
            } else {
                // The ProgressBar shows in rewardContainer while the ad loads; it and callback are
                // shared by EaNativeListener and the fallback runnable.
                val builder = ProgressBar(activity)
                activity.rewardContainer?.addView(builder)
                val eaadListener = EaNativeListener(this, builder, callback)
                EARewardVideoAd.getInstance()
                    .setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(activity.rewardContainer)
                    .setEaadListener(eaadListener)
                    .loadAndShow()
                // Fallback if the ad has not shown after 10 seconds
                loadAdRunnable = ShowCustomAdRunnable(this, builder, callback)
                activity.handler.postDelayed(loadAdRunnable!!, 10000L)
            }
        } else {
            Toast.makeText(activity, "久等了，新的剧集已经解锁咯～", Toast.LENGTH_SHORT)
                .show()
            // With reward ads off, onShow gets a random id and onRewardVerify gets a result built
            // with true, reporting a verified reward without loading any ad.
            val rewardResult =  DJXRewardAdResult(true)
            callback.onShow(generateRandomString(32))
            callback.onRewardVerify(rewardResult)
        }
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        code: IDJXDramaUnlockListener.UnlockErrorStatus?,
        map: Map<String, Any>?
    ) {
        DemoLog.d(
            "DramaDetailActivityCC",
            "unlockFlowEnd: $drama, code: $code, map: $map"
        )
    }

    @SuppressLint("MissingInflatedId")
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        map: Map<String, Any>?
    ) {
        if (DramaDetailActivity.getAdTab.SHOW_REWARD_AD_DIALOG) {
            val view = activity.layoutInflater.inflate(R.layout.dj_dialog_reward, null)
            val alertDialog: AlertDialog = androidx.appcompat.app.AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(view)
                .create()
            val cancelButton = view.findViewById<TextView>(R.id.reward_cancel_button)
            val confirmView = view.findViewById<TextView>(R.id.reward_confirm_button)
            val rewardImage = view.findViewById<ImageView>(R.id.reward_drama_image)
            Picasso.get().load(drama.coverImage).transform(ScaleAndCropTransformation(250)).into(rewardImage)
            val rewardMore = view.findViewById<TextView>(R.id.reward_result)
            rewardMore.text = "观看激励并解锁" + AdConstants.REWARD_AD_MORE + "集"
            val rewardContent = view.findViewById<TextView>(R.id.reward_drama_content)
            rewardContent.text = drama.desc
            val rewardTitle = view.findViewById<TextView>(R.id.reward_drama_title)
            rewardTitle.text = drama.title
            val rewardDramaMore = view.findViewById<TextView>(R.id.reward_drama_more)
            // The range end is min(dramaIndex + REWARD_AD_MORE, total): with dramaIndex 8,
            // REWARD_AD_MORE 3 and total 10 it is 10, labelled from 9 to 10; with dramaIndex 2 it
            // is 5, labelled from 3 to 5.
            val rewardUnLockRangeRight = if ((activity.dramaIndex + AdConstants.REWARD_AD_MORE) <= drama.total) {
                activity.dramaIndex + AdConstants.REWARD_AD_MORE
            } else {
                drama.total
            }
            rewardDramaMore.text = "解锁从" + (activity.dramaIndex + 1) + "到" + rewardUnLockRangeRight + "集"
             // Both buttons get the same dialog, drama and callback; because the dialog is
             // non-cancelable, back and outside taps do not close it.
             cancelButton?.setOnClickListener(
                 UnlockDirectClickListener(
                     this,
                     alertDialog, drama, callback
                 )
             )
             confirmView?.setOnClickListener(
                 UnlockAdClickListener(
                     this,
                     alertDialog, drama, callback
                 )
             )
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
        } else {
            Toast.makeText(activity, "延迟10s自动进行播放", Toast.LENGTH_SHORT).show()
            // This path skips the dialog: after 10000 ms on the activity handler, callback and
            // this METHOD_AD info for activity.lockSet are handed to UnlockConfirmRunnable.
            val unlockInfo =  DJXDramaUnlockInfo(drama.id, activity.lockSet, DJXDramaUnlockMethod.METHOD_AD, false)
            activity.handler.postDelayed(UnlockConfirmRunnable(callback, unlockInfo), 10000L)
        }
    }
}
