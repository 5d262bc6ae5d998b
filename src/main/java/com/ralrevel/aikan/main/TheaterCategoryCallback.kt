/*
 * Turns the SDK's drama callback for one category into a deferred result that a coroutine can
 * await.
 */
package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CompletableDeferred

/**
 * [TheaterFragment.fetchDramaByCategory] 内 IDJXDramaCallback。
 *
 * @param category 当前分类
 * @param dramas 结果承接
 */
class TheaterCategoryCallback(
    private val category: String,
    private val dramas: CompletableDeferred<List<DJXDrama>>,
) : IDJXService.IDJXDramaCallback {

    override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
        if (dataList != null) {
            dramas.complete(dataList)
        } else {
            dramas.complete(emptyList())
        }
    }

    /**
     * Errors and null results both yield an empty list, so a failing category adds nothing and the
     * waiting side still resumes.
     */
    override fun onError(code: Int, msg: String?) {
        dramas.complete(emptyList())
    }
}
