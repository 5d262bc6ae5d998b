/*
 * Shows the outcome of a payment in a result dialog. On start it centres a loading area under a
 * title bar. The base class's polling callbacks (success, processing, failed, timeout, query
 * failure, error) each map to a RESULT_* code and call showPayResult. showPayResult hides the
 * loading area, fills the status icon, text and button, calls cancel() and shows the back button.
 * refreshAll then fills the amount and payment rows from the shared tradeQuery. While pollingTask
 * has not reached its limit, processing states and most errors schedule another poll instead of
 * showing a result.
 */
package counter.complete.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.alralin.empay.R

import cashier.util.*
import app.model.CounterDataHolder
import app.ui.animation.DisplayUtils
import app.settings.SettingsManager
import i.h.h.c.a.ui.FontLoader
import pay.core.GaltaNorCallBackCenter
import pay.core.SessionManager

/**
 * Wraps an already-inflated contentView. Every view field below is looked up once, during
 * construction, with !!, so a layout missing any of these ids throws as soon as the dialog is
 * built.
 */
class PayResultView(contentView: View, layoutId: Int) : BaseCompleteDialog(contentView, layoutId) {

    /**
     * 公共UI
     */
    // 根布局
    var rootLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_payment_complete_root_view)!!

    /**
     * 标题部分
     */
    // 返回按钮
    var backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)!!
    // 标题栏布局
    var titlebarLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_titlebar_root_view)!!
    // 标题文字
    var titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)!!

    /**
     * 状态部分
     */
    // 状态布局
    var statusLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_status_layout)!!
    // 状态图标边框布局
    var statusIconLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_status_icon_layout)!!
    // 状态图标
    var statusIcon = contentView.findViewById<ImageView>(R.id.cj_pay_status_icon)!!
    // 状态描述
    var statusText = contentView.findViewById<TextView>(R.id.cj_pay_status_view)!!
    // 确定按钮
    var statusButton = contentView.findViewById<TextView>(R.id.cj_pay_status_button)!!
    // 确定按钮的阴影
    var statusButtonShadow = contentView.findViewById<TextView>(R.id.cj_pay_status_button_shadow)!!

    /**
     * loading部分
     */
    // 父布局
    var loadingOuterLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_loading_outer_layout)!!
    /**
     * Inner loading block. showLoading shows it together with loadingOuterLayout, but
     * showPayResult hides only the outer layout, which is enough to take both off screen.
     */
    var loadingLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_loading_layout)!!

    /**
     * 付款详情&合计部分
     */
    /**
     * 总金额单位
     */
    var totalUnitView = contentView.findViewById<TextView>(R.id.cj_pay_total_unit)!!
    /**
     * 总金额值
     */
    var totalValueView = contentView.findViewById<TextView>(R.id.cj_pay_total_value)!!
    /**
     * 总金额父布局
     */
    var totalValueLayout = contentView.findViewById<RelativeLayout>(R.id.cj_pay_total_value_layout)!!
    /**
     * 营销总金额父布局
     */
    var totalOriginalValueLayout = contentView.findViewById<RelativeLayout>(R.id.cj_pay_total_original_value_layout)!!
    private val totalOriginalValueView = contentView.findViewById<TextView>(R.id.cj_pay_total_original_value)!!

    // 中间：优惠信息展示区域
    var couponListLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_coupon_and_payment_content_layout)!!
    /**
     * 推荐区域
     */
    private val recommendFocusLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_recommend_focus_layout)!!
    private val recommendFocusIcon = contentView.findViewById<ImageView>(R.id.cj_pay_recommend_focus_icon)!!
    private val recommendFocusTitle = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_title)!!
    private val recommendFocusSubTitle = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_sub_title)!!
    private val recommendFocusButton = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_btn)!!
    /**
     * 底部引导文案区域
     */
    private val bottomBannerTipLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_bottom_banner_tip_layout)!!
    private val bottomBannerTip = contentView.findViewById<TextView>(R.id.cj_pay_bottom_banner_tip)!!

    /**
     * Values for showPayResult's statusID. Each picks an icon, a background colour and a message.
     * RESULT_NO_RESPONSE is the only code that still renders when tradeQuery is null.
     */
    companion object {
        private const val RESULT_SUCCESS = 1
        private const val RESULT_PROCESSING = 2
        private const val RESULT_TIMEOUT = 3
        private const val RESULT_FAILED = 4
        private const val RESULT_NO_RESPONSE = 5
    }

    /**
     * Order at start: enable the status button (blue text, font on the amount unit), show the
     * centred loading area, then push the title bar down by the status bar height.
     */
    override fun initViews() {
        // 设置返回按钮的icon
        backButton!!.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)

        // 初始化按钮的状态
        setButtonEnabled(true)

        // loading动画
        showLoading()

        // 初始化标题栏的位置
        adjustTitleMargin()
    }

    /**
     * The title is computed the same way here and wherever refreshTitle is called again later.
     */
    override fun initTitle() {
        refreshTitle()
    }

    /**
     * 刷新标题
     */
    fun refreshTitle() {
        // The server-provided action title wins when it is non-empty. The ?: "" only satisfies the
        // nullable type, and the string resource is the fallback for a null or empty title.
        val title = if (!TextUtils.isEmpty(CounterDataHolder.actionInfo?.title)) {
            CounterDataHolder.actionInfo?.title ?: ""
        } else {
            context.getResources().getString(R.string.cj_pay_integrated_payment_result)
        }
        titleView!!.setText(title)
    }

    /**
     * 初始化返回按钮的点击事件
     */
    override fun initBackButton() {
        // Reports the fixed text "返回" through textCallback. The status button sends its own label
        // through the same callback, so the receiver tells the buttons apart by their text.
        backButton.setSafeClickListener {
            textCallback?.onText("返回")
        }
    }

    /**
     * 轮询次数用尽时展示处理中（微信H5支付则提示后进入收银台），否则继续轮询
     */
    override fun onTradeProcessing() {
        // A null pollingTask compares as not reached. Control then goes to the else branch, where
        // scheduleNext is skipped by ?., so nothing happens at all.
        if (pollingTask?.hasReachedLimit() == true) {
            if (context != null) {
                // Only the combination of ptcode "wx" and trade_type "MWEB" toasts and moves on to
                // the counter, without showing any status. Every other case, and a null context,
                // falls through to the processing state.
                if ("wx" == tradeQuery?.data?.trade_info?.ptcode) {
                    val response = CounterDataHolder.tradeConfirmResponse
                    val tradeType = response?.data?.pay_params?.trade_type
                    if ("MWEB" == tradeType) {
                        // 微信h5的场景下，提示后进入收银台
                        showQueryNotSuccess()
                        return
                    }
                }
            }
            // Both flags are false, so showStatus hides the status button and its shadow; only the
            // icon and text show.
            showPayResult(RESULT_PROCESSING, false, false)
            refreshAll()
        } else {
            pollingTask?.scheduleNext()
        }
    }

    /**
     * Success path. showPayResult ends by making the back button visible, so hiding it has to come
     * after that call.
     */
    override fun onTradeSuccess() {
        showPayResult(RESULT_SUCCESS, false, false)

        backButton!!.visibility = View.GONE

        // showStatus hid the button because resultPageCanBack was false. Here it is forced visible
        // again, relabelled with the completed tip, and given a fresh click listener that reports
        // that label.
        statusButton!!.visibility = View.VISIBLE
        if (context != null) {
            statusButton!!.setText(context.getResources().getString(R.string.cj_pay_integrated_result_completed_tip))
        }
        statusButton.setSafeClickListener {
            textCallback?.onText(statusButton!!.text.toString())
        }

        refreshAll()

        /**
         * 如果后台返回了剩余时间（秒），则定时自动回退；为0时立即回退
         */
        var count = -1
        val counterResponse = CounterDataHolder.counterResponseBean
        if (counterResponse != null) {
            count = counterResponse.data?.cashdesk_show_conf?.remain_time_s?.toInt() ?: -1
        }
        if (count > 0) {
            scheduleAutoBack((1000 * count).toLong())
        } else if (count == 0) {
            if (context != null) {
                (context as Activity).onBackPressed()
            }
        }
    }

    /**
     * Failed state with the button hidden, followed by the amount and payment rows.
     */
    override fun onTradeFailed() {
        showPayResult(RESULT_FAILED, false, false)
        refreshAll()
    }

    /**
     * Works even without tradeQuery. hideResultViews then hides the button and shadow that the
     * NO_RESPONSE branch just showed, plus the amount and payment areas, leaving only the icon and
     * text.
     */
    override fun onQueryFailed() {
        showPayResult(RESULT_NO_RESPONSE, false, false)
        hideResultViews()
    }

    /**
     * Timeout is the only trade result that passes resultPageCanBack = true, so its button and
     * shadow stay visible.
     */
    override fun onTradeTimeout() {
        showPayResult(RESULT_TIMEOUT, true, true)
        refreshAll()
    }

    /**
     * "GW400008" ends the flow: it cancels, sets result code 108 and finishes the session. Any
     * other code shows processing with the button once the poll limit is hit, or else polls again.
     * With tradeQuery null, showPayResult returns early, but hideResultViews still runs.
     */
    override fun showError(errorCode: String) {
        when (errorCode) {
            "GW400008" -> {
                cancel()
                GaltaNorCallBackCenter.getInstance().setResultCode(108)
                SessionManager.finishSession()
            }

            else -> {
                if (pollingTask?.hasReachedLimit() == true) {
                    showPayResult(RESULT_PROCESSING, false, true)
                    hideResultViews()
                } else {
                    pollingTask?.scheduleNext()
                }
            }
        }

    }

    /**
     * 延时后自动回退
     */
    fun scheduleAutoBack(delay: Long): Unit = with(rootLayout) {
        // Posted on rootLayout, so it runs on the UI thread after delay ms. The finishing check
        // avoids calling onBackPressed on an Activity that is already closing. The cast assumes
        // the context is an Activity.
        postDelayed({
            // 如果activity finish了，则直接返回
            if (this@PayResultView.context != null && (this@PayResultView.context as Activity).isFinishing) {
                return@postDelayed
            }
            if (this@PayResultView.context != null) {
                (this@PayResultView.context as Activity).onBackPressed()
            }
        }, delay)
    }

    fun showLoading() {
        loadingOuterLayout!!.visibility = View.VISIBLE
        loadingLayout!!.visibility = View.VISIBLE
        // Top padding that centres a block 153dp tall. For example, a 2000px screen at density 2
        // gives (2000 - 306) / 2 = 847px.
        val marginTop = (DisplayUtils.getScreenHeight(context) - DisplayUtils.dipToPx(context, 153.0f)) / 2

        loadingOuterLayout!!.setPadding(0, marginTop, 0, 0)
    }

    /**
     * 调整标题本身的margin
     */
    fun adjustTitleMargin() {
        // The cast requires the title bar's parent to be a LinearLayout. The params are assigned
        // back so the new top margin takes effect in layout.
        val layoutParams = titlebarLayout!!.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(context)
        titlebarLayout!!.layoutParams = layoutParams
    }

    /**
     * 隐藏所有结果显示区域View
     */
    fun hideResultViews() {
        // Used when there is no usable trade data to show: the button, shadow, amount, original
        // amount and payment list all go.
        statusButton!!.visibility = View.GONE
        statusButtonShadow!!.visibility = View.GONE
        totalValueLayout!!.visibility = View.GONE
        totalOriginalValueLayout!!.visibility = View.GONE
        couponListLayout!!.visibility = View.GONE
    }

    /**
     * 刷新状态：整体刷新
     */
    fun refreshAll() {
        // 1.刷新总金额
        refreshTotalAmount()

        // 2.刷新优惠列表和支付方式
        refreshCouponList()
    }

    /**
     * 刷新支付信息:优惠卡券、支付方式等
     */
    fun refreshCouponList() {
        if (couponListLayout == null) {
            return
        }
        // The list is shown only when payment_desc_infos has at least one entry. A null
        // tradeQuery, data or list, or an empty list, hides it.
        if (tradeQuery != null && (tradeQuery!!.data?.payment_desc_infos?.size ?: 0) > 0) {
            val couponInfos = tradeQuery!!.data!!.payment_desc_infos
            fillCouponList(couponInfos)
            couponListLayout!!.visibility = View.VISIBLE

        } else {
            couponListLayout!!.visibility = View.GONE
        }
    }

    /**
     * 刷新合计金额：金额大于0时展示，否则隐藏
     */
    fun refreshTotalAmount() {
        if (tradeQuery != null && totalValueView != null && totalValueLayout != null) {
            // Assumes data and trade_info are present whenever tradeQuery is set; the !! throws
            // otherwise. An amount of 0 or less hides the total row instead of showing a zero.
            if (tradeQuery!!.data!!.trade_info!!.amount > 0) {
                totalValueView!!.setText(DisplayUtils.formatAmount(tradeQuery!!.data!!.trade_info!!.amount))
                totalValueLayout!!.visibility = View.VISIBLE
            } else {
                totalValueLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * 设置底部按钮可用状态：设定按钮是否可点击，以及按钮文字颜色的变化
     *
     * @param enable 是否可用
     */
    fun setButtonEnabled(enable: Boolean) {
        // Besides enabling the button and setting its text colour (blue when enabled, grey
        // otherwise), this applies FontLoader's typeface to the amount unit when one loads.
        if (statusButton == null) {
            return
        }
        statusButton!!.setEnabled(enable)
        val typeFace = FontLoader.loadTypeface(context)
        if (typeFace != null) {
            totalUnitView!!.typeface = typeFace
        }
        statusButton!!.setTextColor(
            Color.parseColor(
                if (enable)
                    "#2a90d7"
                else
                    "#999999"
            )
        )
    }

    /**
     * 展示支付结果状态
     *
     * @param statusID           状态ID
     * @param resultPageCanBack  结果页是否可以回退
     */
    fun showPayResult(statusID: Int, startProcessing: Boolean, resultPageCanBack: Boolean) {
        // Returns without changing any view when there is no trade data (except for NO_RESPONSE)
        // or no context, so loading stays on screen in that case.
        if ((tradeQuery == null && statusID != RESULT_NO_RESPONSE) || context == null) {
            return
        }

        // Hiding the outer loading layout also hides the inner loadingLayout it contains.
        loadingOuterLayout!!.visibility = View.GONE
        statusLayout!!.visibility = View.VISIBLE
        when (statusID) {
            RESULT_SUCCESS -> {
                val successDr = R.drawable.cj_pay_icon_pay_succeed
                val successBg = R.color.cj_pay_color_green
                val msg = context.resources.getString(R.string.cj_pay_integrated_succeed)
                showStatus(successDr, successBg, msg, startProcessing, resultPageCanBack)

                // showStatus has already set the static icon and the green background. With
                // show_new_loading on, the icon is replaced by an animation that is started here.
                // The cast requires that drawable to be an animation list.
                if (SettingsManager.getInstance().getBrandPromotion().show_new_loading) {
                    statusIcon!!.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)

                    val animationDrawable = statusIcon!!.getDrawable() as AnimationDrawable
                    animationDrawable.start()
                } else {
                    statusIcon!!.setImageResource(successDr)
                    statusIconLayout!!.setBackgroundColor(context.resources.getColor(successBg))
                }
            }
            RESULT_PROCESSING -> {
                val processDr = R.drawable.cj_pay_icon_pay_processing
                val processBg = R.color.cj_pay_color_blue_4c99f3
                val processMsg = context.resources.getString(R.string.cj_pay_integrated_processing)
                showStatus(processDr, processBg, processMsg, startProcessing, resultPageCanBack)
            }
            RESULT_TIMEOUT -> {
                val timeoutDr = R.drawable.cj_pay_icon_pay_timeout
                val timeoutBg = R.color.cj_pay_color_orange
                val timeoutMsg = context.resources.getString(R.string.cj_pay_integrated_timeout)
                showStatus(timeoutDr, timeoutBg, timeoutMsg, startProcessing, resultPageCanBack)
            }
            RESULT_FAILED -> {
                val failedDr = R.drawable.cj_pay_icon_pay_failed
                val failedBg = R.color.cj_pay_color_red
                val failedMsg = context.resources.getString(R.string.cj_pay_integrated_failed)
                showStatus(failedDr, failedBg, failedMsg, startProcessing, resultPageCanBack)
            }
            RESULT_NO_RESPONSE -> {
                statusIcon!!.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
                statusIconLayout!!.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_orange))
                statusText!!.text = context.resources.getString(R.string.cj_pay_integrated_network_timeout)
                statusButtonShadow!!.visibility = View.VISIBLE
                statusButton!!.text = statusButton!!.context.resources.getString(R.string.cj_pay_i_know)
                statusButton!!.visibility = View.VISIBLE
                statusButton.setSafeClickListener {
                    textCallback?.onText(statusButton!!.text.toString())
                }
            }
        }
        // For every status the base class's cancel() runs, and then the back button is shown.
        // onTradeSuccess hides it again afterwards.
        cancel()

        backButton!!.visibility = View.VISIBLE
    }

    fun showStatus(drawableId: Int, bgColor: Int, statusWord: String, startProcessing: Boolean, resultPageCanBack: Boolean) {
        statusIcon!!.setImageResource(drawableId)
        statusIconLayout!!.setBackgroundColor(context.resources.getColor(bgColor))
        if (context == null) {
            return
        }
        statusText!!.text = statusWord
        statusButton!!.text = context.resources.getString(R.string.cj_pay_i_know)
        statusButton.setSafeClickListener {
            textCallback?.onText(statusButton!!.text.toString())
        }
        if (resultPageCanBack) {
            statusButton!!.visibility = View.VISIBLE
            statusButtonShadow!!.visibility = View.VISIBLE
        } else {
            statusButton!!.visibility = View.GONE
            statusButtonShadow!!.visibility = View.GONE
        }
    }

    /**
     * 查询未成功提示，延时后进入收银台
     */
    fun showQueryNotSuccess() {
        // The two strings are joined with a full-width comma. After 1500 ms,
        // countdownTimerCallback.onResult is called unless the Activity is finishing or the
        // context is gone.
        val hintText = context.getResources().getString(R.string.cj_pay_query_result_not_success) + "，" + context.getResources().getString(R.string.cj_pay_going_to_confirm)
        DisplayUtils.showToast(context, hintText, 0)
        //延时一段时间进入收银台
        rootLayout!!.postDelayed(Runnable {
            if (context == null || (context as Activity).isFinishing) {
                return@Runnable
            }

            countdownTimerCallback?.onResult()
        }, 1500)
    }

    /**
     * 填充优惠列表
     */
    fun fillCouponList(referralList: ArrayList<TradeQueryBean.PayInfo>) {
        // Clears old rows first, so repeated refreshAll calls do not stack duplicate rows.
        if (context == null) {
            return
        }
        couponListLayout!!.removeAllViews()
        if (referralList.size > 0) {
            referralList?.let {
                it.forEachIndexed { index, _ ->
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // Each PayInfo gets its own inflated row. Because it is inflated with a null
                    // parent, layoutParams are passed to addView.
                    val view = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_coupon_and_payment_layout, null)
                    val leftTitle = view.findViewById<TextView>(R.id.cj_pay_left_title)

                    val rightTitle = view.findViewById<TextView>(R.id.cj_pay_right_title)

                    // An empty name or desc hides that side of the row rather than showing blank
                    // text.
                    if (!TextUtils.isEmpty(referralList[index].name)) {
                        leftTitle.text = referralList[index].name
                        leftTitle.visibility = View.VISIBLE
                    } else leftTitle.visibility = View.GONE
                    if (!TextUtils.isEmpty(referralList[index].desc)) {
                        rightTitle.text = referralList[index].desc
                        rightTitle.visibility = View.VISIBLE
                    } else rightTitle.visibility = View.GONE

                    // The left text is always grey. A color_type of "1" turns the right text red;
                    // any other value, null included, makes it dark.
                    if ("1" == referralList[index].color_type) {
                        leftTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_153))
                        rightTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_red))
                    } else {
                        leftTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_153))
                        rightTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_black_34))
                    }
                    couponListLayout?.addView(view, layoutParams)
                }
            }

        }
    }

    /**
     * This view does nothing on bind, release or loading-visibility changes.
     */
    override fun onBind() {
    }

    override fun onRelease() {
    }

    override fun onLoadingChanged(visible: Boolean) {
    }
}
