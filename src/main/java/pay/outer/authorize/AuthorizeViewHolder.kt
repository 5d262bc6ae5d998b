/*
 * Binds an authorization screen: it finds its views under the given root, fills the title and a
 * clickable agreement sentence from the bean, and routes confirm, back and agreement taps to an
 * AuthorizeListener. The constructor finds views before setting up listeners, because the click
 * handlers attach to those views. A confirm must pass the agreement check and the canConfirm gate.
 * After a confirm, further confirms stay blocked until the caller calls setLoading(false).
 */
package pay.outer.authorize

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.ViewContext
import app.ui.animation.ViewAnimation.slideY
import cashier.util.*
import galtanor.theme.span.ThemedLinkSpan
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAgreementService
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean.GaltaNorBindAuthorizeBean
import com.alralin.empay.R

class AuthorizeViewHolder(
    rootView: View?,
    private var bean: GaltaNorBindAuthorizeBean,
    private var listener: AuthorizeListener
) : ViewContext(rootView) {

    private val contentView: View? = rootView

    private var canConfirm = true

    private var rootLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var agreementView: TextView? = null
    private var confirmButton: CJPayCustomButton? = null
    private var loadingView: ProgressBar? = null
    private var backButton: ImageView? = null
    private var agreementCheckBox: CJPayCircleCheckBox? = null
    private var agreementGroup: View? = null
    private var toastView: View? = null

    init {
        findViewById()
        initListener()
    }

    /**
     * onConfirm receives the confirm button's label as its event name, and onAgreementClick
     * receives the display name of the tapped agreement group.
     */
    interface AuthorizeListener {
        fun onConfirm(eventName: String)
        fun onBack()
        fun onAgreementClick(agreementName: String)
    }

    /**
     * While loading, the button label is emptied so only the spinner shows, and confirm taps are
     * ignored. Turning loading off restores the label from resources.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            loadingView?.visibility = View.VISIBLE
            confirmButton?.text = ""
            canConfirm = false
        } else {
            loadingView?.visibility = View.GONE
            confirmButton?.text = context.getString(R.string.cj_pay_authorize_confirm_button)
            canConfirm = true
        }
    }

    /**
     * A root reporting height 0 (not yet measured) is measured with unspecified specs first, so
     * slideY gets a real height. A null root skips both steps.
     */
    fun toggleRootHeight(expand: Boolean) {
        var h = rootLayout?.measuredHeight
        // Measure only when the layout has not been measured yet
        if (h != 0) h = null
        if (h != null) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            rootLayout?.measure(spec, spec)
        }
        rootLayout?.let {
            slideY(it, expand, it.measuredHeight, null)
        }
    }

    fun findViewById() {
        val v = contentView
        if (v != null) {
            rootLayout = v.findViewById(R.id.cj_pay_outer_authorize_root)
            titleView = v.findViewById(R.id.cj_pay_outer_authorize_title)
            agreementView = v.findViewById(R.id.cj_pay_outer_authorize_agreement_content)
            confirmButton = v.findViewById(R.id.cj_pay_outer_authorize_confirm_btn)
            loadingView = v.findViewById(R.id.cj_pay_outer_authorize_confirm_btn_loading)
            backButton = v.findViewById(R.id.cj_pay_outer_authorize_back)
            agreementCheckBox = v.findViewById(R.id.cj_pay_outer_authorize_agreement_checkbox)
            agreementGroup = v.findViewById(R.id.cj_pay_outer_agreement_group)
            toastView = v.findViewById(R.id.cj_pay_outer_authorize_toast)
        }

        // The checkbox always starts unchecked and is shown only when protocol_check_box equals
        // "1". When it is GONE, checkAgreementValid lets confirm proceed without it.
        agreementCheckBox?.apply {
            setIESNewStyle(true)
            setWithCircleWhenUnchecked(true)
            setChecked(false)
            visibility = if (bean.protocol_group_contents?.protocol_check_box == "1")
                View.VISIBLE else View.GONE
        }

        bindAgreementText()
    }

    fun initListener() {
        // onConfirm runs before setLoading(true), so the listener gets the label text before
        // setLoading clears it.
        confirmButton.setSafeClickListener {
            if (checkAgreementValid()) {
                if (canConfirm) {
                    listener.onConfirm(confirmButton?.text.toString())
                    setLoading(true)
                }
            } else {
                // On an invalid agreement state the toast is shown and scheduled to turn INVISIBLE
                // after 3000 ms. canConfirm is not changed.
                toastView?.visibility = View.VISIBLE
                contentView.runDelayedIfAttached({
                    toastView?.visibility = View.INVISIBLE
                }, 3000L)
            }
        }
        backButton.setSafeClickListener {
            listener.onBack()
        }
        agreementCheckBox?.let {
            it.setSafeClickListener {
                agreementCheckBox?.c()
            }
        }
    }

    fun bindAgreementText() {
        val displayDesc = bean.authorize_brief_info.display_desc
        val guide = bean.protocol_group_contents.guide_message
        val tail = bean.protocol_group_contents.tail_guide_message

        titleView?.visibility = if (displayDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView?.text = displayDesc

        // Example: a 4-char guide gives start 4, and the space makes it 5. A 3-char name then
        // spans 5 to 8 with its "、" at 8, and the next name starts at 9.
        var start = guide.length
        val sb = SpannableStringBuilder(guide)

        val groupContents = bean.protocol_group_contents
        // Each key selects the protocol list passed to the agreement activity, and its value is
        // the text shown as the link.
        val jsonObj = groupContents.protocol_group_names.mapToJson()
        sb.append(" ")
        start++

        jsonObj.keys().forEach { key ->
            val name = jsonObj.optString(key)
            sb.append(name)
            val span = object : ThemedLinkSpan() {
                override fun onDebouncedClick(widget: View?) {
                    listener.onAgreementClick(name)
                    val svc = CJPayServiceManager.getInstance()
                        .getIService(ICJPayAgreementService::class.java)
                    svc.startGaltaNorAgreementActivity(
                        context,
                        groupContents.getProtocolJsonListByGroup(key),
                        true,
                        null
                    )
                }
            }
            sb.setSpan(span, start, start + name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            sb.append("、")
            start += name.length + 1
        }
        // Drops the "、" left after the last name before the full-width comma and tail are added.
        sb.delete(sb.length - 1, sb.length)
        sb.append("，")
        sb.append(tail)

        // The spans only receive taps with LinkMovementMethod. The pressed highlight takes the
        // cj_pay_color_trans resource.
        agreementView?.movementMethod = LinkMovementMethod.getInstance()
        context?.resources?.let {
            agreementView?.highlightColor = it.getColor(R.color.cj_pay_color_trans)
        }
        agreementView?.text = sb
    }

    /**
     * Returns true when the group is GONE, when it is visible with the checkbox GONE, or when it
     * is visible with the checkbox visible and checked. Any other case returns false, including an
     * INVISIBLE group or checkbox or a null group view.
     */
    private fun checkAgreementValid(): Boolean {
        return (agreementGroup?.visibility == View.VISIBLE &&
                agreementCheckBox?.checkBox?.isChecked == true &&
                agreementCheckBox?.visibility == View.VISIBLE) ||
                (agreementGroup?.visibility == View.VISIBLE &&
                        agreementCheckBox?.visibility == View.GONE) ||
                agreementGroup?.visibility == View.GONE
    }
}
