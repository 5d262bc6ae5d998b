/*
 * Page loader for TheaterStyleFragment. Page 1 resets the fragment's page counter; if the SDK has
 * not started, nothing else happens. With no category selected, it requests all dramas, 9 on the
 * first page and pageSize afterwards, and pushes them to the adapter. Otherwise
 * fetchDataForCategories does the per-category work.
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

class TheaterStyleDramaListJob(
    private val fragment: TheaterStyleFragment,
    private val currentPage: Int,
    private val isRefresh: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if(currentPage == 1){
            fragment.currentFragPage = 1
        }
        if (DJXSdk.isStartSuccess()) {
            // Raised for the request so the scroll listener stays idle; both callback branches
            // lower it again.
            fragment.isUpdate = true
            if (fragment.tabAdapter.getSelectCategory().isEmpty()) {
                val count = if (currentPage == 1) 9 else fragment.pageSize

                DJXSdk.service().requestAllDrama(currentPage, count, true, object : IDJXService.IDJXDramaCallback {
                    override fun onError(code: Int, msg: String?) {
                        fragment.isUpdate = false
                        fragment.context?.let { Toast.makeText(it, "请求失败", Toast.LENGTH_SHORT).show() }
                    }

                    override fun onSuccess(dramas: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
                        val dramaCollection = mutableListOf<DJXDrama>()
                        // A null list skips the adapter update but still clears isUpdate below.
                        dramas?.let {
                            dramaCollection.addAll(it)
                            fragment.dramaAdapter.setUpdate(dramaCollection, isRefresh)

                        }
                        fragment.isUpdate = false
                        DemoLog.d("CCCC", "request success, drama size = ${dramas?.size}")
                    }
                })
            } else {
                // Launched as a separate coroutine, so invoke returns before the category data
                // arrives.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.fetchDataForCategories(isRefresh)
                }
            }
        }
    }
}
