/*
 * Binds one PaymentMethodInfo to a payment-method row. It drives two sets of views: a merged
 * header built from the tt_* fields, and the main row with its icon, title, subtitle, checkbox,
 * arrow and discount banner. bindInfo lets the base class bind first, then fills the header, icon
 * and title, and calls updateTextColors, bindVoucher and bindDiscountMore in that order.
 * updateBottomDivider runs last because it needs the banner result. Availability from isAvailable
 * decides colors, the checkbox state and whether row clicks are wired at all. CounterDataHolder
 * and the PaymentActionHelper loading flags are read only at bind time, and clicks are forwarded
 * to clickCallback.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.counter.helper.PayMethodFactory
import app.counter.helper.PaymentMethodViews
import app.counter.helper.VoucherUtils
import app.model.CounterDataHolder
import app.ui.animation.DisplayUtils
import app.ui.animation.SafeClickListener
import galtanor.counter.view.CashDeskStyleHelper
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.paymentaction.PaymentActionHelper
import com.alralin.empay.R

open class PaymentMethodViewHolder(itemView: View) : BasePaymentViewHolder(itemView) {

    /**
     * Set in bindInfo from the result of binding the main subtitle; it picks the vertical margins
     * of the arrow and spinner, 11dp with a subtitle and 16dp without.
     */
    var hasSubTitle = false

    val context: Context = itemView.context
    val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
    val icon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)
    val iconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)

    val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)
    val title: TextView = itemView.findViewById(R.id.cj_pay_payment_method_title)
    val recommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)
    val subTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
    val subTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)

    val arrow: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_arrow)
    val loading: ProgressBar = itemView.findViewById(R.id.cj_pay_payment_method_loading)
    val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)
    val bottomDivider: View = itemView.findViewById(R.id.cj_pay_bottom_divider)

    /**
     * Merged-header icon, filled from tt_icon_url and sized to 24dp in bindInfo; its margins
     * depend on whether the merged title and subtitle are present.
     */
    val mergeIconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_layout)
    val mergeIcon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon)
    val mergeIconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_unable_mask)

    val guideSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_guide_section)

    /**
     * Clicking here, or on the arrow, reports onDetailClick through a SafeClickListener.
     */
    val detailSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_detail_section)

    val mergeTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_title)
    val mergeRecommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_recommend_icon)
    val mergeSubTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title)
    val mergeSubTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title_icon)

    // 优惠信息视图
    val discountMoreLayout: android.view.ViewGroup = itemView.findViewById(R.id.cj_pay_discount_more_layout)
    val discountMoreArrow: View = itemView.findViewById(R.id.cj_pay_icon_discount_more_arrow)
    val discountMoreText: TextView = itemView.findViewById(R.id.cj_pay_discount_more_tv)
    val discountMoreButton: TextView = itemView.findViewById(R.id.cj_pay_discount_more_btn)
    /**
     * Shown in place of the button text while PaymentActionHelper reports the discount request as
     * loading.
     */
    val discountMoreLoading: ProgressBar = itemView.findViewById(R.id.cj_pay_discount_more_loading)

    override fun bindInfo(info: PaymentMethodInfo) {
        super.bindInfo(info)

        // 处理合并项
        PaymentMethodViews.setIconSize(mergeIconLayout, mergeIcon, mergeIconUnableMask, DisplayUtils.dipToPx(context, 24f))
        PaymentMethodViews.loadIconWithMask(mergeIcon, mergeIconUnableMask, info.tt_icon_url, true)

        PaymentMethodViews.bindTitle(context, mergeTitle, mergeRecommendIcon,
                info.tt_title, info.tt_mark, 120f, false)
        CashDeskStyleHelper.applyStyleWithFlag(mergeRecommendIcon, context, isAvailable(info), 5)

        PaymentMethodViews.applyTitleText(context, mergeRecommendIcon, info.tt_mark)

        // The merged subtitle's width budget is the screen width minus 96dp; for example, a 1080px
        // screen at density 3 leaves 1080 − 288 = 792px.
        PaymentMethodViews.bindSubTitle(context, mergeSubTitle, mergeSubTitleIcon,
                info.tt_sub_title_icon, info.tt_sub_title,
                DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 96f), false, null)
        CashDeskStyleHelper.applyStyleWithFlag(mergeSubTitleIcon, context, isAvailable(info), 5)

//      更新图标的边距（根据标题和子标题是否存在）
        if ((info.tt_title.isNullOrEmpty() && info.tt_mark.isNullOrEmpty()) ||
                (info.tt_sub_title.isNullOrEmpty() && info.tt_sub_title_icon.isNullOrEmpty())) {
            (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f)
            )
        } else {
            (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 18f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 18f)
            )
        }

        // The tags are reset or set on every bind, so a reused row never keeps the previous row's
        // URL tag. Add-card uses a bundled drawable and a 30dp left content padding; a non-empty
        // icon_url loads remotely with availability styling; otherwise the whole icon column is
        // hidden.
        PaymentMethodViews.setIconSize(iconLayout, icon, iconUnableMask, DisplayUtils.dipToPx(context, 24f))
        when {
            "addcard" == info.paymentType -> {
//          新增卡片的特殊处理
                icon.tag = null
                iconUnableMask.tag = null
                icon.setImageResource(R.drawable.cj_pay_icon_add_new_style)
                iconUnableMask.visibility = View.GONE
                iconLayout.visibility = View.VISIBLE
                contentLayout.setPadding(DisplayUtils.dipToPx(context, 30f), 0, 0, 0)
            }

            !info.icon_url.isNullOrEmpty() -> {
//          有自定义图标
                icon.tag = info.icon_url
                iconUnableMask.tag = info.icon_url
                PaymentMethodViews.loadIcon(info.icon_url, icon, iconUnableMask, isAvailable(info))
                iconLayout.visibility = View.VISIBLE
                contentLayout.setPadding(0, 0, 0, 0)
            }

            else -> {
//          没有图标
                icon.tag = null
                iconUnableMask.tag = null
                icon.setImageBitmap(null)
                iconUnableMask.visibility = View.GONE
                iconLayout.visibility = View.GONE
                contentLayout.setPadding(0, 0, 0, 0)
            }
        }

        // 使用公共方法设置标题
        val isTitleMultiLine = PaymentMethodViews.bindTitle(context, title, recommendIcon,
                info.title, info.mark, if ("addcard" == info.paymentType) 130f else 120f,
                "quickpay" == info.paymentType)
        // bindTitle above returns whether the title wraps. It gets a width argument of 130f for
        // add-card rows and 120f otherwise, plus a flag set only for quickpay. That result later
        // picks the subtitle color and enables the bracket split.
        PaymentMethodViews.applyTitleText(context, recommendIcon, info.mark)
        checkBox.setWithCircleWhenUnchecked(true)

        // The checked state is taken from info.isChecked on every bind, so the view does not carry
        // a selection across rebinds.
        checkBox.setChecked(info.isChecked)
        mergeTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_black_34))
        updateTextColors(info, isTitleMultiLine)

        // While PaymentActionHelper reports loading, the row shows the spinner in place of the
        // arrow; the flag is read only here, when the row is bound.
        if (PaymentActionHelper.isLoading()) {
            arrow.visibility = View.GONE
            loading.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.VISIBLE
            loading.visibility = View.GONE
        }

        // Add-card rows reserve 122dp instead of 96dp, which leaves their subtitle 26dp narrower.
        val subTagMarginWidth = if ("addcard" == info.paymentType) {
            (DisplayUtils.dipToPx(context, 122f))
        } else {
            (DisplayUtils.dipToPx(context, 96f))
        }

        // A card matched by PayMethodFactory.containsRecentCard is passed to bindSubTitle as a
        // recent card, and isAvailable also treats it as unavailable.
        val isRecentCard = checkCardNo(info.card_no)

        // 获取括号后的文本
        val afterBracketText = if (isTitleMultiLine) {
            // Splits on full-width or ASCII brackets; the '|' characters inside the class match
            // literally too. Trailing empty pieces are dropped, so "Bank card (1234)" yields
            // ["Bank card ", "1234"] and index 1 is the bracketed text.
            val splitTagsTitle = info.title.split("[（|）|(|)]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            splitTagsTitle[1]
        } else {
            null
        }

        // 使用公共方法绑定副标题
        hasSubTitle = PaymentMethodViews.bindSubTitle(
                context,
                subTitle,
                subTitleIcon,
                info.sub_title_icon,
                info.sub_title,
                DisplayUtils.getScreenWidth(context) - subTagMarginWidth,
                isRecentCard,
                afterBracketText
        )

        // 绑定优惠券
        bindVoucher(info)

        // 绑定优惠多一点
        val showDiscountTag = bindDiscountMore(info)

        // 设置点击监听器
        detailSection.setOnClickListener(createClickListener(info))
        arrow.setOnClickListener(createClickListener(info))

        // The guide section is hidden only for an add-card row with is_hide_merge_guide_section
        // set; every other row shows it.
        if (info.paymentType == "addcard") {
            // 新增卡片的特殊处理
            if (info.is_hide_merge_guide_section) {
                guideSection.visibility = View.GONE
            } else {
                guideSection.visibility = View.VISIBLE
            }
        } else {
            guideSection.visibility = View.VISIBLE
        }

        // The arrow and spinner always get the same margins: 16dp top and bottom without a
        // subtitle, 11dp with one, and 16dp on the right in both cases.
        if (!hasSubTitle) {
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f)
            )
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 16f)
            )
        } else {
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    DisplayUtils.dipToPx(context, 11f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 11f)
            )
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(
                    0,
                    DisplayUtils.dipToPx(context, 11f),
                    DisplayUtils.dipToPx(context, 16f),
                    DisplayUtils.dipToPx(context, 11f)
            )
        }

        // 设置底部分割线
        updateBottomDivider(info, showDiscountTag)
    }

    /**
     * Decides where a voucher label fits. The title is measured unconstrained to get its natural
     * width, and the label is measured with the mark view's paint. The room left is screen width
     * minus 160dp minus the title width: 1080px at density 3 with a 300px title gives 1080 − 480 −
     * 300 = 300px. A 350px label then moves to the subtitle-icon view and hides the subtitle,
     * while a 250px label goes into the mark view.
     */
    fun showFittedText(titleView: TextView, markView: TextView, subTitleView: TextView,
                       subTitleIconView: TextView, text: String) {
        //测量为了获取相关textview的宽度
        titleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val markTextWidth = markView.paint.measureText(text).toInt()
        val availableWidth = DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dipToPx(context, 160f) - titleView.measuredWidth
        if (markTextWidth > availableWidth) {
//          文本宽度超出剩余空间时改用副标题图标展示
            subTitleView.visibility = View.GONE
            subTitleIconView.visibility = View.VISIBLE
            subTitleIconView.text = text
        } else {
            subTitleIconView.visibility = View.GONE
            markView.visibility = View.VISIBLE
            markView.text = text
        }
    }

    /**
     * Hidden for unavailable rows or when the discount banner shows; with a null info, only the
     * banner flag counts.
     */
    fun updateBottomDivider(info: PaymentMethodInfo?, showDiscountTag: Boolean) {
        if ((info != null && !isAvailable(info)) || showDiscountTag) {
            bottomDivider.visibility = View.GONE
        } else {
            bottomDivider.visibility = View.VISIBLE
        }
    }

    fun checkCardNo(cardNo: String?): Boolean {
        return PayMethodFactory.containsRecentCard(cardNo)
    }

    /**
     * Overridable color used for the title of available rows, and for their subtitle when the
     * title wraps.
     */
    open fun getTextColor(): Int {
        return context.resources.getColor(R.color.cj_pay_color_black_34)
    }

    /**
     * Applies availability styling and click wiring. Available rows get the normal title color and
     * a clickable item and checkbox. Unavailable rows get gray text, a disabled checkbox and no
     * listeners, so tapping them does nothing.
     */
    fun updateTextColors(info: PaymentMethodInfo, isTitleMultiLine: Boolean) {
        val isAvailable = isAvailable(info)

        CashDeskStyleHelper.applyStyleWithFlag(recommendIcon, context, isAvailable, 5)
        CashDeskStyleHelper.applyStyleWithFlag(subTitleIcon, context, isAvailable, 5)

        if (isAvailable) {
            val textColor = getTextColor()
            title.setTextColor(textColor)
            // The subtitle takes the title color when the title wraps. Otherwise it uses the
            // theme's pay_type_msg_color if the counter response has one, else #999999. Any
            // exception, such as Color.parseColor rejecting a malformed theme string, falls back
            // to the same rule without the theme color.
            try {
                val counterResponse = CounterDataHolder.counterResponseBean
                if (counterResponse != null && !TextUtils.isEmpty(counterResponse.data.cashdesk_show_conf.theme.pay_type_msg_color)) {
                    subTitle.setTextColor(if (isTitleMultiLine)
                        textColor else
                        Color.parseColor(counterResponse.data.cashdesk_show_conf.theme.pay_type_msg_color))
                } else {
                    subTitle.setTextColor(if (isTitleMultiLine) textColor else Color.parseColor("#999999"))
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (!isTitleMultiLine) Color.parseColor("#999999") else textColor)
            }
            checkBox.isEnabled = true
            itemView.setOnClickListener(createItemClickListener(info))
            checkBox.setOnClickListener(createItemClickListener(info))
        } else {
            title.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            subTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            checkBox.isEnabled = false
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener(null)
        }

    }

    /**
     * Shows the banner only when the row has no voucher label and the promotion from VoucherUtils
     * has both banner text and a button label. So it never appears alongside a voucher label,
     * which bindVoucher handles. It returns whether the banner is shown; with no counter response
     * or a null info it returns false and leaves the banner views untouched.
     */
    fun bindDiscountMore(info: PaymentMethodInfo?): Boolean {
        if (CounterDataHolder.counterResponseBean == null || info == null) {
            return false
        }

        val promotionInfo = VoucherUtils.findPromotionInfo(CounterDataHolder.counterResponseBean)
        val shouldShow = TextUtils.isEmpty(info.voucher_info.vouchers_label) &&
                !TextUtils.isEmpty(promotionInfo.card_banner) &&
                !TextUtils.isEmpty(promotionInfo.card_banner_button_label)

        if (shouldShow) {
            discountMoreLayout.visibility = View.VISIBLE
            discountMoreArrow.visibility = View.VISIBLE
            discountMoreText.text = promotionInfo.card_banner
            discountMoreButton.text = promotionInfo.card_banner_button_label
            discountMoreLayout.setOnClickListener(createDiscountClickListener(info))
        } else {
            discountMoreLayout.visibility = View.GONE
            discountMoreArrow.visibility = View.GONE
            discountMoreLayout.setOnClickListener(null)
        }

        // 处理loading状态
        if (PaymentActionHelper.isDiscountMoreLoading()) {
            discountMoreLoading.visibility = View.VISIBLE
            discountMoreButton.text = ""
        } else {
            discountMoreLoading.visibility = View.GONE
            discountMoreButton.text = promotionInfo.card_banner_button_label
        }

        return shouldShow
    }

    /**
     * Does nothing without a voucher label. When the row has a mark, the label only replaces the
     * subtitle-icon text and leaves visibility unchanged; otherwise showFittedText places it by
     * width.
     */
    fun bindVoucher(info: PaymentMethodInfo?) {
        if (info == null) {
            return
        }

        if (TextUtils.isEmpty(info.voucher_info.vouchers_label)) {
            return
        }

        // 显示优惠券标签
        if (!TextUtils.isEmpty(info.mark)) {
            subTitleIcon.text = info.voucher_info.vouchers_label
        } else {
            showFittedText(
                title,
                recommendIcon,
                subTitle,
                subTitleIcon,
                info.voucher_info.vouchers_label
            )
        }
    }

    /**
     * Item and checkbox taps report onItemClick, and are skipped when clickCallback is null; only
     * available rows get this listener, in updateTextColors.
     */
    fun createItemClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return View.OnClickListener {
            clickCallback?.onItemClick(info)
        }
    }

    /**
     * Banner taps report onDiscountMoreClick; attached only while the banner is shown.
     */
    fun createDiscountClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return View.OnClickListener {
            clickCallback?.onDiscountMoreClick(info)
        }
    }

    /**
     * The detail callback runs from doClick of a SafeClickListener, and is skipped when
     * clickCallback is null.
     */
    fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return object : SafeClickListener() {
            override fun doClick(v: View) {
                clickCallback?.onDetailClick(info)
            }
        }
    }

    /**
     * A row is available only when the card reports itself available and checkCardNo does not
     * match it as a recent card.
     */
    fun isAvailable(info: PaymentMethodInfo): Boolean {
        val isRecentCard = checkCardNo(info.card_no)
        return info.isCardAvailable() && !isRecentCard
    }
}
