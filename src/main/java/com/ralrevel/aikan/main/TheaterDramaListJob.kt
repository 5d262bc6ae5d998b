/*
 * Loads one page of the theater grid. Page 1 resets the fragment's page counter, and nothing more
 * happens until the SDK has started. With no category selected, it asks the SDK for all dramas and
 * pushes the result to the adapter from the callback. Otherwise it hands the work to
 * fetchDataForCategories. isUpdate is raised for the request and cleared on success and on error,
 * which keeps the scroll listener from starting another load in the meantime.
 */
package com.ralrevel.aikan.main

import android.widget.Toast
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralrevel.aikan.utils.DemoLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [TheaterFragment.updateDramaList]：SDK 已启动时，未选分类则拉取全部短剧，
 * 否则按分类拉取。
 *
 * @param fragment 当前 TheaterFragment
 * @param currentPage 当前页码
 * @param isRefresh 是否刷新首屏
 */
class TheaterDramaListJob(
    private val fragment: TheaterFragment,
    private val currentPage: Int,
    private val isRefresh: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The reset runs even when the SDK has not started, so a refresh always restarts paging at
        // 1.
        if (currentPage == 1) {
            fragment.currentFragPage = 1
        }

        if (!DJXSdk.isStartSuccess()) {
            return
        }
        fragment.isUpdate = true

        if (fragment.tabAdapter.selectCategory.isEmpty()) {
            DJXSdk.service().requestAllDrama(
                currentPage,
                if (currentPage == 1) 12 else fragment.pageSize,
                true,
                object : IDJXService.IDJXDramaCallback {
                    override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                        var newDramaList = mutableListOf<DJXDrama>()
                        if (dataList != null) {
                            newDramaList.addAll(dataList)
                            // A null list leaves the adapter untouched, but isUpdate is still
                            // cleared below.
                            fragment.dramaAdapter.setUpdate(newDramaList, isRefresh)
                        }
                        fragment.isUpdate = false
                        DemoLog.d("CCCC", "request success, drama size = ${dataList?.size}")
                    }

                    override fun onError(code: Int, msg: String?) {
                        fragment.isUpdate = false
                        fragment.context?.let { Toast.makeText(it, "请求失败", Toast.LENGTH_SHORT).show() }
                    }
                },
            )
        } else {
            // Launched as its own coroutine, so invoke returns before the category data arrives.
            CoroutineScope(Dispatchers.Main).launch {
                fragment.fetchDataForCategories(isRefresh)
            }
        }
    }
}
