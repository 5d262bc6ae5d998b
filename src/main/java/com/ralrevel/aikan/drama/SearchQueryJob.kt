/*
 * After a 500 ms pause, applies one search text to SearchActivity. An empty text restores the
 * default, recommended and history sections and reloads the history. Any other text shows only the
 * results section and, when the DJX SDK has started, asks it for the first 8 matches.
 */
package com.ralrevel.aikan.drama

import android.widget.LinearLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class SearchQueryJob(
    private val activity: SearchActivity,
    private val searchParam: String,
    private val doSearchBackFlag: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        // A scope cancelled during the pause stops the job before it touches any view or makes any
        // request.
        if (!scope.isActive) return
        // Only the exact empty string counts as no query; a text of spaces is sent as a search.
        if ("" == searchParam) {
            activity.searchingLinearLayout.visibility = LinearLayout.GONE
            activity.defaultScrollView.visibility = LinearLayout.VISIBLE
            activity.recommendedLinearLayout.visibility = LinearLayout.VISIBLE
            activity.historyLinearLayout.visibility = LinearLayout.VISIBLE
            // showHistory runs in GlobalScope on the main dispatcher, so it is not tied to the
            // job's scope and still runs if that scope is cancelled later.
            GlobalScope.launch(Dispatchers.Main) {
                activity.showHistory()
            }
        } else {
            activity.searchingLinearLayout.visibility = LinearLayout.VISIBLE
            activity.defaultScrollView.visibility = LinearLayout.GONE
            activity.recommendedLinearLayout.visibility = LinearLayout.GONE
            activity.historyLinearLayout.visibility = LinearLayout.GONE
            // If the SDK has not started, the results section is shown without a request and any
            // earlier results stay in place.
            if (DJXSdk.isStartSuccess()) {
                DJXSdk.service()
                    .searchDrama(searchParam, true, 1, 8, object : IDJXService.IDJXDramaCallback {
                        override fun onSuccess(list: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
                            // A null list is treated as no matches. searchResult is cleared and
                            // refilled so that it holds the same items the adapter now shows.
                            val djxDramas: List<DJXDrama> = list ?: ArrayList()
                            activity.searchResult.clear()
                            activity.searchResult.addAll(djxDramas)
                            activity.textSearchAdapter.updateData(djxDramas)
                            // doSearchBack runs only when this job was created with the flag set,
                            // and only after the results are in place.
                            if (doSearchBackFlag) {
                                activity.doSearchBack()
                            }
                        }

                        // Errors are ignored, so the previous results stay on screen.
                        override fun onError(i: Int, s: String?) {
                        }
                    })
            }
        }
    }
}
