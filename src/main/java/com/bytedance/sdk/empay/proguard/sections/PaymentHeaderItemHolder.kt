package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder2

internal class PaymentHeaderItemHolder(itemView: View): PaymentMethodViewHolder2(itemView)
