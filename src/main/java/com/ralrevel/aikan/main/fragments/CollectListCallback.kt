/*
 * Receives the favourites list from the SDK and builds the collect grid. It creates a new adapter
 * over the list, sets a three-column layout, then passes the data on to the parent listener. An
 * error shows the empty state instead.
 */
package com.ralrevel.aikan.main.fragments

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralrevel.aikan.R

class CollectListCallback(val fragment: CollectFragment) : IDJXService.IDJXDramaCallback {
    override fun onError(code: Int, msg: String?) {
        fragment.showNoCollectData()
    }

    override fun onSuccess(dataList: MutableList<out DJXDrama>?, info: MutableMap<String, Any>?) {
        // A callback arriving after the fragment left its parent is dropped.
        val listener = fragment.parentFragment as? CollectFragment.CollectListener ?: return
        // The view may already be gone; even then, the adapter is still replaced and the listener
        // is still notified.
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.collect_recycler_view)
        recyclerView?.visibility = View.VISIBLE
        // The adapter is stored on the fragment first, because the span lookup reads it through
        // the fragment on every layout pass.
        fragment.collectAdapter = CollectFragment.DJXDramaCollectAdapter(
            dataList,
            listener
        )
        recyclerView?.apply {
            layoutManager = GridLayoutManager(fragment.requireContext(), 3).apply {
                // Items of view type 1 span the full row of three columns
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (fragment.collectAdapter.getItemViewType(position) == 1) {
                            3
                        } else {
                            1
                        }
                    }
                }
            }
            adapter = fragment.collectAdapter
        }
        listener.setCollectData(dataList)
    }
}
