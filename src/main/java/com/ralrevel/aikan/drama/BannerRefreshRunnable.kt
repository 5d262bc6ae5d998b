/*
 * Loads and shows a banner ad into the given frame, then re-posts the activity's
 * dialogRunnableCode after AdConstants.BANNER_AD_REFRESH milliseconds; OpenDramaListListener
 * stores this runnable there before first posting it, so the !! holds and each run queues the
 * next.
 */
package com.ralrevel.aikan.drama

import android.view.View
import android.widget.FrameLayout

import com.evvanor.adsdk.facade.EABannerAd
import com.ralrevel.aikan.constants.AdConstants

class BannerRefreshRunnable(val listListener:OpenDramaListListener,val banner: FrameLayout?) : Runnable {

    override fun run() {
        val bannerAdEarlyListener=BannerAdListener(this)
        // Visibility is restored on every run because BannerAdListener.showEnd sets the banner
        // GONE.
        if (banner != null) {
            banner.visibility=View.VISIBLE
        }
        EABannerAd.getInstance().setContext(listListener.activity).setPosId("YOUR_BANNER_POS_ID").setViewGroup(banner)
            .setEaadListener(bannerAdEarlyListener).loadAndShow()
        // Reschedule itself to refresh the banner periodically
        listListener.activity.handler.postDelayed(listListener.activity.dialogRunnableCode!!, AdConstants.BANNER_AD_REFRESH.toLong())
    }
}
