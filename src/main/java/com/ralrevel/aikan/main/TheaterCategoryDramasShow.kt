/*
 * Ends a category load: it clears the fragment's busy flag, then hands the merged list and the
 * refresh mode to the adapter.
 */
package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.model.DJXDrama
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * [TheaterFragment.fetchDataForCategories] 拉取完成后写入列表。
 *
 * @param fragment 当前 TheaterFragment
 * @param dramaCollection 各分类汇总结果
 * @param isRefresh 是否刷新
 */
class TheaterCategoryDramasShow(
    private val fragment: TheaterFragment,
    private val dramaCollection: AtomicReference<MutableList<DJXDrama>?>,
    private val isRefresh: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.isUpdate = false
        // The collection must be set before this runs, because a null value throws at the !! here.
        fragment.dramaAdapter.setUpdate(dramaCollection.get()!!, isRefresh)
    }
}
