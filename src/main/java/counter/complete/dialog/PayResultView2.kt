/*
 * Drives a payment result screen: it starts with a loading panel, and when a trade callback
 * arrives it swaps that for a status panel. The panel's icon, background colour, message, amount
 * or detail text and button depend on the outcome. Every trade callback funnels into showStatus,
 * which checks the inherited tradeQuery and context, hides the loading panel, fills the panel
 * through showResult or showNetworkTimeout, then calls cancel() and reveals the back button.
 * Button taps are forwarded as text to the inherited textCallback. Error and processing callbacks
 * consult the inherited pollingTask to either poll again or settle on the processing status.
 */
package counter.complete.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.model.CounterDataHolder
import app.settings.SettingsManager
import app.ui.animation.DisplayUtils
import app.ui.animation.TextStyleHelper
import i.h.h.c.a.ui.FontLoader
import cashier.util.*
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.alralin.empay.R
import pay.core.GaltaNorCallBackCenter
import pay.core.SessionManager

/**
 * The constructor hands contentView and layoutId to BaseCompleteDialog. Every view field below is
 * declared nullable but is assigned in the init block at the end of the class.
 */
open class PayResultView2(contentView: View, layoutId: Int) : BaseCompleteDialog(contentView, layoutId) {
    private val rootView: LinearLayout?
    private val backButton: ImageView?
    private val titleView: TextView?
    private val statusLayout: LinearLayout?
    private val statusIconLayout: FrameLayout?
    private val statusIcon: ImageView?
    private val statusView: TextView?
    private val statusButton: CJPayCustomButton?
    private val statusButtonShadow: TextView?
    private val loadingOuterLayout: FrameLayout?
    private val loadingLayout: LinearLayout?
    private val totalUnit: TextView?
    private val totalValue: TextView?
    private val detailInfo: TextView?

    override fun onTradeTimeout() {
        // A trade timeout shows status 3 with refresh true, so the status button and its shadow
        // become visible.
        showStatus(3, diff = true, refresh = true)
    }

    override fun onBind() {}

    override fun onRelease() {}

    /**
     * Status 5 path. Unlike showResult, it always shows the status button and shadow, whatever
     * refresh value showStatus received, and it ends with the same detail text handling as
     * statuses 2, 3 and 4.
     */
    private fun showNetworkTimeout() {
        statusIcon!!.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
        statusIconLayout!!.setBackgroundColor(context!!.resources.getColor(R.color.cj_pay_color_pay_result_red))
        statusView!!.text = context!!.resources.getString(R.string.cj_pay_integrated_network_timeout)
        statusButtonShadow!!.visibility = View.VISIBLE
        statusButton!!.text = statusButton.context.resources.getString(R.string.cj_pay_i_know)
        statusButton.visibility = View.VISIBLE
        // The listener reads the button text at tap time through getStatusButton, so textCallback
        // receives whatever label the button shows then, not a fixed value.
        statusButton.setSafeClickListener {
            if (textCallback != null) {
                textCallback!!.onText(getStatusButton()!!.text.toString())
            }
        }
        updateDetailInfo()
    }

    /**
     * Shared by statuses 1 to 4: it sets the icon, the icon background colour, the message and the
     * button label, and it replaces any earlier click listener. The diff argument is accepted but
     * not read here.
     */
    open fun showResult(res: Int, color: Int, defaultStatusStr: String, diff: Boolean, refresh: Boolean) {
        statusIcon!!.setImageResource(res)
        statusIconLayout!!.setBackgroundColor(context!!.resources.getColor(color))
        if (context == null) {
            return
        }
        statusView!!.text = defaultStatusStr
        statusButton!!.text = context!!.resources.getString(R.string.cj_pay_i_know)
        statusButton.setSafeClickListener {
            if (textCallback != null) {
                textCallback!!.onText(getStatusButton()!!.text.toString())
            }
        }
        // refresh drives the button and its shadow together, so both are either visible or gone.
        if (refresh) {
            statusButton.visibility = View.VISIBLE
            statusButtonShadow!!.visibility = View.VISIBLE
        } else {
            statusButton.visibility = View.GONE
            statusButtonShadow!!.visibility = View.GONE
        }
    }

    // status: 1 succeed, 2 processing, 3 timeout, 4 failed, 5 network timeout
    fun showStatus(status: Int, diff: Boolean, refresh: Boolean) {
        // Status 5 is the only status allowed through without a tradeQuery, because the other
        // branches read tradeQuery data. For example, status 1 with a null tradeQuery returns here
        // and leaves the loading panel showing. A null context always returns.
        if (tradeQuery == null && status != 5 ||
            context == null
        ) {
            return
        }
        // Loading and status panels are mutually exclusive: the first status shown hides the
        // loading panel for good unless showLoading is called again.
        loadingOuterLayout!!.visibility = View.GONE
        statusLayout!!.visibility = View.VISIBLE
        when (status) {
            2 -> {
                showResult(
                    R.drawable.cj_pay_icon_pay_processing,
                    R.color.cj_pay_color_pay_result_red,
                    context!!.resources.getString(R.string.cj_pay_integrated_processing),
                    diff,
                    refresh
                )
                updateDetailInfo()
            }
            1 -> {
                showResult(
                    R.drawable.cj_pay_icon_pay_succeed,
                    R.color.cj_pay_color_pay_result_green,
                    context!!.resources.getString(R.string.cj_pay_integrated_succeed),
                    diff,
                    refresh
                )
                // The settings flag overrides the icon showResult just set. With it on, the icon
                // becomes an animation drawable that is started here. With it off, the static icon
                // and green background are set again.
                if (SettingsManager.getInstance().brandPromotion
                    .show_new_loading
                ) {
                    statusIcon!!.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon!!.setImageResource(R.drawable.cj_pay_icon_pay_succeed)
                    statusIconLayout!!.setBackgroundColor(context!!.resources.getColor(R.color.cj_pay_color_pay_result_green))
                }
                // Success shows the formatted amount only when it is above zero. For example, an
                // amount of 0 hides both the value and its unit. Success never calls
                // updateDetailInfo, so the detail text keeps its previous state.
                if (tradeQuery!!.data.trade_info.amount > 0) {
                    totalValue!!.text =
                        DisplayUtils.formatAmount(tradeQuery!!.data.trade_info.amount)
                    totalValue.visibility = View.VISIBLE
                    totalUnit!!.visibility = View.VISIBLE
                } else {
                    totalValue!!.visibility = View.GONE
                    totalUnit!!.visibility = View.GONE
                }
            }
            3 -> {
                showResult(
                    R.drawable.cj_pay_icon_pay_timeout,
                    R.color.cj_pay_color_pay_result_red,
                    context!!.resources.getString(R.string.cj_pay_integrated_timeout),
                    diff,
                    refresh
                )
                updateDetailInfo()
            }
            4 -> {
                showResult(
                    R.drawable.cj_pay_icon_pay_failed,
                    R.color.cj_pay_color_pay_result_red,
                    context!!.resources.getString(R.string.cj_pay_integrated_failed),
                    diff,
                    refresh
                )
                updateDetailInfo()
            }
            5 -> showNetworkTimeout()
        }
        // This runs after the panel content is set and before the back button is revealed, for
        // every status that passes the guard.
        cancel()
        backButton!!.visibility = View.VISIBLE
    }

    fun autoBack(autoBackDuration: Long) {
        // The delay is in milliseconds. When it fires, the activity is only sent back if context
        // is still set and the activity is not already finishing.
        rootView!!.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                if (context != null) {
                    (context as Activity).onBackPressed()
                }
            }
        }, autoBackDuration)
    }

    /**
     * Each call also reapplies FontLoader's font to the amount unit and value. When statusButton
     * is null it returns before doing that.
     */
    fun setButtonEnabled(enable: Boolean) {
        if (statusButton == null) {
            return
        }

        val textViews = listOf(
            totalUnit,
            totalValue
        )

        for (textView in textViews) {
            FontLoader.applyFont(context, textView)
        }
        statusButton.isEnabled = enable
        statusButton.visibility = View.VISIBLE
    }

    override fun onLoadingChanged(isLoading: Boolean) {}
    /**
     * Order matters here. The root is hidden and the button is enabled and shown before
     * showLoading makes the loading panel visible. Text sizes use TextView's default scaled-pixel
     * unit.
     */
    override fun initViews() {
        rootView!!.visibility = View.GONE
        backButton!!.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close_noise_reduction)

        TextStyleHelper.applyTitleStyle(titleView)
        statusButton!!.isEnabled = true

        setButtonEnabled(true)

        showLoading()
        totalUnit!!.textSize = 17f
        totalValue!!.textSize = 17f
        statusView!!.textSize = 17f

        // The button size of 231 by 44 dp is converted to pixels for the current display before
        // being written back to its layout params.
        val params = statusButton.layoutParams
        params.width = DisplayUtils.dipToPx(context, 231f)
        params.height = DisplayUtils.dipToPx(context, 44f)
        statusButton.layoutParams = params

        statusButton.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.cj_pay_bg_round_corner_btn))
        statusButton.setTextColor(context!!.resources.getColor(R.color.cj_pay_color_cashdesk_text_black))
        // This light grey is only the starting colour; updateDetailInfo switches the detail text
        // to a different grey whenever it shows a message.
        detailInfo!!.setTextColor(context!!.resources.getColor(R.color.cj_pay_color_gray_light))
    }

    override fun showError(reason: String) {
        // The "GW400008" reason ends the flow: it calls cancel(), records result code 108 in the
        // callback center and finishes the session. No status panel is shown in this case.
        when (reason) {
            "GW400008" -> {
                cancel()
                GaltaNorCallBackCenter.getInstance().setResultCode(108)
                SessionManager.finishSession()
            }

            else -> {
                // Any other reason either shows the processing status with its button once the
                // polling task reports its limit, or asks it to schedule another run. With no
                // polling task, nothing happens.
                if (pollingTask != null && pollingTask!!.hasReachedLimit()
                ){
                    showStatus(2, false, true)
                } else if (pollingTask != null) {
                    pollingTask?.scheduleNext()
                }
            }
        }
    }

    /**
     * The 100 dp top padding pushes the loading content down inside its outer layout.
     */
    fun showLoading() {
        loadingOuterLayout!!.visibility = View.VISIBLE
        loadingLayout!!.visibility = View.VISIBLE
        loadingOuterLayout.setPadding(0, DisplayUtils.dipToPx(context, 100f), 0, 0)
    }

    fun updateDetailInfo() {
        // The amount views are always hidden first, so statuses that use this method never show an
        // amount.
        totalValue!!.visibility = View.GONE
        totalUnit!!.visibility = View.GONE

        // When tradeQuery is null, detailInfo keeps whatever visibility it already had. An empty
        // status message hides it.
        if (detailInfo != null && tradeQuery != null) {
            if (!TextUtils.isEmpty(tradeQuery!!.data.trade_info.trade_status_desc_msg)
            ) {
                detailInfo.text = tradeQuery!!.data.trade_info.trade_status_desc_msg
                detailInfo.setTextColor(detailInfo.context.resources.getColor(R.color.cj_pay_color_gray_153))
                detailInfo.visibility = View.VISIBLE
            } else {
                detailInfo.visibility = View.GONE
            }
        }

        // The detail text always receives an 8 dp top margin and a 4 dp bottom margin, whether or
        // not it is visible.
        val params: LinearLayout.LayoutParams =
            detailInfo!!.layoutParams as LinearLayout.LayoutParams
        params.topMargin =
            DisplayUtils.dipToPx(context, 8f)
        params.bottomMargin =
            DisplayUtils.dipToPx(context, 4f)
    }

    override fun initTitle() {
        updateTitle()
    }

    /**
     * The back button's listener is set here, not in init, so it has none until the query starts.
     */
    override fun initBackButton() {
        // Unlike the status button, which forwards its current label, the back button always
        // forwards the same fixed string literal to textCallback.
        backButton!!.setSafeClickListener {
            if (textCallback != null) {
                textCallback!!.onText("\u8fd4\u56de")
            }
        }
    }

    private fun getStatusButton(): CJPayCustomButton? {
        return statusButton
    }

    /**
     * The default title is used when the action info is null or its title is empty.
     */
    open fun updateTitle() {
        if (TextUtils.isEmpty(if (CounterDataHolder.actionInfo != null) CounterDataHolder.actionInfo!!.title else null)
        ) {
            titleView!!.text = context!!.resources.getString(R.string.cj_pay_integrated_payment_result)
        } else {
            titleView!!.text = if (CounterDataHolder.actionInfo != null) CounterDataHolder.actionInfo!!.title else null
        }
    }

    /**
     * onQueryFailed shows status 5, onTradeFailed status 4 and onTradeSuccess status 1, all without the button.
     */
    override fun onQueryFailed() {
        showStatus(5, false, false)
    }

    /**
     * Same timer rule as showError: status 2 at the limit, otherwise the timer's next run.
     */
    override fun onTradeProcessing() {
        if (pollingTask != null && pollingTask!!.hasReachedLimit()
        ) {
            showStatus(2, false, true)
        } else if (pollingTask != null) {
            pollingTask!!.scheduleNext()
        }
    }

    /**
     * remain_time_s is in seconds, so 3 becomes autoBack(3000) ms. Exactly 0 closes at once, and a
     * negative value, or -1 when there is no counterResponse or display config, leaves the screen open.
     */
    override fun onTradeSuccess() {
        showStatus(1, false, false)
        // The configured delay is read only after the success panel is shown, so the screen is
        // populated even when it closes immediately.
        val counterResponse: CounterResponseBean? = CounterDataHolder.counterResponseBean
        val result = if (counterResponse != null) {
            counterResponse.data?.cashdesk_show_conf?.remain_time_s?.toInt() ?: -1
        } else -1
        if (result > 0) {
            autoBack((result * 1000).toLong())
        } else if (result == 0 && context != null) {
            (context as Activity).onBackPressed()
        }
    }

    override fun onTradeFailed() {
        showStatus(4, false, false)
    }

    init {
        // Each `as` cast is to a non-null view type, so a missing id throws here rather than
        // leaving a field null.
        rootView = contentView.findViewById<View>(R.id.cj_pay_payment_complete_root_view) as LinearLayout
        backButton = contentView.findViewById<View>(R.id.cj_pay_back_view) as ImageView
        titleView = contentView.findViewById<View>(R.id.cj_pay_middle_title) as TextView
        statusLayout = contentView.findViewById<View>(R.id.cj_pay_status_layout) as LinearLayout
        statusIconLayout =
            contentView.findViewById<View>(R.id.cj_pay_status_icon_layout) as FrameLayout
        statusIcon = contentView.findViewById<View>(R.id.cj_pay_status_icon) as ImageView
        statusView = contentView.findViewById<View>(R.id.cj_pay_status_view) as TextView
        statusButton =
            contentView.findViewById<View>(R.id.cj_pay_status_button) as CJPayCustomButton
        statusButtonShadow =
            contentView.findViewById<View>(R.id.cj_pay_status_button_shadow) as TextView
        loadingOuterLayout =
            contentView.findViewById<View>(R.id.cj_pay_loading_outer_layout) as FrameLayout
        loadingLayout = contentView.findViewById<View>(R.id.cj_pay_loading_layout) as LinearLayout
        totalUnit = contentView.findViewById<View>(R.id.cj_pay_total_unit) as TextView
        totalValue = contentView.findViewById<View>(R.id.cj_pay_total_value) as TextView
        detailInfo = contentView.findViewById<View>(R.id.cj_pay_detail_info) as TextView
    }
}
