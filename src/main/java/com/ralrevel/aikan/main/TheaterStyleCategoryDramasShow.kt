/*
 * Final step of a category load for TheaterStyleFragment: it clears isUpdate, then pushes the
 * collected list to the adapter. The list must be non-null by then.
 */
package com.ralrevel.aikan.main

import com.bytedance.sdk.djx.model.DJXDrama
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class TheaterStyleCategoryDramasShow(
    private val fragment: TheaterStyleFragment,
    private val dramaCollection: AtomicReference<MutableList<DJXDrama>?>,
    private val isRefresh: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.isUpdate = false
        fragment.dramaAdapter.setUpdate(dramaCollection.get()!!, isRefresh)
    }
}
