/*
 * Builds a fixed-width retention dialog from one inflated layout and offers chainable setters for
 * its title, body, button and verification link. Clicks on the close icon, the main button and the
 * link go to an optional listener. The body is either a single text with an optional highlighted
 * span or a list of inflated rows. Each of the two body setters hides the other's view, so the
 * last one called decides what shows. Views are bound during construction, so the setters work
 * right after the constructor returns.
 */
package cashier.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.animation.DisplayUtils
import i.h.h.c.a.ui.FontLoader
import cashier.util.*
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.data.RetainMessageInfo
import com.android.ttcjpaysdk.base.ui.widget.ColorTextSpan
import com.alralin.empay.R
import pay.core.ActionInfo

class KeepDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {
    /**
     * Each click handler uses a safe call, so clicks before a listener is assigned do nothing.
     */
    var listener: KeepDialogListener? = null

    /**
     * These views are assigned by initViews during init; reading one before that would throw.
     */
    lateinit var closeImage:ImageView
    lateinit var titleTextView: TextView
    lateinit var contentTextView: TextView
    lateinit var contentListLayout: LinearLayout
    lateinit var singleBtn: CJPayCustomButton
    lateinit var anotherVerifyType: TextView

    init {
        initViews()
    }

    /**
     * Chooses the body by runtime type: a String goes to setContentText and an ArrayList to
     * fillContentList. Any other type leaves the dialog unchanged.
     */
    fun setContent(content: Any): KeepDialog {
        if (content is String) {
            this.setContentText(content)
        } else if (content is ArrayList<*>) {
            val list = content as? ArrayList<RetainMessageInfo>
            this.fillContentList(list)
        }
        return this
    }

    fun setTitleText(title: String): KeepDialog {
        this.titleTextView.text = title
        return this
    }

    /**
     * Rebuilds the list on each call: old rows are removed, then one 64dp-high row is inflated per
     * item with 20dp side margins. A null list leaves the list visible but empty, with the text
     * view hidden.
     */
    fun fillContentList(dataList: ArrayList<RetainMessageInfo>?): KeepDialog {
        contentListLayout.visibility = View.VISIBLE
        contentTextView.visibility = View.GONE
        contentListLayout.removeAllViews()
        val itemHeightPx = DisplayUtils.dipToPx(context, 64f)
        val paddingPx = DisplayUtils.dipToPx(context, 20f)
        var index = 0
        dataList?.iterator()?.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_keep_dialog_layout, null)
            // The first row gets a 10dp top margin and each later row 8dp, so three rows sit 10, 8
            // and 8dp below what precedes them.
            val topMargin = DisplayUtils.dipToPx(context, if (index == 0) 10f else 8f)
            val viewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeightPx)
            viewParams.setMargins(paddingPx, topMargin, paddingPx, 0)
            view.layoutParams = viewParams

            val leftTopText: TextView = view.findViewById(R.id.cj_pay_keep_dialog_item_left_top_text)
            // When the tag message is empty, the tag view keeps the visibility it has in the
            // layout.
            if (!TextUtils.isEmpty(it.top_left_msg)) {
                leftTopText.visibility = View.VISIBLE
                leftTopText.text = it.top_left_msg
            }

            val leftUnit: TextView = view.findViewById(R.id.cj_pay_keep_dialog_item_left_unit)
            val leftAmount: TextView = view.findViewById(R.id.cj_pay_keep_dialog_item_left_amount)
            val leftText: TextView = view.findViewById(R.id.cj_pay_keep_dialog_item_left_text)
            FontLoader.applyFont(context, leftUnit)
            FontLoader.applyFont(context, leftAmount)
            // Type 2 shows left_msg as plain text. Any other type shows it as an amount next to
            // the unit label, and both of those use the loaded font.
            if (it.left_msg_type == 2) {
                leftText.text = it.left_msg
                leftText.visibility = View.VISIBLE
                leftUnit.visibility = View.GONE
                leftAmount.visibility = View.GONE
            } else {
                leftAmount.text = it.left_msg
                leftUnit.visibility = View.VISIBLE
                leftAmount.visibility = View.VISIBLE
                leftText.visibility = View.GONE
            }

            val rightText: TextView = view.findViewById(R.id.cj_pay_keep_dialog_item_right_text)
            rightText.text = it.right_msg
            contentListLayout.addView(view)
            index += 1
        }
        return this
    }

    fun setButtonText(buttonDesc: String): KeepDialog {
        this.singleBtn.text = buttonDesc
        return this
    }

    /**
     * Runs once from init. It sets the layout as content and makes the dialog non-cancelable, so
     * back presses and outside touches do not close it. It then wires the three click targets.
     */
    fun initViews() {
        val layout = LayoutInflater.from(context).inflate(R.layout.cj_pay_view_keep_dialog_layout, null)
        setContentView(layout)
        setCancelable(false)

        closeImage = layout.findViewById(R.id.keep_dialog_close_image)
        titleTextView = layout.findViewById(R.id.keep_dialog_title)
        contentTextView = layout.findViewById(R.id.keep_dialog_text)
        contentListLayout = layout.findViewById(R.id.content_list_layout)
        singleBtn = layout.findViewById(R.id.keep_dialog_btn)
        anotherVerifyType = layout.findViewById(R.id.keep_dialog_another_verify_type)

        closeImage.setSafeClickListener {
            listener?.onCloseClick()
        }

        singleBtn.setSafeClickListener {
            listener?.onConfirmClick()
        }

        anotherVerifyType.setSafeClickListener {
            listener?.onVerifyTypeClick()
        }

        layout.layoutParams.width = DisplayUtils.dipToPx(context, 280f)
        layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * A non-empty description shows the link and sets the button's bottom margin to 13dp, which
     * requires the button's parent to be a RelativeLayout. An empty description only hides the
     * link.
     */
    fun setVerifyType(verifyDesc: String): KeepDialog {
        if (verifyDesc.isNotEmpty()) {
            anotherVerifyType.text = verifyDesc
            anotherVerifyType.visibility = View.VISIBLE
            val layoutParams = singleBtn.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DisplayUtils.dipToPx(anotherVerifyType.context, 13f)
        } else {
            anotherVerifyType.visibility = View.GONE
        }
        return this
    }

    /**
     * The argument must be non-null because of the !! below. An empty string hides the text view,
     * and the list is hidden in every case.
     */
    fun setContentText(contentText: String?): KeepDialog {
        contentText.let {
            contentTextView.visibility = if (it == "") View.GONE else View.VISIBLE
            contentListLayout.visibility = View.GONE
            val startIndex = it!!.indexOfFirst { char ->
                char == '$'
            }
            val endIndex = it.indexOfLast { char ->
                char == '$'
            }
            val retStr: String
            // With no '$', or with exactly one, the text is shown as given, including a lone
            // marker.
            if (startIndex == -1 || startIndex == endIndex) {
                retStr = it
                contentTextView.text = retStr
            } else {
                // the text between the first and the last '$' is highlighted, the markers themselves are removed
                retStr = it.filter { char ->
                    char != '$'
                }
                val textSpan = SpannableString(retStr)
                // Without ActionInfo.context, the markers are still stripped but no color is
                // applied.
                ActionInfo.context?.let { context ->
                    val foregroundSpan = ColorTextSpan(
                        color = context.resources.getColor(R.color.cj_pay_color_orange_FF6E26)
                    )
                    // The end is endIndex - 1 because stripping the first marker shifts the text
                    // left by one. For "a$b$c", the indices are 1 and 3, the result is "abc", and
                    // the span [1,2) colors "b".
                    textSpan.setSpan(foregroundSpan, startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                contentTextView.text = textSpan
            }
        }
        return this
    }

    /**
     * The dialog never dismisses itself on these clicks, so closing it is up to the
     * implementation.
     */
    interface KeepDialogListener {
        /**
         * 点击弹窗的关闭按钮触发
         */
        fun onCloseClick()

        /**
         * 点击弹窗的确认按钮触发
         */
        fun onConfirmClick()

        /**
         * 点击其他验证方式触发
         */
        fun onVerifyTypeClick()
    }
}
