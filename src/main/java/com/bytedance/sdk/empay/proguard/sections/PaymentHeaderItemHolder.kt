package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder2

class PaymentHeaderItemHolder(itemView: View): PaymentMethodViewHolder2(itemView)
