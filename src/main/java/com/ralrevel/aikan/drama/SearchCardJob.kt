/*
 * A suspending block that takes a scope. After a 200 ms pause it requests 30 recommended dramas
 * and deals them across SearchActivity's three card lists and their adapters.
 */
package com.ralrevel.aikan.drama

import android.widget.LinearLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SearchCardJob(
    private val activity: SearchActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(200)
        // If the scope was cancelled during the pause, no request is sent.
        if (!scope.isActive) return

        DJXSdk.service().requestAllDramaByRecommend(
            1, 30, object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                    // Anything short of a full page of 30 (null, empty or fewer) hides the whole
                    // default section and leaves the card lists untouched.
                    if (list == null || list.isEmpty() || list.size < 30) {
                        activity.defaultScrollView.visibility = LinearLayout.GONE
                        return
                    }
                    activity.defaultScrollView.visibility = LinearLayout.VISIBLE
                    // New lists replace the old ones, so the cards show only this response and
                    // never a mix with older results.
                    activity.tempDataHotSearch = ArrayList()
                    activity.tempDataScoreSearch = ArrayList()
                    activity.tempDataPlaySearch = ArrayList()
                    // distribute the dramas in turn over the three lists
                    var i = 0
                    list.forEach {
                        // Items are dealt round-robin. With 30 dramas, indices 0, 3, 6 and so on
                        // go to hot, 1, 4, 7 and so on to score, and 2, 5, 8 and so on to play,
                        // giving ten each.
                        val pos = i++ % 3
                        when (pos + 1) {
                            1 -> activity.tempDataHotSearch.add(it)
                            2 -> activity.tempDataScoreSearch.add(it)
                            3 -> activity.tempDataPlaySearch.add(it)
                        }
                    }
                    activity.hotSearchAdapter.setUpdate(activity.tempDataHotSearch)
                    activity.scoreSearchAdapter.setUpdate(activity.tempDataScoreSearch)
                    activity.playSearchAdapter.setUpdate(activity.tempDataPlaySearch)
                }

                // Errors are ignored, so the section keeps whatever visibility and data it had
                // before.
                override fun onError(i: Int, s: String?) {
                }
            })
    }
}
