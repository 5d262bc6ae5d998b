/*
 * Binds a payment-method row's views: icon margins and square size, icon loading, and single-line
 * title and subtitle text with their widths and ellipsis modes. Every member is a stateless
 * companion function that acts only on the views and values passed in, and applyTitleText and the
 * two icon loaders hand off to ViewStyles. bindTitle caps the title width at the screen width
 * minus the sign text and a deduction area. bindSubTitle picks one of four subtitle sources in a
 * fixed order and returns whether both subtitle views ended up hidden.
 */
package app.counter.helper

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.animation.dpToPx
import app.ui.animation.getScreenWidth
import i.h.h.c.a.ui.ViewStyles
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.alralin.empay.R

class PaymentMethodViews {
    companion object {
        fun applyTitleText(
            context: Context,
            view: TextView,
            title: String?
        ) {
            ViewStyles.setTextWithEllipsis(context, view, title)
        }

        fun adjustIconMargins(
            context: Context,
            paymentMethodInfo: PaymentMethodInfo,
            iconLayout: ViewGroup
        ) {
            // The cast throws ClassCastException unless iconLayout's params are
            // RelativeLayout.LayoutParams, so iconLayout must sit in a RelativeLayout; the margins
            // are then set on that params object in place.
            val iconLayoutParams = iconLayout.layoutParams as RelativeLayout.LayoutParams
            // Uses 18 dp top and bottom margins only when the row has both a first line (title or
            // mark) and a second line (sub_title or sub_title_icon); for example, title "Card"
            // with empty sub_title and sub_title_icon takes the 16 dp branch.
            if ((!TextUtils.isEmpty(paymentMethodInfo.title) || !TextUtils.isEmpty(paymentMethodInfo.mark)) &&
                (!TextUtils.isEmpty(paymentMethodInfo.sub_title) || !TextUtils.isEmpty(paymentMethodInfo.sub_title_icon))
            ) {
                iconLayoutParams.setMargins(
                    context.dpToPx(16.0f),
                    context.dpToPx(18.0f),
                    context.dpToPx(16.0f),
                    context.dpToPx(18.0f)
                )
            } else {
                iconLayoutParams.setMargins(
                    context.dpToPx(16.0f),
                    context.dpToPx(16.0f),
                    context.dpToPx(16.0f),
                    context.dpToPx(16.0f)
                )
            }
        }

        fun setIconSize(
            iconLayout: ViewGroup,
            iconView: View,
            iconMaskView: View,
            height: Int
        ) {
            // A zero or negative height leaves all three views at their current sizes.
            if (height <= 0) {
                return
            }
            // Mutates the existing params in place without re-assigning them
            iconLayout.layoutParams.apply {
                this.width = height
                this.height = height
            }
            iconView.layoutParams.apply {
                this.width = height
                this.height = height
            }
            iconMaskView.layoutParams.apply {
                this.width = height
                this.height = height
            }
        }

        fun loadIconWithMask(
            iconView: ImageView,
            iconMaskView: ImageView,
            url: String?,
            hideMaskOnSuccess: Boolean
        ) {
            ViewStyles.loadIconWithMask(iconView, iconMaskView, url, hideMaskOnSuccess)
        }

        fun loadIcon(
            url: String?,
            view: ImageView,
            maskView: ImageView,
            hideMaskOnSuccess: Boolean
        ) {
            ViewStyles.loadIcon(url, view, maskView, hideMaskOnSuccess)
        }

        /**
         * Returns false from both branches: a non-empty title is shown on one line with a max
         * width, and an empty title is hidden.
         */
        fun bindTitle(
            context: Context,
            titleView: TextView,
            recommendView: TextView,
            title: String?,
            signText: String?,
            deductionsAreaMaxSizeDp: Float,
            isCombinedEllipsize: Boolean
        ): Boolean {
            if (!TextUtils.isEmpty(title)) {
                var signTextWidth = 0
                if (!TextUtils.isEmpty(signText)) {
                    val signSize = recommendView.paint.measureText(signText).toInt()
                    // The space kept for the sign is capped at 120 dp plus an 8 dp gap; if 120 dp
                    // is 240 px, a sign measuring 300 px with recommendView's paint reserves 240
                    // px plus the gap.
                    val needBalanceSignSize =
                        if (signSize > context.dpToPx(120.0f)) context.dpToPx(120.0f) else signSize
                    signTextWidth = needBalanceSignSize + context.dpToPx(8.0f)
                }
                // What is left of the full screen width after the sign space and the deduction
                // area, which is given in dp, becomes the title's maxWidth.
                val titleMax = context.getScreenWidth() - signTextWidth - context.dpToPx(deductionsAreaMaxSizeDp)
                titleView.text = title
                titleView.visibility = View.VISIBLE
                titleView.maxWidth = titleMax
                // Combined ellipsizing cuts from the middle so both ends of the title stay
                // visible; otherwise the end is cut.
                if (isCombinedEllipsize) {
                    titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
                } else {
                    titleView.ellipsize = TextUtils.TruncateAt.END
                }
                titleView.isSingleLine = true
                return false
            } else {
                titleView.visibility = View.GONE
                return false
            }
        }

        fun bindSubTitle(
            context: Context,
            subTitleView: TextView,
            subTitleIconView: TextView,
            subTitleIcon: String?,
            subTitle: String?,
            maxTitleSubTitleWidth: Int,
            isBankCardBalanceInsufficient: Boolean,
            bankCardCreditPayText: String?
        ): Boolean {
            // Sources are tried in order: insufficient balance, credit-pay text, subtitle icon
            // text, then plain subtitle; the first that applies wins, and later ones are ignored
            // even when they are non-empty.
            if (isBankCardBalanceInsufficient) {
                subTitleIconView.visibility = View.GONE
                subTitleView.visibility = View.VISIBLE
                subTitleView.maxWidth = maxTitleSubTitleWidth
                subTitleView.ellipsize = TextUtils.TruncateAt.END
                subTitleView.isSingleLine = true
                val resources = context.resources
                subTitleView.text = resources.getString(R.string.cj_pay_card_insufficient)
                return false
            } else {
                if (!TextUtils.isEmpty(bankCardCreditPayText)) {
                    subTitleIconView.visibility = View.GONE
                    subTitleView.visibility = View.VISIBLE
                    subTitleView.maxWidth = maxTitleSubTitleWidth
                    subTitleView.ellipsize = TextUtils.TruncateAt.END
                    subTitleView.isSingleLine = true
                    subTitleView.text = bankCardCreditPayText
                    return false
                }
                // Icon text is the only source shown in subTitleIconView, and it is cut in the
                // middle rather than at the end.
                if (!TextUtils.isEmpty(subTitleIcon)) {
                    subTitleView.visibility = View.GONE
                    subTitleIconView.visibility = View.VISIBLE
                    subTitleIconView.maxWidth = maxTitleSubTitleWidth
                    subTitleIconView.ellipsize = TextUtils.TruncateAt.MIDDLE
                    subTitleIconView.isSingleLine = true
                    subTitleIconView.text = subTitleIcon
                    return false
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    subTitleIconView.visibility = View.GONE
                    subTitleView.visibility = View.VISIBLE
                    subTitleView.maxWidth = maxTitleSubTitleWidth
                    subTitleView.ellipsize = TextUtils.TruncateAt.END
                    subTitleView.isSingleLine = true
                    subTitleView.text = subTitle
                    return false
                }
                // Reached only when no source applies; true tells the caller that both subtitle
                // views are hidden.
                subTitleView.visibility = View.GONE
                subTitleIconView.visibility = View.GONE
                return true
            }
        }
    }
}
