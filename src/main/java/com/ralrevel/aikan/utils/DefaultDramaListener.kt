/*
 * Decorator for the SDK's drama listener. Each overridden event is logged through DemoLog with its
 * position or action and the data map, then forwarded unchanged to the wrapped listener.
 * createCustomView is forwarded without logging. Events not overridden here fall back to the base
 * class and never reach the wrapped listener.
 */
package com.ralrevel.aikan.utils

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/** Logs the drama detail widget's events and passes each on to [listener]. */
class DefaultDramaListener(private val listener: IDJXDramaListener) : IDJXDramaListener() {
    /**
     * One shared tag keeps all these events filterable together in logcat; the map is printed with
     * its toString.
     */
    private fun log(event: String, map: Any?) = DemoLog.d("DefaultDramaListener", "$event $map")

    override fun createCustomView(parent: ViewGroup?, map: MutableMap<String?, Any?>?): View? =
        listener.createCustomView(parent, map)

    override fun onDJXPageChange(position: Int, map: MutableMap<String?, Any?>?) =
        log("onDJXPageChange $position", map).also { listener.onDJXPageChange(position, map) }

    override fun onDJXVideoPlay(map: MutableMap<String?, Any?>?) =
        log("onDJXVideoPlay", map).also { listener.onDJXVideoPlay(map) }

    override fun onDJXVideoPause(map: MutableMap<String?, Any?>?) =
        log("onDJXVideoPause", map).also { listener.onDJXVideoPause(map) }

    override fun onDJXVideoContinue(map: MutableMap<String?, Any?>?) =
        log("onDJXVideoContinue", map).also { listener.onDJXVideoContinue(map) }

    override fun onDramaGalleryShow(map: MutableMap<String?, Any?>?) =
        log("onDramaGalleryShow", map).also { listener.onDramaGalleryShow(map) }

    override fun onDramaGalleryClick(map: MutableMap<String?, Any?>?) =
        log("onDramaGalleryClick", map).also { listener.onDramaGalleryClick(map) }

    override fun onRewardDialogShow(map: MutableMap<String?, Any?>?) =
        log("onRewardDialogShow", map).also { listener.onRewardDialogShow(map) }

    override fun onUnlockDialogAction(action: String?, map: MutableMap<String?, Any?>?) =
        log("onUnlockDialogAction $action", map).also { listener.onUnlockDialogAction(action, map) }
}
