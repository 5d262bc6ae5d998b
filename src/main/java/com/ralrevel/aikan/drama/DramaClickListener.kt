/*
 * Opens the picked episode from the episode list: it builds a new drama detail widget from the
 * activity's config, swaps that widget's fragment into fl_container, stops the dialog banner
 * refresh and closes the episode dialog.
 */
package com.ralrevel.aikan.drama

import android.view.View
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R

internal class DramaClickListener(
    private val drama: DJXDrama,
    private val activity: DramaDetailActivity
) :
    DramaDetailActivity.OnDramaClickListener {
    override fun onDramaClick(episodeIndex: Int) {
         // The incoming index is one below the episode number, so index 0 stores and opens episode
         // 1.
         activity.dramaIndex = episodeIndex + 1
        val configBuilder = activity.getDramaDetailConfig()
        activity. dpWidget =
            DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(
                    drama.id, episodeIndex + 1, configBuilder
                )
                    .currentDuration(activity.playDuration)
                    .fromGid(activity.fromGid.toString())
                    .from(DramaDetailActivity.enterFrom)
            )
        activity.dpWidget?.let {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, it.fragment)
                .commit()
        }
        // Without this, BannerRefreshRunnable would keep re-posting itself after the dialog is
        // dismissed on the next line.
        if (activity.dialogRunnableCode!= null){
            activity.handler.removeCallbacks(activity.dialogRunnableCode!!)
        }
        activity.myDialog?.dismiss()
    }

    override fun closeProgress() {
        activity.dialogProgressBar?.visibility = View.GONE
    }
}
