/*
 * Shows the list of selectable payment methods: getItemViewType sorts items by paymentType,
 * onCreateViewHolder builds either an AddCardViewHolder or a PaymentHeaderItemHolder over one
 * shared layout, and onBindViewHolder gives each BasePaymentViewHolder the shared stateHolder
 * before binding its PaymentMethodInfo. All items must be PaymentMethodInfo because both the type
 * lookup and binding cast them.
 */
package cashier.counter.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.counter.adapter.MethodBaseAdapter
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.paymentaction.state.PaymentItemState
import com.bytedance.sdk.empay.proguard.paymentmethod.AddCardViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodListViewHolder
import com.bytedance.sdk.empay.proguard.sections.PaymentHeaderItemHolder
import com.alralin.empay.R

/**
 * Function：列表适配器适配器
 */
class PaymentMethodAdapter(context: Context) : MethodBaseAdapter(context) {

    /**
     * Assigned by reference to each holder at bind time, so all holders bound with it share one
     * PaymentItemState; it stays null until set.
     */
    var stateHolder: PaymentItemState? = null

    override fun getItemViewType(position: Int): Int {
        // 1 only for adding a normal card, 0 for everything else
        return when ((items[position] as PaymentMethodInfo).paymentType) {
            "quickpay",
            "addspecificcard" -> {
                0
            }
            "addnormalcard" -> {
                1
            }
            else -> 0
        }
    }

    /**
     * Both view types inflate the same layout and differ only in holder class, so the holder
     * decides how an item looks and acts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false)
                PaymentHeaderItemHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false)
                AddCardViewHolder(view)
            }
            else ->  {
                val view = inflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false)
                PaymentMethodListViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An entry that is not a PaymentMethodInfo throws ClassCastException here.
        val itemData =  items[position] as PaymentMethodInfo
        // Holders that are not BasePaymentViewHolder are left unbound.
        if (holder is BasePaymentViewHolder){
            holder.stateHolder = stateHolder
            holder.bindInfo(itemData)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
