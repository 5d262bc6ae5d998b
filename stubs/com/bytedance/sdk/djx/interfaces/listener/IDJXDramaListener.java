// Stand-in for the short-drama content SDK's detail-view listener (com.bytedance.sdk.djx): the
// detail widget calls these as episodes are shown, played, paused and the episode gallery opens.
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class IDJXDramaListener {

    /** Episode status as delivered in onDramaGalleryShow's "episode_status_list". */
    public static class DJXEpisodeStatus extends com.bytedance.sdk.djx.model.DJXEpisodeStatus {
        public DJXEpisodeStatus(int index, boolean locked) {
            super(index, locked);
        }
    }

    /** A view laid over each episode page; null for none. map: "index". */
    public View createCustomView(ViewGroup parent, Map<String, Object> map) { return null; }

    public void onDJXPageChange(int position, Map<String, Object> map) {}

    public void onDJXVideoPlay(Map<String, Object> map) {}

    public void onDJXVideoPause(Map<String, Object> map) {}

    public void onDJXVideoContinue(Map<String, Object> map) {}

    /** map: "episode_status_list" (List of DJXEpisodeStatus), "index". */
    public void onDramaGalleryShow(Map<String, Object> map) {}

    /** map: "index" of the episode picked in the gallery. */
    public void onDramaGalleryClick(Map<String, Object> map) {}

    public void onRewardDialogShow(Map<String, Object> map) {}

    /** action: "unlock_action_confirm" or "unlock_action_cancel". */
    public void onUnlockDialogAction(String action, Map<String, Object> map) {}
}
