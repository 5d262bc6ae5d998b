/*
 * Opens DramaDetailActivity for a recommended drama tapped in the collect list.
 */
package com.ralrevel.aikan.main.fragments

import android.content.Intent
import android.view.View
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralrevel.aikan.drama.DramaDetailActivity

class RecommendedDramaClickListener(
    private val holder: CollectFragment.DJXDramaCollectRecommendedAdapter.ViewHolder,
    private val drama: DJXDrama
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Open the drama detail page
        val intent = Intent(holder.itemView.context, DramaDetailActivity::class.java).apply {
            // The drama and entry source travel through static fields of DramaDetailActivity, not
            // the intent. They must be set before startActivity, and the latest click overwrites
            // them.
            DramaDetailActivity.outerDrama = drama // Set DJXDrama object

            // Set enter_from parameter
            DramaDetailActivity.enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED
            // Add FLAG_ACTIVITY_NEW_TASK flag
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("key_drama_play_duration", 0)
        }
        holder.itemView.context.startActivity(intent)
    }
}
