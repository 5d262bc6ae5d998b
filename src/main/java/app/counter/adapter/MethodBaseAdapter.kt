/*
 * Abstract RecyclerView adapter over payment method entries. It keeps the entry list and a
 * context-based inflater, and subclasses define the count, view types, holder creation and binding
 * from that list.
 */
package app.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class MethodBaseAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<PaymentMethodInfo>()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces all entries with the given ones without notifying RecyclerView, so a notify call
     * must follow.
     */
    open fun setItems(newItems: ArrayList<PaymentMethodInfo>) {
        items.clear()
        items.addAll(newItems)
    }

    abstract override fun getItemCount(): Int
    abstract override fun getItemViewType(position: Int): Int
    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
