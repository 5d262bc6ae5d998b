/*
 * Embeds the SDK's drama detail widget as a child fragment once the SDK has started. The start is
 * seen either at view creation or later through a bus event. The isInited flag lets these two
 * paths build the widget at most once. An error resets the flag, so a later start event can retry.
 * onDestroy removes the bus listener and destroys the widget.
 */
package com.ralrevel.aikan.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.DJXStartEvent
import com.ralrevel.aikan.constants.AdConstants

/**
 * The drama feed: the short-drama SDK's detail widget, opened on the first recommended drama and
 * scrolling on to the next ones, built once the SDK has started (DJXStartEvent).
 */
class DrawDramaFragment : Fragment() {
    /**
     * Set before the request goes out, so a second trigger while the request is pending is
     * ignored.
     */
    private var isInited = false
    private var djxWidget: IDJXWidget? = null

    private val busListener = IBusListener {
        if (it is DJXStartEvent && it.isSuccess) init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.media_fragment_wrapper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bus.getInstance().addListener(busListener)
        if (DJXSdk.isStartSuccess()) init()
    }

    private fun init() {
        if (isInited) return
        isInited = true
        DJXSdk.service().requestAllDramaByRecommend(1, 1, object : IDJXService.IDJXDramaCallback {
            override fun onSuccess(dramas: List<DJXDrama>?, info: Map<String, Any>?) {
                val drama = dramas?.firstOrNull() ?: return
                // The fragment may have been detached while the request was in flight; in that
                // case the result is dropped instead of committed.
                if (!isAdded) return
                val config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, AdConstants.REWARD_AD_FREE, null)
                    .infiniteScrollEnabled(true)
                    .hideBack(true, null)
                djxWidget = DJXSdk.factory().createDramaDetail(DJXWidgetDramaDetailParams.obtain(drama.id, drama.index, config))
                // commitNowAllowingStateLoss places the widget at once and accepts a commit made
                // after the state was saved.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, djxWidget!!.fragment)
                    .commitNowAllowingStateLoss()
            }

            override fun onError(code: Int, msg: String?) {
                isInited = false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
        djxWidget?.destroy()
    }
}
