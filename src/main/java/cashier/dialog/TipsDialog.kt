/*
 * Shows a tips dialog that cannot be cancelled. Its title and rows come from an IconTips object,
 * and a single button dismisses it and calls TipsListener.onConfirm. Construction inflates the
 * layout, wires the button and sets the dialog width by scaling 272 against a 375dp design width.
 * bindTips then fills in one inflated row for each content item. The listener is a public property
 * that is read only when the button is tapped, so it can be assigned after the dialog is built.
 */
package cashier.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.animation.DisplayUtils
import app.ui.animation.TextStyleHelper
import cashier.util.dismissSafely
import cashier.util.setSafeClickListener
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.alralin.empay.R

class TipsDialog(context: Context, style: Int = R.style.CJ_Pay_Dialog_With_Layer) : BaseDialog(context, style){

    private lateinit var titleTextView: TextView
    private lateinit var contentLayout: LinearLayout
    private lateinit var singleBtn: TextView

    /**
     * Public and read at tap time, so callers can set it any time before the button is pressed.
     */
    var listener : TipsListener? = null
    init {
        initView()
    }

    // 按375dp设计宽度等比缩放到屏幕宽度
    private fun scaleSize(context: Context?, originSize: Int): Int {
        // Non-positive sizes are returned unscaled. Otherwise density cancels out: 272 at density
        // 3 on a 1080px screen gives 816 / 1125 * 1080 = 783.36, truncated to 783px, the same as
        // 272 / 375 * 1080.
        if (originSize <= 0) {
            return originSize
        }
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val designWidth: Int = DisplayUtils.dipToPx(context, 375f)
        val designSize = DisplayUtils.dipToPx(context, originSize.toFloat())
        return (designSize / designWidth.toFloat() * screenWidth).toInt()
    }

    fun bindTips(tips : IconTips?) : TipsDialog{
        // A null tips object, a blank title or an empty content list returns without touching the
        // dialog, so rows from an earlier call stay in place.
        if (tips == null|| TextUtils.isEmpty(tips.title) || tips.content_list.isEmpty()) {
            return this
        }
        titleTextView.text = tips.title
        // Cleared so that calling bindTips again replaces the rows instead of adding to them.
        contentLayout.removeAllViews()
        tips.content_list.forEach {
            val root = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_tips_dialog_layout, null)
            val title = root.findViewById<TextView>(R.id.cj_pay_tips_item_title)
            val content = root.findViewById<TextView>(R.id.cj_pay_tips_item_content)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 8dp top margin separates each row from the one above it.
            layoutParams.setMargins(0,DisplayUtils.dipToPx(context,8f),0,0)
            root.layoutParams = layoutParams
            // An empty sub_title or sub_content leaves that view at its inflated visibility.
            if (!TextUtils.isEmpty(it.sub_title)) {
                title.visibility = View.VISIBLE
                title.text = it.sub_title
                TextStyleHelper.setBold(title)
            }
            if (!TextUtils.isEmpty(it.sub_content)) {
                content.visibility = View.VISIBLE
                content.text = it.sub_content
            }
            contentLayout.addView(root)
        }
        return this
    }

    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.cj_pay_view_tips_dialog_layout, null)
        setContentView(view)
        setCancelable(false)
        titleTextView = view.findViewById(R.id.cj_pay_tips_dialog_title)
        contentLayout = view.findViewById(R.id.cj_pay_tips_dialog_content)
        singleBtn = view.findViewById(R.id.cj_pay_tips_dialog_single_btn_view)
        singleBtn.setSafeClickListener {
            this.dismissSafely()
            listener?.onConfirm()
        }
        TextStyleHelper.setBold(titleTextView)
        TextStyleHelper.setBold(singleBtn)
        // 272 lies inside the accepted 0 to 375 range, so it is scaled as given.
        setDialogWidth(context, 272, view)
    }

    private fun setDialogWidth(context: Context, dialogWidth: Int, contentView: View) {
        //宽度大于375或小于0时使用默认宽度272
        var needAdaptWidth = dialogWidth
        if (dialogWidth > 375 || dialogWidth < 0) {
            needAdaptWidth = 272
        }
        val width = scaleSize(context, needAdaptWidth)
        // Only a positive scaled width replaces the content view's layout params, and the height
        // is then set to wrap its content.
        if (width > 0) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.width = width
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            contentView.layoutParams = layoutParams
        }
    }
    interface TipsListener {
        fun onConfirm()
    }
}
