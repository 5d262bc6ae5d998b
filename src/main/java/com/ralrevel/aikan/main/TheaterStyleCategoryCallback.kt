/*
 * Completes the deferred with one category's dramas from the SDK callback, so a coroutine can
 * await them.
 */
package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CompletableDeferred

class TheaterStyleCategoryCallback(
    private val category: String,
    private val dramas: CompletableDeferred<List<DJXDrama>>
) : IDJXService.IDJXDramaCallback {

    /**
     * Errors also complete with an empty list, so the awaiting side always resumes.
     */
    override fun onError(code: Int, msg: String?) {
        dramas.complete(emptyList())
    }

    override fun onSuccess(dataList: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
        if (dataList != null) {
            dramas.complete(dataList)
        } else {
            dramas.complete(emptyList())
        }
    }
}
