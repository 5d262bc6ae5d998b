/*
 * Supplies the normal-style counter's pages and list adapters through
 * ICJPayIntegratedNormalService: the two adapters are built from a Context and the two page
 * wrappers from a content view. Each factory returns null when its argument is null instead of
 * building anything.
 */
package galtanor.counter.view

import android.content.Context
import android.view.View
import app.counter.view.ConfirmPayView
import app.counter.view.MethodPayView
import cashier.counter.adapter.ConfirmMethodAdapter
import cashier.counter.adapter.PaymentMethodAdapter
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedNormalService

/**
 * 普通样式收银台：确认支付页、支付方式页及其列表适配器
 */
class NormalStyleService : ICJPayIntegratedNormalService {
    override fun getConfirmAdapter(context: Context?) = context?.let { ConfirmMethodAdapter(it) }

    override fun getConfirmWrapper(contentView: View?) = contentView?.let { ConfirmPayView(it) }

    override fun getMethodAdapter(context: Context?) = context?.let { PaymentMethodAdapter(it) }

    override fun getMethodWrapper(contentView: View?) = contentView?.let { MethodPayView(it) }
}
