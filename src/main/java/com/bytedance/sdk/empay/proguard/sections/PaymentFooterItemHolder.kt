/*
 * Adds no members to SinglePaymentMethodViewHolder; it only passes its item view upward.
 */
package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.SinglePaymentMethodViewHolder

class PaymentFooterItemHolder(itemView: View): SinglePaymentMethodViewHolder(itemView)
