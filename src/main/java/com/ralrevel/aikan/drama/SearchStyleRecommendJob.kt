/*
 * After a 500 ms pause, unless the scope was cancelled, requests 10 recommended dramas and shows
 * them through SearchStyleActivity's recommendDramaAdapter.
 */
package com.ralrevel.aikan.drama

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SearchStyleRecommendJob(
    private val activity: SearchStyleActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        if (!scope.isActive) return

        DJXSdk.service()
            .requestAllDramaByRecommend(1, 10, object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                    // A null list leaves the previous data in place; an empty list replaces it
                    // with nothing.
                    if (list != null) {
                        // A new list is built each time, so no items from an earlier response
                        // remain.
                        activity.showRecommendTempData = ArrayList()
                        activity.showRecommendTempData!!.addAll(list)

                        activity.recommendDramaAdapter.setUpdate(activity.showRecommendTempData!!, false)
                    }
                }

                // Errors are ignored and the adapter keeps its previous data.
                override fun onError(i: Int, s: String?) {
                }
            })
    }
}
