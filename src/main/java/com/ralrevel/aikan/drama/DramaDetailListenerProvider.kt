/*
 * Builds the drama SDK's playback listener for the detail activity. Each invoke returns a new
 * listener with its own insert-ad container. The listener shows or hides the title and controller
 * layouts with 500 ms AutoTransitions as playback pauses, resumes or starts. It loads an
 * interstitial into the custom view on pause, fills the like and favour state on play, and
 * forwards episode status to the gallery adapter. All UI it touches is reached through nullable
 * fields on the activity, so a missing layout is skipped.
 */
package com.ralrevel.aikan.drama

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.evvanor.adsdk.facade.EAInterstitialAd

class DramaDetailListenerProvider(private val activity: DramaDetailActivity) :
    Function0<IDJXDramaListener> {
    override fun invoke(): IDJXDramaListener {
        return object : IDJXDramaListener() {
            /**
             * Set only by createCustomView; while it is null, pausing does not load the
             * interstitial.
             */
            private var insertView: FrameLayout? = null
            var UNLOCK_ACTION_CONFIRM: String = "unlock_action_confirm"
            var UNLOCK_ACTION_CANCEL: String =
                "unlock_action_cancel"

            override fun createCustomView(
                parent: ViewGroup?,
                map: MutableMap<String?, Any?>?
            ): View? {
                // When the SDK passes no parent or no map, no custom view is made, and insertView
                // keeps whatever it held before.
                if (parent != null && map != null) {
                    insertView = FrameLayout(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                    return insertView
                }
                return null
            }

            /**
             * Resuming hides the overlays at once. Play and pause do the same work only after a
             * 500 ms delay.
             */
            override fun onDJXVideoContinue(map: MutableMap<String?, Any?>?) {
                val transitionSet = AutoTransition()
                transitionSet.duration = 500
                activity.rootLayout?.let { TransitionManager.beginDelayedTransition(it, transitionSet) }
                activity.myDjDramaTitleLayout?.visibility = View.GONE
                activity.myDjDrawControllerLayout?.visibility = View.GONE

            }

            override fun onDJXVideoPause(map: MutableMap<String?, Any?>) {
                // Both conditions are needed: a container from createCustomView and INSERT_AD_TAB
                // turned on.
                if (insertView != null) {
                    if (DramaDetailActivity.getAdTab.INSERT_AD_TAB) {
                        EAInterstitialAd.getInstance().setContext(activity)
                            .setPosId("YOUR_INSERT_AD_POS_ID").setViewGroup(insertView).loadAndShow()
                    }
                }
                // Play and pause post their changes on the same handler with the same 500 ms
                // delay, and neither removes the other. So if pause and play come within half a
                // second, the change posted later is the one that stays.
                activity.handler.postDelayed({
                    //透明更改
                    val transitionSet = AutoTransition()
                    transitionSet.duration = 500
                    activity.rootLayout?.let {
                        TransitionManager.beginDelayedTransition(
                            it,
                            transitionSet
                        )
                    }
                    activity.myDjDramaTitleLayout?.visibility = View.VISIBLE
                    activity.myDjDrawControllerLayout?.visibility = View.VISIBLE
                }, 500)
            }

            override fun onDJXVideoPlay(map: MutableMap<String?, Any?>) {
                // The map must hold an Int under "index"; if the key is missing or holds another
                // type, the cast throws.
                activity.dramaIndex = map["index"] as Int
                val drama = activity.drama
                drama?.let { dramas ->
                    //收藏数量
                    activity.myDjTvDrawLikeNum?.text = dramas.favoriteCount.toString()
                    //点赞接口
                    if (dramas.favoriteTime > 0) {
                        // Liked state comes from favoriteTime: 0 gives false and any positive
                        // value gives true. The favour button instead uses isFavor directly.
                        activity.myDjBtnDrawLike?.setLiked(true)
                    } else {
                        activity.myDjBtnDrawLike?.setLiked(false)
                    }
                    activity.myDjBtnDrawFavor?.setLiked(dramas.isFavor)
                }

                //动画隐藏顶部标题
                activity.handler.postDelayed({
                    //透明更改
                    val transitionSet = AutoTransition()
                    transitionSet.duration = 500
                    activity.rootLayout?.let {
                        TransitionManager.beginDelayedTransition(
                            it,
                            transitionSet
                        )
                    }
                    activity.myDjDramaTitleLayout?.visibility = View.GONE
                    activity.myDjDrawControllerLayout?.visibility = View.GONE
                }, 500)

            }

            override fun onDJXPageChange(position: Int, map: MutableMap<String?, Any?>) {

            }

            override fun onDramaGalleryShow(map: MutableMap<String?, Any?>?) {
                if (map != null) {
                    // The as? cast checks only that the value is a List. Because of type erasure,
                    // the element type is not checked until the adapter reads the items.
                    val data = map["episode_status_list"]
                    if (data != null) {
                        val list = data as? List<IDJXDramaListener.DJXEpisodeStatus>
                        if (list != null) {
                            activity.dialogProgressBar?.visibility = View.VISIBLE
                            // The list is only forwarded after the progress bar is made visible,
                            // and "index" must again be an Int.
                            activity.adapter?.updateEpisodeStatusList(list,map["index"] as Int)
                        }
                    }
                }
            }

            override fun onDramaGalleryClick(map: MutableMap<String?, Any?>?) {

            }

            override fun onRewardDialogShow(map: MutableMap<String?, Any?>?) {
                super.onRewardDialogShow(map)
            }

            override fun onUnlockDialogAction(action: String?, map: MutableMap<String?, Any?>?) {
                //自定义解锁事件
                super.onUnlockDialogAction(action, map)
            }

        }
    }
}
