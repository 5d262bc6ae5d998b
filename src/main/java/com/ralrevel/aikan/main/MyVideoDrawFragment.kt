/*
 * Hosts a video draw feed widget built by DPHolder, placing its fragment as a child of this
 * fragment once the SDK has started. Start-up comes through two paths: onViewCreated checks
 * DPSdk.isStartSuccess directly, and a Bus listener reacts to a successful DPStartEvent. Both
 * paths call init, which the isInited flag lets run only once. initDrawWidget retries every 100 ms
 * while DPHolder reports the SDK as not started. After the widget is built, hidden state,
 * visibility hint, pause and resume are forwarded to its fragment.
 */
package com.ralrevel.aikan.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.ralrevel.aikan.R
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.BusEvent
import com.ralrevel.aikan.bus.IBusListener
import com.ralrevel.aikan.bus.event.DPStartEvent
import com.ralrevel.aikan.video.utils.DPHolder

class MyVideoDrawFragment : Fragment() {
    /**
     * Set by init after its first call, even when initDrawWidget only scheduled a retry, so later
     * start events never build a second widget.
     */
    private var isInited = false

    companion object{
        const val TAG: String = "DrawFragment";
    }


    /**
     * Null until the widget is built; every lifecycle forward below checks it first.
     */
    private var dpWidget: IDPWidget? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        return LayoutInflater.from(context)
            .inflate(R.layout.media_fragment_wrapper, null, false)
    }


    private fun initDrawWidget() {
        // While not started, the build is retried after 100 ms through the view's queue; with no
        // view, this call ends without building or scheduling anything.
        if (!DPHolder.isDPStarted()) {
            if (view != null) {
                 view?.postDelayed({initDrawWidget()}, 100);
            }
            return
        }
        // All listener callbacks below are empty, so feed, playback and click events are not acted
        // on here.
        dpWidget = DPHolder.buildDrawWidget(
            DPWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .showGuide(false)
                .hideClose(true, null)
                .listener(object : IDPDrawListener() {
                    override fun onDPRequestStart(map: Map<String, Any>?) {

                    }

                    override fun onDPRefreshFinish() {

                    }

                    override fun onDPRequestSuccess(list: List<Map<String, Any>>) {

                    }

                    override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {

                    }

                    override fun onDPVideoPlay(map: Map<String, Any>) {
                    }

                    override fun onDPVideoPause(map: Map<String, Any>) {
                    }

                    override fun onDPVideoContinue(map: Map<String, Any>) {
                    }

                    override fun onDPVideoCompletion(map: Map<String, Any>) {
                    }

                    override fun onDPPageChange(position:Int) {
                    }

                    override fun onDPClickAuthorName(map: Map<String, Any>) {
                    }

                    override fun onDPClickComment(map: Map<String, Any>) {
                    }

                    override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
                    }

                    override fun onDPClickShare(map: Map<String, Any>?) {
                    }

                    override fun onDPVideoOver(map: Map<String, Any>) {

                    }

                    override fun onDPClose() {

                    }

                    override fun onDPClickAvatar(map: Map<String, Any>) {
                    }

                    override fun onChannelTabChange(channel: Int) {

                    }
                })
        )
        // Copies this fragment's current visibility hint into the new child, covering hints set
        // before the widget existed.
        dpWidget?.fragment?.let {
            it.setUserVisibleHint(userVisibleHint)
        }

        // Commits only while attached, because childFragmentManager needs a host; the transaction
        // runs at once and is still allowed after state has been saved.
        if (dpWidget != null && isAdded) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, dpWidget?.fragment!!)
                .commitNowAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the start check, so a start event arriving after the check still
        // reaches init.
        Bus.getInstance().addListener(busListener)

        // Covers an SDK that started before this view existed, when its event was already missed.
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    /**
     * Other event types and failed starts are ignored.
     */
    val onBusEvent = fun(it: BusEvent): Unit {
        if (it is DPStartEvent) {
            if (it.isSuccess) {
                init()
            }
        }
    }

    // One instance for both registering and removing, so removal matches.
    private val busListener = IBusListener { onBusEvent(it) }

    override fun onDestroy() {
        super.onDestroy()
        // The listener stays registered until the fragment itself is destroyed, not just its view.
        Bus.getInstance().removeListener(busListener)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (dpWidget != null) {
            // Passes the hidden state on to the widget's fragment.
            dpWidget?.fragment?.onHiddenChanged(hidden)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (dpWidget != null) {
            // Before the widget exists, only this fragment keeps the hint; it reaches the child at
            // build time.
            dpWidget?.fragment?.userVisibleHint = isVisibleToUser
        }
    }

    override fun onPause() {
        super.onPause()
        if (dpWidget != null) {
            // Calls the widget fragment's onPause directly when this fragment pauses.
            dpWidget?.fragment?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (dpWidget != null) {
            // Calls the widget fragment's onResume directly when this fragment resumes.
            dpWidget?.fragment?.onResume()
        }
    }

    /**
     * Shared by both start paths; the guard lets only the first call reach initDrawWidget.
     */
    fun init() {
        if (isInited) {
            return
        }
        initDrawWidget()
        isInited = true
    }

}
