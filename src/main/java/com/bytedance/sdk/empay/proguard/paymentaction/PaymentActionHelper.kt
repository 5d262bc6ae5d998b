/*
 * Declares the click callbacks a payment-method list reports through, and two shared flags for
 * requests in flight. The counter activity sets loading around trade_confirm, and the two
 * functions only read the flags.
 */
package com.bytedance.sdk.empay.proguard.paymentaction

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/**
 * 支付方式列表的点击回调与加载状态
 */
class PaymentActionHelper {

    interface OnPaymentMethodClickListener {
        fun onPaymentMethodSelected(info: PaymentMethodInfo)
        fun onItemClick(info: PaymentMethodInfo)
        fun onDiscountMoreClick(info: PaymentMethodInfo)
        fun onDetailClick(info: PaymentMethodInfo)
    }

    interface PaymentItemActionHandler

    interface PaymentItemMenu

    companion object {
        /** 确认支付请求进行中 */
        @JvmStatic
        var loading = false

        /** "优惠多一点"请求进行中 */
        @JvmStatic
        var discountMoreLoading = false

        fun isLoading(): Boolean = loading

        fun isDiscountMoreLoading(): Boolean = discountMoreLoading
    }
}
