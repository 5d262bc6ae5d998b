/*
 * After a 500 ms pause, unless the scope was cancelled, requests 20 recommended dramas and shows
 * them through SearchActivity's noSearchAdapter.
 */
package com.ralrevel.aikan.drama

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SearchRecommendJob(
    private val activity: SearchActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        if (!scope.isActive) return

        DJXSdk.service()
            .requestAllDramaByRecommend(1, 20, object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                    // A null list leaves the previous data in place; an empty list replaces it
                    // with nothing.
                    if (null != list) {
                        // A new list is built each time, so no items from an earlier response
                        // remain.
                        activity.showRecommendTempData = ArrayList()
                        activity.showRecommendTempData!!.addAll(list)
                        activity.noSearchAdapter.setUpdate(activity.showRecommendTempData!!, false)
                    }
                }

                // Errors are ignored and the adapter keeps its previous data.
                override fun onError(i: Int, s: String?) {
                }
            })
    }
}
