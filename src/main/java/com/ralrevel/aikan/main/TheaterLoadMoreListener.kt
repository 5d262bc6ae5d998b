/*
 * Scroll listener that starts the next page when the grid nears its end. It does nothing while a
 * page load, an earlier trigger or a pull-to-refresh is running. The shared isLoading flag stays
 * set for 500 ms after updateDramaList returns, which damps repeated triggers.
 */
package com.ralrevel.aikan.main

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [TheaterFragment.initListener] 中的滑动加载监听：接近底部时加载下一页。
 *
 * @param fragment 当前 Fragment
 * @param isLoading 加载标志
 */
class TheaterLoadMoreListener(
    private val fragment: TheaterFragment,
    private val isLoading: AtomicReference<Boolean?>,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (fragment.isUpdate || isLoading.get() == true) return
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = fragment.dramaRecyclerView.layoutManager as GridLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (fragment.swipeRefresh.isRefreshing) return

        // Fires on a downward scroll when at most visible + 5 items remain from the first visible
        // one. Example: 30 items, 9 visible, first visible at 17 gives 30 - 17 = 13 ≤ 14, so page
        // currentFragPage + 1 loads.
        if (dy > 0 && (totalItemCount - firstVisibleItemPosition) <= (visibleItemCount + 5)) {
            isLoading.set(true)
            val nextPage = fragment.currentFragPage + 1

            CoroutineScope(Dispatchers.Main).launch {
                fragment.updateDramaList(nextPage, false)
                fragment.currentFragPage = nextPage
                delay(500)
                isLoading.set(false)
            }
        }
    }
}
