/*
 * Answers display questions about the cash desk by reading the shared CounterDataHolder state, and
 * forwards text styling calls to ViewStyles. Every style check walks counterResponseBean down to
 * cashdesk_show_conf and compares one integer field with a literal, so the answers only mean
 * something once a counter response is stored in the holder. shouldShowCashDeskPay combines the
 * current pay type with several of these checks.
 */
package galtanor.counter.view

import android.content.Context
import android.widget.TextView
import app.model.CounterDataHolder
import i.h.h.c.a.ui.ViewStyles

class CashDeskStyleHelper {

    companion object {

        /**
         * Both styling methods pass their arguments through unchanged, so how a null view or
         * context is handled is up to ViewStyles.
         */
        fun applyStyleWithFlag(view: TextView?, context: Context?, iconTagEnabled: Boolean, index: Int) {
            ViewStyles.applyStyleByFlag(view, context, iconTagEnabled, index)
        }

        fun applyTextStyle(view: TextView?, context: Context?, textColor: String, strokeColor: String, bgColor: String, cornerRadiusDp: Float) {
            ViewStyles.applyColors(view, context, textColor, strokeColor, bgColor, cornerRadiusDp)
        }

        /**
         * A null at any step of the chain, or a show_style other than 6, gives false; for example
         * show_style 2 makes only isShowStyle2 true.
         */
        fun isShowStyle6(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.show_style?.let {
                it == 6
            } ?: false
        }

        fun isShowStyle3(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.show_style?.let {
                it == 3
            } ?: false
        }

        fun isShowStyle2(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.show_style?.let {
                it == 2
            } ?: false
        }

        fun isShowStyle1(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.show_style?.let {
                it == 1
            } ?: false
        }

        // The newer cash desk sends its pay methods as the bytepay item's sub pay types.
        fun isNewStyle(): Boolean {
            // True as soon as sub_pay_type_info_list holds one or more entries.
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo().paytype_info
            return payTypeInfo.sub_pay_type_sum_info.sub_pay_type_info_list.isNotEmpty()
        }

        /**
         * Reads result_page_show_style rather than show_style, so it is independent of the
         * isShowStyle checks; missing data gives false.
         */
        fun isResultPageStyle1(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.result_page_show_style?.let {
                it == 1
            } ?: false
        }

        // Wallet pay types need the page for these styles or when no remaining time is set;
        // QR code only for result page style 2.
        fun shouldShowCashDeskPay(): Boolean {
            // A null pay type, a null response or a missing show conf returns false before any
            // style is checked.
            val payType = CounterDataHolder.payType() ?: return false
            val response = CounterDataHolder.counterResponseBean
            if(response == null || response.data.cashdesk_show_conf == null) {
                return false
            }
            // Example: pay type "alipay" with result page style 4, show style 1 and remain_time_s
            // 30 gives false, while remain_time_s 0 gives true. Pay type "qrcode" with result page
            // style 3 gives false, and any other pay type always gives false.
            return when {
                (payType == "wx" || payType == "alipay" || payType == "dypay") &&
                        (isResultPageStyle2() || isResultPageStyle3() || isResultPageStyle5()
                                || isShowStyle6() || (response.data.cashdesk_show_conf.remain_time_s == 0L)) -> true
                payType == "qrcode" && isResultPageStyle2() -> true
                else -> false
            }
        }

        /**
         * Same null-to-false pattern as isResultPageStyle1, matching 5; the two checks below
         * differ only in the literal.
         */
        fun isResultPageStyle5(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.result_page_show_style?.let {
                it == 5
            } ?: false
        }

        fun isResultPageStyle3(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.result_page_show_style?.let {
                it == 3
            } ?: false
        }

        fun isResultPageStyle2(): Boolean {
            val response = CounterDataHolder.counterResponseBean
            return response?.data?.cashdesk_show_conf?.result_page_show_style?.let {
                it == 2
            } ?: false
        }
    }
}
