/*
 * Receives clicks on quick-pay cards and specific add-card rows from the payment method list.
 */
package com.bytedance.sdk.empay.proguard.paymentaction.state

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/**
 * 支付方式页上卡片与绑卡项的点击去向
 */
interface PaymentItemState {
    fun onQuickPayClick(info: PaymentMethodInfo)
    fun onBindCardClick(info: PaymentMethodInfo)
}
