/*
 * Internal, so only this module can use it; otherwise it is PaymentMethodListViewHolder unchanged.
 */
package com.bytedance.sdk.empay.proguard.sections

import android.view.View

import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodListViewHolder

internal class PaymentHeaderItemHolder(itemView: View): PaymentMethodListViewHolder(itemView)
