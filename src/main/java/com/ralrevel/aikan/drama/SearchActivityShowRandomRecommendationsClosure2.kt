package com.ralrevel.aikan.drama

internal class SearchActivityShowRandomRecommendationsClosure2(
    private val activity: SearchActivity,
    private val chosen: List<String>
) : Runnable {
    override fun run() {
        activity.searchAdapter.updateData(chosen)
    }
}
