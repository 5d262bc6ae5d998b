/*
 * Renders the add-card row of the payment method list. It keeps the base class binding, replaces
 * the icon with the add-card drawable, shows a mask over it when the method is unavailable, and
 * sends taps to the state holder's bind-card handler.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.view.View
import android.widget.ImageView

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.alralin.empay.R

/**
 * 添加卡片ViewHolder
 */
internal class AddCardViewHolder(itemView: View) : PaymentMethodListViewHolder(itemView) {

    override fun bindInfo(info: PaymentMethodInfo) {
        super.bindInfo(info)
    }

    override fun loadIcon(info: PaymentMethodInfo) {
        // The icon type passed here is 0, so the else branch below sets the drawable.
        setAddIcon(0, icon, iconUnableMask, isAvailable(info))
    }

    override fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                // When stateHolder is null, the tap does nothing.
                stateHolder?.onBindCardClick(info)
            }
        }
    }

    /**
     * 设置添加卡片图标，不可用时显示遮罩
     */
    fun setAddIcon(iconType: Int, iconView: ImageView?, maskView: ImageView?, isAvailable: Boolean) {
        // If either view is missing, neither the icon nor the mask is touched.
        if (iconView != null && maskView != null) {
            if (iconType != 0) {
                iconView.setImageResource(R.drawable.cj_pay_icon_add_new_style)
            } else {
                iconView.setImageResource(R.drawable.cj_pay_icon_add_new_style)
            }
            if (isAvailable) {
                maskView.visibility = View.GONE
            } else {
                maskView.visibility = View.VISIBLE
            }
        }
    }
}
