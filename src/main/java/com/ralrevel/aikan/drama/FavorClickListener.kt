/*
 * Toggles the drama's favourite state on click: if drama.isFavor is set it clears the icon and
 * asks the SDK to unfavourite, otherwise it sets the icon and favourites, passing action code 20
 * or 21 respectively to the activity's userActionCallback.
 */
package com.ralrevel.aikan.drama

import android.view.View

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama

class FavorClickListener(
    private val drama: DJXDrama,
    private val activity: DramaDetailActivity, ) : View.OnClickListener   {
    override fun onClick(view: View?) {
        if (drama.isFavor) {
            activity.myDjBtnDrawFavor?.isLiked = false
            DJXSdk.service().favorDrama(
                drama.id,
                false,
                activity.userActionCallback(20)
            )
        } else {
            activity.myDjBtnDrawFavor?.isLiked = true
            DJXSdk.service().favorDrama(
                drama.id, true,
                activity.userActionCallback(21)
            )
        }
    }

}
