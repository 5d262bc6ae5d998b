/*
 * Scroll listener for TheaterStyleFragment that loads the next page once the last item is on
 * screen.
 */
package com.ralrevel.aikan.main

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TheaterStyleLoadMoreListener(private val fragment: TheaterStyleFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Nothing is measured while isUpdate is set, so no load starts during one already in
        // progress.
        if (!fragment.isUpdate) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = fragment.dramaRecyclerView.layoutManager as GridLayoutManager
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!fragment.swipeRefresh.isRefreshing && dy > 0) {
                // Triggers only at the very bottom. Example: 5 visible from position 15 of 20
                // items gives 5 + 15 = 20 ≥ 20. currentFragPage advances only after
                // updateDramaList returns.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    val nextPage = fragment.currentFragPage + 1
                    CoroutineScope(Dispatchers.Main).launch {
                        fragment.updateDramaList(nextPage, false)
                        fragment.currentFragPage = nextPage
                    }
                }
            }
        }
    }
}
