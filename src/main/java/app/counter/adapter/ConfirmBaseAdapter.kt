/*
 * Abstract RecyclerView adapter over payment method entries. It owns the item list and an inflater
 * built from the given context, and subclasses supply the item count, view types, holder creation
 * and binding, reading from the shared list.
 */
package app.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class ConfirmBaseAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<PaymentMethodInfo>()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces the old entries with a copy of the given ones. It never notifies RecyclerView, so
     * the caller or an overriding subclass must do that.
     */
    open fun setItems(newItems: ArrayList<PaymentMethodInfo>) {
        items.clear()
        items.addAll(newItems)
    }

    abstract override fun getItemCount(): Int
    abstract override fun getItemViewType(position: Int): Int
    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    fun refreshItem(position: Int) {}
}
