/*
 * Toggles a like on the current episode: a favoriteTime above zero is treated as already liked and
 * sends an unlike, otherwise a like, for drama.id and activity.dramaIndex, passing action code 10
 * or 11 respectively to the activity's userActionCallback.
 */
package com.ralrevel.aikan.drama

import android.view.View

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama

class LikeClickListener(
    private val drama: DJXDrama,
    private val activity: DramaDetailActivity, ) : View.OnClickListener  {
    override fun onClick(view: View?) {
        if (drama.favoriteTime > 0) {
            activity.myDjBtnDrawLike?.isLiked = false
            DJXSdk.service().likeEpisode(
                drama.id,
                activity.dramaIndex,
                false,
                activity.userActionCallback(10)
            )
        } else {
            activity.myDjBtnDrawLike?.isLiked = true
            DJXSdk.service().likeEpisode(
                drama.id, activity.dramaIndex,
                true,
                activity.userActionCallback(11)
            )
        }
    }

}
