package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder3

class PaymentFooterItemHolder(itemView: View): PaymentMethodViewHolder3(itemView)
