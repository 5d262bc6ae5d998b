/*
 * Binds one payment-method row of a cashier list: an icon, a title with an optional badge, a
 * subtitle, and at the end an arrow, a loading spinner or a circle checkbox. The init block looks
 * up every child view once by id. On each bind, bindInfo sizes and loads the icon, sets the
 * margins, and fills the title and subtitle through PaymentMethodViews. It then calls
 * applyEnabledState, updateViewsByType and updateLoadingState in that order. isPaymentAvailable
 * combines the card's own state with PayMethodFactory's recent-card check, and its answer drives
 * the colours, click listeners and checkbox state. Subclasses can override icon loading, the three
 * text colours and the click listener.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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

open class SinglePaymentMethodViewHolder(itemView: View) : BasePaymentViewHolder(itemView) {

    @JvmField
    val context: Context
    @JvmField
    val iconLayout: FrameLayout
    @JvmField
    val icon: ImageView
    @JvmField
    val unableMask: ImageView
    @JvmField
    val title: TextView
    @JvmField
    val recommendIcon: TextView
    @JvmField
    val subTitle: TextView
    @JvmField
    val subTitleIcon: TextView
    @JvmField
    val arrow: ImageView
    @JvmField
    val loading: ProgressBar
    @JvmField
    val checkbox: CJPayCircleCheckBox
    @JvmField
    val bottomDivider: View

    override fun bindInfo(paymentMethodInfo: PaymentMethodInfo) {
        super.bindInfo(paymentMethodInfo)
        // The icon frame, the icon and its disabled-state mask all get the same 24dp size on every
        // bind.
        PaymentMethodViews.setIconSize(iconLayout, icon, unableMask, DisplayUtils.dipToPx(context, 24.0f))
        loadIcon(paymentMethodInfo)
        // A row counts as single-line when either the title line (title and mark) or the subtitle
        // line (sub_title and sub_title_icon) is fully empty; it then gets 16dp on all sides, and
        // otherwise 18dp top and bottom. Example: title "Bank", empty sub_title and empty
        // sub_title_icon make the second clause true, so all four margins are 16dp.
        if ((TextUtils.isEmpty(paymentMethodInfo.title) && TextUtils.isEmpty(paymentMethodInfo.mark)) || (TextUtils.isEmpty(
                paymentMethodInfo.sub_title
            ) && TextUtils.isEmpty(paymentMethodInfo.sub_title_icon))
        ) {
            (iconLayout.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(
                DisplayUtils.dipToPx(context, 16.0f),
                DisplayUtils.dipToPx(context, 16.0f),
                DisplayUtils.dipToPx(context, 16.0f),
                DisplayUtils.dipToPx(context, 16.0f)
            )
        } else {
            (iconLayout.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(
                DisplayUtils.dipToPx(context, 16.0f),
                DisplayUtils.dipToPx(context, 18.0f),
                DisplayUtils.dipToPx(context, 16.0f),
                DisplayUtils.dipToPx(context, 18.0f)
            )
        }

        // The flag is true only when paymentType is exactly "quickpay"; every other type passes
        // false.
        val isCombinedEllipsize = "quickpay" == paymentMethodInfo.paymentType
        // bindTitle's Boolean result is kept and later decides both the subtitle text source and
        // the subtitle colour in applyEnabledState.
        val isTitleMultiLine = PaymentMethodViews.bindTitle(
            context,
            this.title,
            this.recommendIcon,
            paymentMethodInfo.title,
            paymentMethodInfo.mark,
            120f,
            isCombinedEllipsize
        )

        // The badge text set here is replaced later in bindInfo for sign-withholding rows.
        PaymentMethodViews.applyTitleText(
            context,
            this.recommendIcon,
            paymentMethodInfo.mark
        )
        // Part of the title that follows the first bracket
        val splitTitle = if (isTitleMultiLine) paymentMethodInfo.title.split("[（|）|(|)]".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()[1] else null
        // The subtitle may use the screen width less 108dp. It also gets the recent-card flag and
        // the bracket part of the title, which is null for single-line titles.
        PaymentMethodViews.bindSubTitle(
            context,
            this.subTitle,
            this.subTitleIcon, paymentMethodInfo.sub_title_icon,
            paymentMethodInfo.sub_title,
            DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 108f),
            isCardNoBlocked(paymentMethodInfo.card_no), splitTitle
        )

        // updateViewsByType must run before updateLoadingState, because the latter only acts when
        // the arrow is visible, and that visibility is set by the former.
        this.applyEnabledState(paymentMethodInfo, isTitleMultiLine)
        this.updateViewsByType(paymentMethodInfo)
        // The divider is shown on every row; updateViewsByType then sets its left margin to 16dp.
        this.bottomDivider.setVisibility(View.VISIBLE)
        this.updateLoadingState(paymentMethodInfo.isShowLoading)

        // Sign-withholding rows get the signed-string resource as their badge, fixed badge colours
        // and the checkbox's signed look; the listener from createClickListener ignores taps on
        // them.
        if (paymentMethodInfo.is_sign_withholding) {
            PaymentMethodViews.applyTitleText(
                context, this.recommendIcon,
                context.getResources().getString(R.string.cj_pay_counter_outer_pay_signed)
            )
            CashDeskStyleHelper.applyTextStyle(
                recommendIcon, context, "#7E161823", "#7E161823",
                "#00000000", 2F
            )
            this.checkbox.applySignedStyle()
        }
    }

    /**
     * Sets colours, listeners and checkbox state from isPaymentAvailable. Enabled rows become
     * tappable and show isChecked; disabled rows lose both listeners and are always shown
     * unchecked.
     */
    fun applyEnabledState(paymentMethodInfo: PaymentMethodInfo, isWrappedTitle: Boolean) {
        val enabled = this.isPaymentAvailable(paymentMethodInfo)
        // Both badge views are restyled through CashDeskStyleHelper with the same availability
        // flag.
        CashDeskStyleHelper.applyStyleWithFlag(recommendIcon, context, enabled, 5)
        CashDeskStyleHelper.applyStyleWithFlag(subTitleIcon, context, enabled, 5)
        if (enabled) {
            // Subtitle colour: a wrapped title makes the subtitle use the title colour. Otherwise
            // the theme's pay_type_msg_color is used when a response bean exists and that value is
            // non-empty, and the secondary grey is used in every other case.
            val disabledTextColor = this.getSecondaryTextColor()
            val enabledTextColor = this.getEnabledTextColor()
            title.setTextColor(enabledTextColor)
            // Color.parseColor throws IllegalArgumentException on a malformed value such as "#12";
            // the catch then falls back to the same colours as the no-theme branch.
            try {
                if (CounterDataHolder.counterResponseBean != null && !TextUtils.isEmpty(
                        CounterDataHolder.counterResponseBean!!.data.cashdesk_show_conf.theme.pay_type_msg_color
                    )
                ) {
                    subTitle.setTextColor(
                        if (isWrappedTitle) enabledTextColor
                        else Color.parseColor(CounterDataHolder.counterResponseBean!!.data.cashdesk_show_conf.theme.pay_type_msg_color)
                    )
                } else {
                    subTitle.setTextColor(if (isWrappedTitle) enabledTextColor else disabledTextColor)
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (isWrappedTitle) enabledTextColor else disabledTextColor)
            }
            checkbox.setEnabled(true)
            // A new listener is created on each bind so that it captures this bind's
            // paymentMethodInfo, replacing the one from an earlier bind of this holder.
            itemView.setOnClickListener(createClickListener(paymentMethodInfo))
            checkbox.setOnClickListener(createClickListener(paymentMethodInfo))
            checkbox.setWithCircleWhenUnchecked(true)
            checkbox.setChecked(paymentMethodInfo.isChecked)
        } else {
            val disabledTextColor = this.getDisabledTextColor()
            title.setTextColor(disabledTextColor)
            subTitle.setTextColor(disabledTextColor)
            checkbox.setEnabled(false)
            // Clearing the listeners keeps a disabled row from reacting through a listener left
            // over from an earlier bind of this holder.
            itemView.setOnClickListener(null)
            checkbox.setOnClickListener(null)
            checkbox.setWithCircleWhenUnchecked(false)
            checkbox.setChecked(false)
        }
    }

    /**
     * Nothing happens when the arrow is not visible, as on balance rows. Otherwise the arrow and
     * the spinner swap: the spinner shows while loading and the arrow shows when not.
     */
    fun updateLoadingState(isLoading: Boolean) {
        this.arrow?.takeIf {
            it.getVisibility() == View.VISIBLE
        }?.let {
            if (isLoading) {
                this.arrow.visibility = View.GONE
                this.loading.visibility = View.VISIBLE
            } else {
                this.arrow.visibility = View.VISIBLE
                this.loading.visibility = View.GONE
            }
        }

    }

    /**
     * A card number that PayMethodFactory reports as a recent card makes the row unavailable in
     * isPaymentAvailable and hides its checkbox in updateViewsByType.
     */
    fun isCardNoBlocked(cardNumber: String?): Boolean {
        return PayMethodFactory.containsRecentCard(cardNumber)
    }

    /**
     * The availability flag is passed along so that the loader can show the unavailable mask over
     * the icon.
     */
    open fun loadIcon(paymentMethodInfo: PaymentMethodInfo) {
        PaymentMethodViews.loadIconWithMask(
            this.icon,
            this.unableMask,
            paymentMethodInfo.icon_url, this.isPaymentAvailable(paymentMethodInfo)
        )
    }

    open fun getEnabledTextColor(): Int {
        return context.getResources().getColor(R.color.cj_pay_color_black_34)
    }

    /**
     * The listener swallows taps on sign-withholding rows; any other tap forwards this row's info
     * to clickCallback, and does nothing when no callback is set.
     */
    open fun createClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                if (paymentMethodInfo.is_sign_withholding) {
                    return
                }
                clickCallback?.onPaymentMethodSelected(paymentMethodInfo)
            }
        }
    }

    open fun getSecondaryTextColor(): Int {
        return context.getResources().getColor(R.color.cj_pay_color_gray_153)
    }

    /**
     * A row is available when its card is available or inactive and is not a recent card. Example:
     * an inactive card that is not recent gives true; an available card that is recent gives
     * false.
     */
    fun isPaymentAvailable(paymentMethodInfo: PaymentMethodInfo): Boolean {
        val cardBlocked = this.isCardNoBlocked(paymentMethodInfo.card_no)
        return (paymentMethodInfo.isCardAvailable() || paymentMethodInfo.isCardInactive()) && !cardBlocked
    }

    open fun getDisabledTextColor(): Int {
        return context.getResources().getColor(R.color.cj_pay_color_gray_202)
    }

    fun updateViewsByType(paymentMethodInfo: PaymentMethodInfo) {
        // Balance rows never show an arrow, and they show the checkbox only while the card is
        // available.
        if ("balance" == paymentMethodInfo.paymentType) {
            this.arrow.visibility = View.GONE
            if (paymentMethodInfo.isCardAvailable()) {
                this.checkbox.visibility = View.VISIBLE
            } else {
                this.checkbox.visibility = View.GONE
            }
        } else if ("quickpay" == paymentMethodInfo.paymentType) {
            // For quickpay, an inactive card shows an arrow, an available card that is not recent
            // shows a checkbox, and any other card shows neither.
            if (paymentMethodInfo.isCardInactive()) {
                this.arrow.visibility = View.VISIBLE
                this.checkbox.visibility = View.GONE
            } else if (paymentMethodInfo.isCardAvailable() && !this.isCardNoBlocked(paymentMethodInfo.card_no)) {
                this.arrow.visibility = View.GONE
                this.checkbox.visibility = View.VISIBLE
            } else {
                this.arrow.visibility = View.GONE
                this.checkbox.visibility = View.GONE
            }
        } else if ("qrcode" == paymentMethodInfo.paymentType) {
            // QR-code rows always show the arrow and never the checkbox.
            this.arrow.visibility = View.VISIBLE
            this.checkbox.visibility = View.GONE
        } else {
            // Every other payment type shows a checkbox and no arrow.
            this.arrow.visibility = View.GONE
            this.checkbox.visibility = View.VISIBLE
        }

        (this.bottomDivider.getLayoutParams() as RelativeLayout.LayoutParams).setMargins(
            DisplayUtils.dipToPx(
                context,
                16.0f
            ), 0, 0, 0
        )
    }

    /**
     * Runs once per holder; the bind methods rely on these views being set before any of them is
     * called.
     */
    init {
        this.context = itemView.context
        this.iconLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
        this.icon = itemView.findViewById(R.id.cj_pay_payment_method_icon)
        this.unableMask = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)
        this.title = itemView.findViewById(R.id.cj_pay_payment_method_title)
        this.recommendIcon = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)
        this.subTitle = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
        this.subTitleIcon = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)
        this.arrow = itemView.findViewById(R.id.cj_pay_payment_method_arrow)
        this.loading = itemView.findViewById(R.id.cj_pay_payment_method_loading)
        this.checkbox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)
        this.bottomDivider = itemView.findViewById(R.id.cj_pay_bottom_divider)
    }
}
