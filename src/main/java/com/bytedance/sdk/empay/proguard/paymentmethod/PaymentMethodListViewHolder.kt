/*
 * Binds one payment method row: icon, title, subtitle or voucher label, check box, arrow and
 * spinner, with colors and clicks set by whether the method is usable. bindInfo runs its steps in
 * a fixed order because later steps override earlier visibility: the voucher label replaces the
 * subtitle, and the add-card loading state replaces the arrow set by updateLayoutState. A card
 * marked unavailable, or one found among recent cards, is greyed out and loses its click
 * listeners. Clicks on quick-pay cards and specific add-card rows go to stateHolder.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.alralin.empay.R

import app.counter.helper.PayMethodFactory
import app.counter.helper.PaymentMethodViews
import app.model.CounterDataHolder
import app.ui.animation.DisplayUtils
import galtanor.counter.view.CashDeskStyleHelper

/**
 * 支付方式ViewHolder基类
 */
internal open class PaymentMethodListViewHolder(itemView: View) : BasePaymentViewHolder(itemView) {

    protected val context: Context = itemView.context

    val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
    val icon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)
    val iconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)

    private val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)
    protected val titleView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_title)
    val recommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)
    protected val subTitleView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
    private val subTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)
    protected val arrowIcon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_arrow)
    private val loadingView: ProgressBar = itemView.findViewById(R.id.cj_pay_payment_method_loading)
    private val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)
    private val bottomDivider: View = itemView.findViewById(R.id.cj_pay_bottom_divider)

    override fun bindInfo(info: PaymentMethodInfo) {
        super.bindInfo(info)

        // 设置图标大小
        PaymentMethodViews.setIconSize(iconLayout, icon, iconUnableMask,
            DisplayUtils.dipToPx(context, 24f))

        // 加载图标
        loadIcon(info)

        PaymentMethodViews.adjustIconMargins(context, info, iconLayout)

        // 设置标题和推荐标签
        val isTitleMultiLine = PaymentMethodViews.bindTitle(context, titleView, recommendIcon,
            info.title, info.mark, 120f, "quickpay" == info.paymentType)

        // For a multi-line title, the subtitle binding that follows gets the text after the first
        // bracket: "Bank(1234)" splits on the class [（|）|(|)] into ["Bank", "1234"], so "1234" is
        // passed. The subtitle width is the screen width minus 96dp.
        PaymentMethodViews.applyTitleText(context, recommendIcon, info.mark)

        // 设置子标题
        PaymentMethodViews.bindSubTitle(context, subTitleView, subTitleIcon,
            info.sub_title_icon, info.sub_title, DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 96f),
            PayMethodFactory.containsRecentCard(info.card_no),
            if (isTitleMultiLine) info.title.split("[（|）|(|)]".toRegex())[1] else null)

        // 设置权益标签
        showVoucherLabel(info)

        // 设置复选框状态
        checkBox.setChecked(info.isChecked)
        // Reset on every bind because rows are recycled; only add-card items turn the spinner back
        // on at the end of bindInfo.
        loadingView.visibility = View.GONE

        // 设置根据可用性更新按钮状态
        updateButtonState(info, isTitleMultiLine)

        // 根据支付方式类型调整布局状态
        updateLayoutState(info)

        // 设置加载状态
        if (info.paymentType == "addnormalcard" || info.paymentType == "addspecificcard") {
            // The spinner takes the arrow's place only while loading; this runs after
            // updateLayoutState, so it overrides the arrow visibility set there.
            if (info.isShowLoading) {
                arrowIcon.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            } else {
                arrowIcon.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
            }
        }
    }

    protected open fun loadIcon(info: PaymentMethodInfo) {
        // The mask follows isAvailable, so recent cards also get the unusable look.
        PaymentMethodViews.loadIconWithMask(icon, iconUnableMask, info.icon_url, isAvailable(info))
    }

    protected fun isAvailable(info: PaymentMethodInfo): Boolean {
        val isRecentCard = PayMethodFactory.containsRecentCard(info.card_no)
        // A card listed among recent cards counts as unavailable even when isCardAvailable() is
        // true.
        return info.isCardAvailable() && !isRecentCard
    }

    protected fun showVoucherLabel(info: PaymentMethodInfo?) {
        if (info == null) {
            return
        }
        // With a label, the subtitle is hidden and the label takes its place; without one, only
        // the label view is hidden and the subtitle keeps what bindSubTitle set.
        if (TextUtils.isEmpty(info.voucher_info.vouchers_label)) {
            subTitleIcon.visibility = View.GONE
        } else {
            subTitleView.visibility = View.GONE
            subTitleIcon.visibility = View.VISIBLE
            subTitleIcon.text = info.voucher_info.vouchers_label
        }
    }

    /**
     * 根据可用性更新按钮状态
     */
    private fun updateButtonState(info: PaymentMethodInfo, isTitleMultiLine: Boolean) {
        val isAvailable = isAvailable(info)

        CashDeskStyleHelper.applyStyleWithFlag(recommendIcon, context, isAvailable, 5)
        CashDeskStyleHelper.applyStyleWithFlag(subTitleIcon, context, isAvailable, 5)

        if (isAvailable) {
            // 启用状态
            titleView.setTextColor(context.resources.getColor(R.color.cj_pay_color_black_34))

            // Any exception here, such as a theme color that Color.parseColor can't read or a
            // missing response field, falls back to the same default colors.
            try {
                val counterResponse = CounterDataHolder.counterResponseBean
                // Multi-line titles always get black_34 for the subtitle; otherwise the server
                // theme color applies when present, else #999999.
                if (counterResponse != null && !TextUtils.isEmpty(counterResponse.data.cashdesk_show_conf.theme.pay_type_msg_color)) {
                    subTitleView.setTextColor(
                        if (isTitleMultiLine) context.resources.getColor(R.color.cj_pay_color_black_34)
                        else android.graphics.Color.parseColor(CounterDataHolder.counterResponseBean!!.data.cashdesk_show_conf.theme.pay_type_msg_color)
                    )
                } else {
                    subTitleView.setTextColor(
                        if (isTitleMultiLine) context.resources.getColor(R.color.cj_pay_color_black_34)
                        else android.graphics.Color.parseColor("#999999")
                    )
                }
            } catch (e: Exception) {
                subTitleView.setTextColor(
                    if (isTitleMultiLine) context.resources.getColor(R.color.cj_pay_color_black_34)
                    else android.graphics.Color.parseColor("#999999")
                )
            }
            checkBox.setEnabled(true)

            // 设置点击事件
            itemView.setOnClickListener(createClickListener(info))
            // Both the row and the check box get a listener, so tapping either one dispatches the
            // same way.
            checkBox.setOnClickListener(createClickListener(info))
        } else {
            // 禁用状态：使用灰色
            titleView.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            subTitleView.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            checkBox.setEnabled(false)

            // 禁用点击事件
            itemView.setOnClickListener(null)
            // Listeners are cleared because the holder is reused; otherwise a row that was usable
            // before would keep its old listener.
            checkBox.setOnClickListener(null)
        }
    }

    /**
     * 创建点击监听器
     */
    protected open fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only quickpay and addspecificcard dispatch; other types, addnormalcard included,
                // do nothing here unless a subclass overrides this method, and a null stateHolder
                // drops the click.
                if ("quickpay" == info.paymentType) {
                    // 快速支付卡片点击事件
                    stateHolder?.onQuickPayClick(info)
                } else if ("addspecificcard" == info.paymentType) {
                    // 绑定特定卡片点击事件
                    stateHolder?.onBindCardClick(info)
                }
            }
        }
    }

    /**
     * 根据支付方式类型更新布局状态
     */
    private fun updateLayoutState(info: PaymentMethodInfo) {
        // Quick-pay rows never show the arrow; the check box appears only when the row is checked
        // and the card isn't a recent card.
        if ("quickpay" == info.paymentType) {
            // 快速支付 - 选中时显示复选框，否则隐藏复选框和箭头
            if (info.isChecked && !PayMethodFactory.containsRecentCard(info.card_no)) {
                arrowIcon.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            } else {
                arrowIcon.visibility = View.GONE
                checkBox.visibility = View.GONE
            }
        } else if ("addnormalcard" == info.paymentType || "addspecificcard" == info.paymentType) {
            // 绑定卡片相关 - 显示右箭头，隐藏复选框
            arrowIcon.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
        } else {
            // 普通支付方式 - 显示复选框，隐藏右箭头
            arrowIcon.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
        }

        // 调整底部分割线的 marginLeft
        val dividerParams = bottomDivider.layoutParams as RelativeLayout.LayoutParams
        // The divider always starts 16dp from the left, whatever the payment type.
        dividerParams.setMargins(DisplayUtils.dipToPx(context, 16f), 0, 0, 0)
    }

}
