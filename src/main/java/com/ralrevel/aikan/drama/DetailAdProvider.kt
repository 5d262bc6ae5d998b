/*
 * Supplies the drama SDK with the detail page's ad views. It gives a banner container and starts a
 * self-rescheduling refresh of it, a draw-ad view, and the episode positions where draw ads go.
 * All of these write to or read from state on DramaDetailActivity.
 */
package com.ralrevel.aikan.drama

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.ralrevel.aikan.constants.AdConstants

class DetailAdProvider (private val activity: DramaDetailActivity) :
    IDJXDramaAdCustomProvider() {
    override fun getDetailAdBannerView(): View {
        activity.bannerContainer = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // The runnable must be stored before it is posted, because it reads activity.runnableCode
        // to post itself again. It runs once right away and then every BANNER_AD_REFRESH
        // milliseconds until it is removed from the handler.
        activity.runnableCode = Runnable {
            activity.refreshBannerAd(activity)
            activity.handler.postDelayed(activity.runnableCode!!, AdConstants.BANNER_AD_REFRESH.toLong())
        }
        activity.handler.post(activity.runnableCode!!)
        return activity.bannerContainer as FrameLayout
    }

    override fun getDetailAdDrawView(): IDJXCustomView {
        return DramaDetailActivity.DramaDrawAdView(activity)
    }

    override fun getDetailDrawAdPositions(): List<Int> {
        // With NATIVE_AD_TAB off, no draw-ad positions are returned. Otherwise the positions come
        // from INSERT_AD_OPTION, converted with the activity as receiver.
        return if (DramaDetailActivity.getAdTab.NATIVE_AD_TAB) with(activity) {
            AdConstants.INSERT_AD_OPTION.toNumberList()
        } else emptyList()
    }

}
