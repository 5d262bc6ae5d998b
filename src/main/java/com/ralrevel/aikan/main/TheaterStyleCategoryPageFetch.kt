package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope

// Loads the current page of one category; run once per selected category.
class TheaterStyleCategoryPageFetch(
    private val category: String,
    private val fragment: TheaterStyleFragment
) : suspend (CoroutineScope) -> List<DJXDrama> {
    override suspend fun invoke(scope: CoroutineScope): List<DJXDrama> =
        fragment.fetchDramaByCategory(category, fragment.currentFragPage)
}
