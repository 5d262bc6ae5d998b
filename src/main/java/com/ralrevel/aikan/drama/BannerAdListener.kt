/*
 * Reacts to banner ad events for a BannerRefreshRunnable, clearing the banner's background once an
 * ad loads and hiding the banner when the ad ends, while other events are ignored.
 */
package com.ralrevel.aikan.drama

import android.view.View

import com.evvanor.adsdk.service.EAADListener
import com.ralrevel.aikan.R

internal class BannerAdListener(private val owner: BannerRefreshRunnable) : EAADListener {
    override fun onAdLoaded() {
        owner.banner?.background = owner.listListener.activity.resources.getDrawable(R.color.colorTransparent)
    }

    override fun showEnd() {
        owner.banner?.visibility = View.GONE
    }

    override fun onAdFailedToLoad() {
    }

    override fun onError(code: Int, message: String) {
    }

    override fun onAdClicked() {
    }
}
