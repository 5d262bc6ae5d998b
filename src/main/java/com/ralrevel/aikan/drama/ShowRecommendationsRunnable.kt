/*
 * Wraps a searchAdapter update with fixed titles as a Runnable, so the update can be posted and
 * run later.
 */
package com.ralrevel.aikan.drama

internal class ShowRecommendationsRunnable(
    private val activity: SearchActivity,
    private val chosen: List<String>
) : Runnable {
    override fun run() {
        activity.searchAdapter.updateData(chosen)
    }
}
