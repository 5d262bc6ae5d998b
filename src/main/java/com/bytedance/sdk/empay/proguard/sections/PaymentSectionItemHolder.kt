/*
 * Passes its item view to PaymentMethodViewHolder and adds no behaviour of its own.
 */
package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder

class PaymentSectionItemHolder(itemView: View): PaymentMethodViewHolder(itemView)
