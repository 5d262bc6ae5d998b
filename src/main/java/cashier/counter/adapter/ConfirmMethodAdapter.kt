/*
 * Shows payment methods in a confirm list: getItemViewType maps each item's paymentType to a view
 * type, onCreateViewHolder inflates a layout and holder for that type, and onBindViewHolder hands
 * the shared clickCallback to the holder before binding the item. Every element of items must be a
 * PaymentMethodInfo, since both the type lookup and binding cast to it.
 */
package cashier.counter.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.counter.adapter.ConfirmBaseAdapter
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.paymentaction.PaymentActionHelper
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentViewHolder
import com.bytedance.sdk.empay.proguard.sections.PaymentFooterItemHolder
import com.bytedance.sdk.empay.proguard.sections.PaymentSectionItemHolder
import com.alralin.empay.R

class ConfirmMethodAdapter(context: Context) : ConfirmBaseAdapter(context) {

    /**
     * Read again at each bind, so a listener set after holders are bound reaches them only when
     * they are bound again.
     */
    var clickCallback: PaymentActionHelper.OnPaymentMethodClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.cj_pay_item_confirm_group_type_layout, parent, false)
                PaymentSectionItemHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.cj_pay_item_confirm_single_type_layout, parent, false)
                PaymentFooterItemHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.cj_pay_item_confirm_single_type_layout, parent, false)
                PaymentFooterItemHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An entry that is not a PaymentMethodInfo throws ClassCastException here.
        val itemData =  items[position] as PaymentMethodInfo
        if (holder is BasePaymentViewHolder){
            // Holders that are not BasePaymentViewHolder get neither the callback nor the data.
            holder.clickCallback = clickCallback
            holder.bindInfo(itemData)
        }
    }

    /**
     * For example a paymentType of "quickpay" yields 0 and a section holder, while any value other
     * than the two listed yields 1 and a footer holder.
     */
    override fun getItemViewType(position: Int): Int {
        // 0: grouped item, 1: single item
        return when ((items[position] as PaymentMethodInfo).paymentType) {
            "addcard",
            "quickpay" -> {
                0
            }
            else -> 1
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
