/*
 * After a 500 ms pause, searches the DJX SDK for up to 20 dramas that match the text. Results go
 * to SearchActivity's image list and searchResult; if nothing comes back, the no-result section is
 * shown instead.
 */
package com.ralrevel.aikan.drama

import android.widget.LinearLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SearchStyleQueryJob(
    private val activity: SearchStyleActivity,
    private val searchParam: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        // A scope cancelled during the pause ends the job before any request is made.
        if (!scope.isActive) return
        // If the SDK has not started, the job does nothing at all.
        if (DJXSdk.isStartSuccess()) {
            DJXSdk.service()
                .searchDrama(searchParam, true, 1, 20, object : IDJXService.IDJXDramaCallback {
                    override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                        // For a null or empty answer, this branch only makes the no-result section
                        // visible; it does not hide the image section or clear searchResult.
                        if (list.isNullOrEmpty()) {
                            activity.noSearchLinearLayout.visibility = LinearLayout.VISIBLE
                            return
                        }
                        activity.imgSearchLinearLayout.visibility = LinearLayout.VISIBLE
                        // The list is non-null here because isNullOrEmpty returned false; the
                        // adapter gets this copy.
                        val djxDramas: MutableList<DJXDrama> = list.toMutableList()
                        if (activity.searchResult.isNotEmpty()) {
                            activity.searchResult.clear()
                        }
                        activity.searchResult.addAll(djxDramas)
                        activity.imgSearchAdapter.setUpdate(djxDramas)
                    }

                    // Errors are ignored, so the screen keeps its earlier state.
                    override fun onError(i: Int, s: String?) {
                    }
                })
        }
    }
}
