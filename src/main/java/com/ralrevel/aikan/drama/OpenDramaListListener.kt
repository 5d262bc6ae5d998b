/*
 * Shows the episode list as a bottom-anchored dialog when clicked. It stores the dialog and its
 * progress bar on the activity and fills the header from the drama. When
 * AdConstants.BANNER_AD_TAB_DIALOG is on, it posts a BannerRefreshRunnable that keeps refreshing a
 * banner inside the dialog. Both close controls remove that runnable before dismissing, as
 * DramaClickListener does when an episode is picked. The grid uses the activity's shared adapter,
 * and openDramaGallery on the current widget is called after the dialog is shown.
 */
package com.ralrevel.aikan.drama

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.model.DJXDrama
import com.ralrevel.aikan.R
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.utils.ScaleAndCropTransformation

import com.squareup.picasso.Picasso

class  OpenDramaListListener(
    private val drama: DJXDrama,
    val activity: DramaDetailActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A new Dialog is created on every click and replaces activity.myDialog, which
        // DramaClickListener later dismisses.
        activity.myDialog = Dialog(activity, R.style.Theme_Dialog)
        val dialogView: View =
            LayoutInflater.from(activity).inflate(R.layout.dj_drama_list, null)
        activity.myDialog?.setContentView(dialogView)
        //获取Dialog的窗体
        activity.myDialog?.window?.run {
            //设置Dialog的背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置Dialog的显示位置
            setGravity(Gravity.BOTTOM)
            //设置窗口高度为包裹内容
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val dramaTitle = dialogView.findViewById<TextView>(R.id.my_dj_drama_title)
        dramaTitle.text = drama.title
        val drawImage = dialogView.findViewById<ImageView>(R.id.my_dj_drama_image)
        Picasso.get().load(drama.coverImage).transform(ScaleAndCropTransformation(250)).into(drawImage)
        val drawType = dialogView.findViewById<TextView>(R.id.my_dj_drama_type)
        drawType.text = drama.type
        val drawNumber = dialogView.findViewById<TextView>(R.id.my_dj_drama_total_num)
        // Prefixing "" turns the Int total into a string before the 集 suffix, e.g. total 80 shows
        // 80集.
        drawNumber.text = "" + drama.total + "集"

        val dialogBanner = dialogView.findViewById<FrameLayout>(R.id.my_dj_banner_layout)

        if (AdConstants.BANNER_AD_TAB_DIALOG) {
            // The runnable is stored on the activity before posting because BannerRefreshRunnable
            // re-posts activity.dialogRunnableCode on each run.
            activity.dialogRunnableCode = BannerRefreshRunnable(this,dialogBanner)
            activity.handler.post(activity.dialogRunnableCode!!)
        }

        //点击"取消"按钮可以关闭Dialog
        dialogView.findViewById<View>(R.id.my_dj_view_cancel1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Removing the callbacks stops the queued refresh; without it the runnable
                    // would keep re-posting after the dialog closes.
                    if (AdConstants.BANNER_AD_TAB_DIALOG) {
                        if (activity.dialogRunnableCode != null) {
                            activity.handler.removeCallbacks(activity.dialogRunnableCode!!)
                        }
                    }
                    activity.myDialog?.dismiss()
                }
            })
        //点击关闭按钮可以关闭Dialog
        dialogView.findViewById<ImageView>(R.id.my_dj_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AdConstants.BANNER_AD_TAB_DIALOG) {
                        if (activity.dialogRunnableCode != null) {
                            activity.handler.removeCallbacks(activity.dialogRunnableCode!!)
                        }
                    }
                    activity.myDialog?.dismiss()
                }
            })
        // Kept on the activity so DramaClickListener.closeProgress can hide it.
        activity.dialogProgressBar = dialogView.findViewById<ProgressBar>(R.id.progress_bar)
        val recyclerView =
            dialogView.findViewById<RecyclerView>(R.id.my_dj_recycler_view)
        recyclerView?.layoutManager = GridLayoutManager(
            activity,
            5
        )
        recyclerView.adapter = activity.adapter
        activity.myDialog?.show()
        // dpWidget may still be null here, in which case no gallery call is made.
        activity.dpWidget?.openDramaGallery()
    }
}
