/*
 * Shows the outcome of a payment on a result page. It starts in a loading state from initViews.
 * Override hooks then map outcomes to numeric statuses for updateStatus. updateStatus swaps the
 * loading layout for the status layout, picks an icon, color and text, and fills either the paid
 * amount or a status message from tradeQuery. Processing and non-special errors schedule another
 * poll until pollingTask reports its limit, and then show the processing state. After success, the
 * page may go back by itself after a delay read from the counter response.
 */
package counter.complete.dialog

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.alralin.empay.R
import app.model.CounterDataHolder
import app.settings.SettingsManager
import app.ui.animation.DisplayUtils
import i.h.h.c.a.ui.FontLoader
import cashier.util.*
import pay.core.GaltaNorCallBackCenter
import pay.core.SessionManager

open class PayResultPage(contentView: View, layoutId: Int) : BaseCompleteDialog(contentView, layoutId) {
    /**
     * Every view is looked up once, at construction, from contentView, so the layout passed in
     * must contain all of these ids.
     */
    private val rootView: LinearLayout = contentView.findViewById(R.id.cj_pay_payment_complete_root_view)
    private val backView: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val statusLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_status_layout)
    private val statusIconLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_status_icon_layout)
    private val statusIcon: ImageView = contentView.findViewById(R.id.cj_pay_status_icon)
    private val statusTextLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_status_text_layout)
    private val statusText: TextView = contentView.findViewById(R.id.cj_pay_status_view)
    private val confirmButton: CJPayCustomButton = contentView.findViewById(R.id.cj_pay_status_button)
    private val confirmButtonShadow: TextView = contentView.findViewById(R.id.cj_pay_status_button_shadow)
    /**
     * loadingOuterLayout is shown by showLoading and hidden by updateStatus, while statusLayout
     * goes the other way; the two are never both set visible by this code.
     */
    private val loadingOuterLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
    private val loadingLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_loading_layout)
    /**
     * The unit and value views are shown only on success with a positive amount; every other
     * status hides them through refreshDetailInfo.
     */
    private val totalUnitView: TextView = contentView.findViewById(R.id.cj_pay_total_unit)
    private val totalValueView: TextView = contentView.findViewById(R.id.cj_pay_total_value)
    private val detailInfoView: TextView = contentView.findViewById(R.id.cj_pay_detail_info)

    override fun onTradeTimeout() {
        // Timeout state, with the confirm button shown.
        updateStatus(3, true, true)
    }

    override fun onBind() {
    }

    /**
     * Sets the icon, background color and status text. The button always gets the cj_pay_i_know
     * label, and a click sends the button's current text to textCallback. The button and its
     * shadow are shown or hidden together, following showConfirm.
     */
    open fun showStatus(iconRes: Int, colorRes: Int, defaultStatusStr: String, showCancel: Boolean, showConfirm: Boolean) {
        statusIcon.setImageResource(iconRes)
        statusIconLayout.setBackgroundColor(context.resources.getColor(colorRes))

        context ?: return

        statusText.text = defaultStatusStr

        confirmButton.text = context.resources.getString(R.string.cj_pay_i_know)
        confirmButton.setSafeClickListener({
            textCallback?.onText(confirmButton.text.toString())
        })
        if (showConfirm) {
            confirmButton.visibility = View.VISIBLE
            confirmButtonShadow.visibility = View.VISIBLE
        } else {
            confirmButton.visibility = View.GONE
            confirmButtonShadow.visibility = View.GONE
        }
    }

    // status: 1 succeed, 2 processing, 3 timeout, 4 failed, 5 network timeout
    fun updateStatus(status: Int, showCancel: Boolean, showConfirm: Boolean) {
        // With no query result, only status 5 is drawn, so onQueryFailed can still show its
        // message when nothing was returned.
        if ((tradeQuery == null) && status != 5) {
            return
        }
        context ?: return

        // Any call that gets past the guards replaces the loading spinner with the status area,
        // even for a status value that no branch handles.
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
        when (status) {
            1 -> {
                val galtaNorIconPaySucceed = R.drawable.cj_pay_icon_pay_succeed
                val galtaNorColorGreen = R.color.cj_pay_color_green
                showStatus(galtaNorIconPaySucceed,
                    galtaNorColorGreen,
                    context.resources.getString(R.string.cj_pay_integrated_succeed),
                    showCancel,
                    showConfirm)

                // With the brand setting on, the static icon is replaced by an animation resource
                // that is started at once; the cast requires that drawable to be an
                // AnimationDrawable.
                if (SettingsManager.getInstance().getBrandPromotion().show_new_loading) {
                    statusIcon.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon.setImageResource(galtaNorIconPaySucceed)
                    statusIconLayout.setBackgroundColor(context.resources.getColor(galtaNorColorGreen))
                }

                // For example, an amount of 0 hides both amount views, while a positive amount is
                // formatted by DisplayUtils.formatAmount and shown next to its unit.
                if ((tradeQuery ?: throw NullPointerException()).data.trade_info.amount > 0) {
                    totalValueView.text = DisplayUtils.formatAmount((tradeQuery ?: throw NullPointerException()).data.trade_info.amount)
                    totalValueView.visibility = View.VISIBLE
                    totalUnitView.visibility = View.VISIBLE
                } else {
                    totalValueView.visibility = View.GONE
                    totalUnitView.visibility = View.GONE
                }
            }
            4 -> {
                showStatus(R.drawable.cj_pay_icon_pay_failed,
                    R.color.cj_pay_color_red,
                    context.resources.getString(R.string.cj_pay_integrated_failed),
                    showCancel,
                    showConfirm)
                refreshDetailInfo()
            }
            3 -> {
                showStatus(R.drawable.cj_pay_icon_pay_timeout,
                    R.color.cj_pay_color_orange,
                    context.resources.getString(R.string.cj_pay_integrated_timeout),
                    showCancel,
                    showConfirm)
                refreshDetailInfo()
            }
            2 -> {
                // Special case: when ptcode is "wx" and the confirm response's trade_type is
                // "MWEB", the sad-face message is shown instead of the processing state. The
                // result callback is queued for 1500 ms, and the method returns early after doing
                // the same cancel and back-button steps as the common tail.
                if (context != null) {
                    val tradeConfirmResponse: CounterTradeConfirmResponseBean? = CounterDataHolder.tradeConfirmResponse
                    val payParams = tradeConfirmResponse?.data?.pay_params

                    val ptcode = tradeQuery?.data?.trade_info?.ptcode ?: ""
                    if ("wx" == ptcode && "MWEB" == payParams?.trade_type) {
                        showQueryNotSuccess()
                        delayedResultCallback()
                        cancel()
                        backView!!.visibility = View.VISIBLE
                        return
                    }
                }
                showStatus(R.drawable.cj_pay_icon_pay_processing,
                    R.color.cj_pay_color_blue_4c99f3,
                    context.resources.getString(R.string.cj_pay_integrated_processing),
                    showCancel,
                    showConfirm)
                refreshDetailInfo()
            }
            // Unlike the other branches, this ignores showCancel and showConfirm and always shows
            // the confirm button, so onQueryFailed's (5, false, false) still shows it.
            5 -> {
                statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
                statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_orange))
                statusText.text = context.resources.getString(R.string.cj_pay_integrated_network_timeout)
                confirmButtonShadow.visibility = View.VISIBLE
                confirmButton.text = confirmButton.context.resources.getString(R.string.cj_pay_i_know)
                confirmButton.visibility = View.VISIBLE
                confirmButton.setSafeClickListener({
                    textCallback?.onText(confirmButton.text.toString())
                })
                refreshDetailInfo()
            }
        }
        // Every path that draws a status ends here: cancel is called and the back button is
        // revealed. Status values with no branch fall through to this as well.
        cancel()
        backView!!.visibility = View.VISIBLE
    }

    override fun showError(errorCode: String) {
        when (errorCode) {
            "GW400008" -> {
                // This error code ends the flow: the page is cancelled, result code 108 is
                // recorded and the session is finished.
                this.cancel()
                GaltaNorCallBackCenter.getInstance().setResultCode(108)
                SessionManager.finishSession();
            }
            else -> {
                // Any other code is treated like a processing result. Once pollingTask reports its
                // limit, the processing state is shown with confirm; until then the next poll is
                // scheduled. Nothing happens if there is no pollingTask.
                if (pollingTask != null && pollingTask?.hasReachedLimit() ?: throw NullPointerException()) {
                    updateStatus(2, false, true)
                } else {
                    if (pollingTask != null) {
                        pollingTask?.scheduleNext()
                    }
                }
            }

        }

    }

    override fun initViews() {
        // Sets up the close icon, enables and shows the confirm button, and puts the page into its
        // loading layout before any result arrives.
        backView!!.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)
        confirmButton!!.isEnabled = true
        setConfirmEnabled(true)
        showLoading()
    }

    override fun initTitle() {
        setTitleText()
    }

    override fun initBackButton() {
        // The back view sends a fixed label through textCallback, so the listener tells back apart
        // from confirm by the text it receives.
        backView.setSafeClickListener({ textCallback?.onText("返回") })
    }

    override fun onQueryFailed() {
        updateStatus(5, false, false)
    }

    override fun onTradeProcessing() {
        // Uses the same rule as showError's default branch: the processing state is shown only
        // after the polling limit is reached; before that another query is scheduled.
        if (this.pollingTask != null && this.pollingTask?.hasReachedLimit() ?: throw NullPointerException()) {
            updateStatus(2, false, true)
            return
        }
        if (this.pollingTask != null) {
            pollingTask?.scheduleNext()
        }
    }

    override fun onTradeFailed() {
        updateStatus(4, false, false)
    }

    override fun onTradeSuccess() {
        // The success state is drawn first, and the automatic return is decided afterwards.
        updateStatus(1, false, false)
        val responseBean = CounterDataHolder.counterResponseBean
        // remain_time_s is in seconds and is turned into milliseconds, for example 3 becomes 3000
        // ms before going back. 0 goes back at once; a negative value or no counter response or
        // display config (-1) leaves the page open.
        var interval = if (responseBean != null) responseBean.data?.cashdesk_show_conf?.remain_time_s?.toInt() ?: -1 else -1
        if (interval > 0) {
            interval *= 1000
            delayedBack(interval.toLong())
        } else if ((interval == 0)) {
            // Nothing happens without a context; otherwise the context is cast to Activity, so the
            // page must be hosted by one.
            context ?: return
            (context as Activity).onBackPressed()
        }
    }

    override fun onLoadingChanged(loading: Boolean) {}

    override fun onRelease() {
    }

    open fun setTitleText() {
        // A non-empty title from actionInfo wins; a null or empty title falls back to the default
        // result-page string.
        titleView.text = if (TextUtils.isEmpty(CounterDataHolder.actionInfo?.title)) {
            context.resources.getString(R.string.cj_pay_integrated_payment_result)
        } else {
            CounterDataHolder.actionInfo?.title
        }
    }

    fun showLoading() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // 100 dp is converted to pixels for the current screen and used as top padding, which
        // pushes the spinner down.
        val size = DisplayUtils.dipToPx(context, 100f)
        loadingOuterLayout.setPadding(0, size, 0, 0)
    }

    fun setConfirmEnabled(enabled: Boolean) {
        confirmButton ?: return
        // The loaded typeface is applied only to the unit view, and only when loading returns one;
        // otherwise the layout font stays.
        val tf: Typeface? = FontLoader.loadTypeface(context)
        if (tf != null) {
            totalUnitView.typeface = tf
        }
        // Besides setting enabled, this always makes the button visible, including while loading.
        confirmButton.isEnabled = enabled
        confirmButton.visibility = View.VISIBLE
    }

    fun refreshDetailInfo() {
        // The amount views are hidden before the null checks, so they disappear even when there is
        // no query to read.
        totalValueView.visibility = View.GONE
        totalUnitView.visibility = View.GONE
        if (detailInfoView == null || tradeQuery == null) {
            return
        }

        // An empty or null status message hides the detail view; otherwise it is shown in gray.
        if (TextUtils.isEmpty((tradeQuery ?: throw NullPointerException()).data.trade_info.trade_status_desc_msg)) {
            detailInfoView.visibility = View.GONE
        } else {
            detailInfoView.text = (tradeQuery ?: throw NullPointerException()).data.trade_info.trade_status_desc_msg
            detailInfoView.setTextColor(detailInfoView.context.resources.getColor(R.color.cj_pay_color_gray_153))
            detailInfoView.visibility = View.VISIBLE
        }
    }

    fun showQueryNotSuccess() {
        statusIcon.setImageResource(R.drawable.cj_pay_cry_face_icon)
        // Hides the status text and both buttons, leaving only the icon and a two-line message
        // built from two strings joined by a newline.
        statusTextLayout.visibility = View.GONE
        confirmButton.visibility = View.GONE
        confirmButtonShadow.visibility = View.GONE

        if (detailInfoView.context != null) {
            detailInfoView.text = (detailInfoView.context.resources.getString(R.string.cj_pay_query_result_not_success) + "\n"
                    + detailInfoView.context.resources.getString(R.string.cj_pay_going_to_confirm))
            detailInfoView.setTextColor(detailInfoView.context.resources.getColor(R.color.cj_pay_color_gray_161823_opacity_75))
            detailInfoView.visibility = View.VISIBLE
        }
    }

    fun delayedResultCallback() {
        rootView.postDelayed({
            // The delayed callback is dropped when the context is gone or the activity is
            // finishing, so it does not act on a closing screen.
            if (context == null || (context as Activity).isFinishing) {
                return@postDelayed
            }
            if (countdownTimerCallback != null) countdownTimerCallback!!.onResult()
        }, 1500)
    }

    /**
     * The delay is passed straight to postDelayed, so it is in milliseconds despite the name;
     * onTradeSuccess already multiplies by 1000.
     */
    fun delayedBack(delaySecond: Long) {
        rootView.postDelayed({
            // The same finishing check as delayedResultCallback; the back press happens only if
            // the activity is still live when the delay ends.
            if (context == null || (context as Activity).isFinishing) {
                return@postDelayed
            }
            context?.let {
                (context as Activity).onBackPressed()
            }
        }, delaySecond)
    }
}
