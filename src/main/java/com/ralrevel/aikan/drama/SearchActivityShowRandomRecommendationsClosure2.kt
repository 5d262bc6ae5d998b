package com.ralrevel.aikan.drama

import com.bytedance.sdk.djx.model.DJXDrama

internal class SearchActivityShowRandomRecommendationsClosure2(
    private val activity: SearchActivity,
    private val chosen: List<DJXDrama>
) : Runnable {
    override fun run() {
        activity.searchAdapter.updateData(chosen)
    }
}
