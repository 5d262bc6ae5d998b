/*
 * Fetches one category's dramas for whatever page the fragment holds at call time, packaged as a
 * suspend function object so it can be started once per category.
 */
package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope

/**
 * [TheaterFragment.fetchDataForCategories] 中按分类拉取当前页短剧。
 *
 * @param category 当前分类
 * @param fragment 当前 TheaterFragment
 */
class TheaterCategoryPageFetch(
    private val category: String,
    private val fragment: TheaterFragment,
) : suspend (CoroutineScope) -> List<DJXDrama> {

    override suspend fun invoke(scope: CoroutineScope): List<DJXDrama> {
        return fragment.fetchDramaByCategory(category, fragment.currentFragPage)
    }
}
