/*
 * Turns one DJX drama callback into a deferred list of titles. Success completes it with the
 * titles, or with an empty list when the list is null; an error also completes it with an empty
 * list. The awaiting side therefore gets a list rather than an exception.
 */
package com.ralrevel.aikan.drama

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CompletableDeferred

internal class RecommendationsCallback(private val recommendationsDeferred: CompletableDeferred<List<String>>) :
    IDJXService.IDJXDramaCallback {
    override fun onSuccess(dramaList: List<DJXDrama>?, map: MutableMap<String?, Any?>?) {
        recommendationsDeferred.complete(
            dramaList?.map { drama -> drama.title } ?: emptyList()
        )
    }

    override fun onError(code: Int, msg: String?) {
        recommendationsDeferred.complete(emptyList<String>())
    }
}
