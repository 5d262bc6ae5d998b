/*
 * Base RecyclerView holder for payment-method rows: bindInfo is an empty hook, and four nullable
 * slots hold listeners, state and menu that callers attach.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

import com.bytedance.sdk.empay.proguard.paymentaction.PaymentActionHelper
import com.bytedance.sdk.empay.proguard.paymentaction.state.PaymentItemState

open class BasePaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Does nothing here, so a row bound through the base class stays unchanged unless a subclass
     * overrides this.
     */
    open fun bindInfo(info: PaymentMethodInfo) {

    }

    /**
     * All four slots start null, and this class never reads them.
     */
    var clickCallback: PaymentActionHelper.OnPaymentMethodClickListener? = null
    var actionHandler: PaymentActionHelper.PaymentItemActionHandler? = null
    var stateHolder: PaymentItemState? = null
    var menuHolder: PaymentActionHelper.PaymentItemMenu? = null
}
