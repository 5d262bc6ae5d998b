/*
 * Runs the integrated cashier as one activity that swaps pages inside a single FrameLayout.
 * onCreate stores the intent's order parameters in the shared CounterDataHolder. trade_create then
 * fetches the counter data and method list, and the confirm page opens. Confirming posts
 * trade_confirm with the checked method and, on success, shows a result page that queries the
 * order. confirmView and methodView record which page is showing and steer back presses, and every
 * close path goes through finish(), which notifies GaltaNorCallBackCenter.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.counter.helper.PayMethodFactory
import app.counter.view.ConfirmPayView
import app.counter.view.MethodPayView
import app.device.ActivityStack
import app.model.CounterDataHolder
import app.ui.animation.CashierUrlProvider
import cashier.counter.adapter.ConfirmMethodAdapter
import cashier.counter.adapter.PaymentMethodAdapter
import com.alralin.empay.R
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.CounterTradeConfirmResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.paymentaction.PaymentActionHelper
import com.bytedance.sdk.empay.proguard.paymentaction.state.PaymentItemState
import counter.complete.dialog.BaseCompleteDialog
import counter.complete.dialog.BaseConfirmView
import counter.complete.dialog.BaseMethodView
import counter.complete.dialog.PayResultPage
import counter.complete.dialog.PaymentCompleteDialog
import galtanor.counter.view.CounterServiceFactory
import org.json.JSONObject
import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter
import pay.core.network.NetworkCallback
import pay.core.network.NetworkRequester

/**
 * 收银台：向收银台服务拉取本单数据，展示确认支付页与支付方式页，确认后查单并展示结果页；
 * 关闭时把结果码交给宿主（未支付为 104）
 */
class CJPayCounterActivity : Activity(), PaymentActionHelper.OnPaymentMethodClickListener, PaymentItemState {

    private lateinit var container: FrameLayout
    private var confirmView: ConfirmPayView? = null
    private var methodView: MethodPayView? = null
    private var resultPage: PayResultPage? = null
    private var completeDialog: PaymentCompleteDialog? = null
    private val methods = ArrayList<PaymentMethodInfo>()
    /**
     * Created on first use, which comes after the counter response is stored, so it takes that
     * response's show style; every later confirm page reuses the same adapter.
     */
    private val confirmAdapter by lazy {
        (CounterServiceFactory.getConfirmAdapterByStyle(this, showStyle()) as ConfirmMethodAdapter).also { it.clickCallback = this }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.pushActivity(this)
        container = FrameLayout(this)
        setContentView(container)
        @Suppress("UNCHECKED_CAST")
        val params = intent.getSerializableExtra(EXTRA_REQUEST_PARAMS) as? HashMap<String, String> ?: HashMap()
        CounterDataHolder.actionInfo = ActionInfo().apply {
            appId = params["app_id"] ?: ""
            merchantId = params["merchant_id"] ?: ""
            orderInfo.putAll(params)
            setContext(this@CJPayCounterActivity)
        }
        // Clears any card left in the shared holder so the method page starts with none checked.
        CounterDataHolder.selectedCardInfo = null
        loadCounter()
    }

    /** 拉取收银台数据后进入确认支付页 */
    fun loadCounter() {
        request(METHOD_TRADE_CREATE, JSONObject(CounterDataHolder.actionInfo.orderInfo as Map<*, *>),
            object : NetworkCallback<CounterResponseBean> {
                override fun onSuccess(response: CounterResponseBean) {
                    CounterDataHolder.counterResponseBean = response
                    val data = response.data
                    // Cleared before refilling so a repeated load doesn't duplicate entries.
                    methods.clear()
                    methods.addAll(PayMethodFactory.buildPayMethodListByCode(this@CJPayCounterActivity,
                        data.paytype_items, data.sorted_ptcodes, CounterDataHolder.payType() ?: ""))
                    showConfirmPage()
                }

                override fun onFailure(code: String, msg: String) {
                    Toast.makeText(this@CJPayCounterActivity, msg, Toast.LENGTH_SHORT).show()
                    // A failed create leaves nothing to show, so the counter closes.
                    closeCounter()
                }
            })
    }

    /** 确认支付页 */
    fun showConfirmPage() {
        val content = showPage(R.layout.cj_pay_view_integrated_confirm_normal)
        // Cleared so onBackPressed no longer treats the screen as the method page.
        methodView = null
        val page = CounterServiceFactory.getConfirmWrapperByStyle(content, showStyle()) as ConfirmPayView
        confirmView = page
        page.getPaymentListView().layoutManager = LinearLayoutManager(this)
        confirmAdapter.setItems(methods)
        page.getPaymentListView().adapter = confirmAdapter
        page.bindData(CounterDataHolder.counterResponseBean)
        page.bindClickListeners()
        page.listener = object : BaseConfirmView.ConfirmListener {
            override fun onConfirm() {
                confirm()
            }
        }
    }

    /** 关闭收银台，结果码交给宿主 */
    fun closeCounter() {
        finish()
    }

    fun finishCounter() {
        finish()
    }

    /** 支付方式页：已绑定的卡与添加新卡 */
    private fun showMethodPage() {
        val content = showPage(R.layout.cj_pay_fragment_integrated_method_style)
        confirmView = null
        val page = CounterServiceFactory.getMethodWrapperByStyle(content, showStyle()) as MethodPayView
        methodView = page
        val response = CounterDataHolder.counterResponseBean
        val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo().paytype_info
        val cards = ArrayList<PaymentMethodInfo>()
        for (card in PayMethodFactory.getBankCards(response)) {
            // Only the card whose card_no matches the selected card gets "quickpay". For example,
            // with card B selected, cards A and B get "" and "quickpay".
            val checked = card.card_no == CounterDataHolder.selectedCardInfo?.card_no
            cards.add(PayMethodFactory.createQuickPayCardInfo(payTypeInfo, card, if (checked) "quickpay" else ""))
        }
        // The add-card item always comes last, after the bank cards.
        cards.add(PayMethodFactory.createAddNormalCardInfo(payTypeInfo))
        val adapter = CounterServiceFactory.getMethodAdapterByStyle(this, showStyle()) as PaymentMethodAdapter
        adapter.stateHolder = this
        adapter.setItems(cards)
        page.getMethodRecyclerView().layoutManager = LinearLayoutManager(this)
        page.getMethodRecyclerView().adapter = adapter
        page.bindData(response)
        page.bindClickListeners()
        page.pageListener = object : BaseMethodView.PageListener {
            // Any page switch from the method page returns to the confirm page; the page number is
            // ignored.
            override fun onSwitchPage(page: Int) {
                showConfirmPage()
            }
        }
    }

    /** 收银台样式（cashdesk_show_conf.show_style），页面与列表适配器由该样式的服务给出 */
    private fun showStyle() = CounterDataHolder.counterResponseBean?.data?.cashdesk_show_conf?.show_style ?: 0

    private fun showPage(layoutId: Int): View {
        // inflate with attachToRoot true returns the container itself, so the wrappers receive the
        // container holding only the new layout.
        container.removeAllViews()
        return LayoutInflater.from(this).inflate(layoutId, container, true)
    }

    private fun confirm() {
        // With no checked method, confirm does nothing and sends no request.
        val method = methods.firstOrNull { it.isChecked } ?: return
        // The shared flag marks a confirm request in flight; both callbacks clear it.
        PaymentActionHelper.loading = true
        confirmView?.setConfirmLoadingVisible(true)
        confirmView?.updateConfirmText(true)
        // trade_confirm sends the original order parameters plus the chosen method's ptcode and
        // card_no.
        val biz = JSONObject(CounterDataHolder.actionInfo.orderInfo as Map<*, *>)
            .put("ptcode", method.paymentType)
            .put("card_no", method.card_no)
        request(METHOD_TRADE_CONFIRM, biz, object : NetworkCallback<CounterTradeConfirmResponseBean> {
            override fun onSuccess(response: CounterTradeConfirmResponseBean) {
                PaymentActionHelper.loading = false
                CounterDataHolder.tradeConfirmResponse = response
                showResultPage()
            }

            override fun onFailure(code: String, msg: String) {
                PaymentActionHelper.loading = false
                // On failure the user stays on the confirm page with the button restored.
                confirmView?.resetLoadingState()
                Toast.makeText(this@CJPayCounterActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /** 结果页：按轮询任务查单，结果由结果页展示 */
    private fun showResultPage() {
        container.removeAllViews()
        // With both page fields null, a back press from here takes the result-query branch of
        // onBackPressed.
        confirmView = null
        val page = PayResultPage(container, R.layout.cj_pay_view_pay_result_layout)
        resultPage = page
        page.textCallback = object : BaseCompleteDialog.ResultActionListener {
            override fun onText(text: String?) {
                // A text action on the result page is handled like a back press, which closes the
                // counter.
                onBackPressed()
            }
        }
        page.startQuery(CounterDataHolder.actionInfo.orderInfo, 1000, 5)
    }

    private fun <T> request(method: String, biz: JSONObject, callback: NetworkCallback<T>) {
        val info = CounterDataHolder.actionInfo
        // The URL is the base URL plus /gateway-u/ plus the method, e.g. base +
        // "/gateway-u/tp.cashdesk.trade_create"; the app and merchant ids come from the shared
        // ActionInfo.
        NetworkRequester.post(CashierUrlProvider.getBaseUrl() + "/gateway-u/" + method,
            CashierUrlProvider.buildRequestParams(method, biz.toString(), info.appId, info.merchantId), HashMap(), callback)
    }

    override fun onPaymentMethodSelected(info: PaymentMethodInfo) {
        select(info)
    }

    override fun onItemClick(info: PaymentMethodInfo) {
        select(info)
    }

    override fun onDiscountMoreClick(info: PaymentMethodInfo) {
        showMethodPage()
    }

    override fun onDetailClick(info: PaymentMethodInfo) {
        showMethodPage()
    }

    override fun onQuickPayClick(info: PaymentMethodInfo) {
        CounterDataHolder.selectedCardInfo = info
        // Replaces the first quickpay or addcard entry with the picked card. For example,
        // [balance, quickpay A] becomes [balance, B] when card B is picked. With no such entry the
        // list is unchanged, and select() then leaves nothing checked.
        val index = methods.indexOfFirst { it.paymentType == "quickpay" || it.paymentType == "addcard" }
        if (index >= 0) {
            methods[index] = info
        }
        select(info)
        showConfirmPage()
    }

    override fun onBindCardClick(info: PaymentMethodInfo) {
        onQuickPayClick(info)
    }

    private fun select(info: PaymentMethodInfo) {
        for (method in methods) {
            // Uses identity comparison, so exactly the passed object is checked; an object that
            // isn't in the list leaves every method unchecked.
            method.isChecked = method === info
        }
        confirmAdapter.setItems(methods)
        confirmAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // From the method page, back only returns to the confirm page.
        if (methodView != null) {
            showConfirmPage()
            return
        }
        val answer = resultPage?.tradeQuery
        if (answer != null && completeDialog == null) {
            // 结果页关闭时由支付完成页按查单结果把结果码交给宿主（它随后再回到这里）
            val complete = PaymentCompleteDialog(container, R.layout.cj_pay_view_payment_complete_dialog_layout)
            completeDialog = complete
            complete.pollingTask = resultPage?.pollingTask
            complete.onTradeQuerySuccess(answer)
        }
        // The check skips closing when finish() already ran, for example when this method is
        // reached again after the counter has closed.
        if (!isFinishing) {
            closeCounter()
        }
    }

    override fun finish() {
        // Stops the result query first. The activity then leaves ActivityStack and the callback
        // center is notified; this happens on every close path, because closeCounter and
        // finishCounter both call finish().
        resultPage?.cancel()
        ActivityStack.popActivity(this)
        GaltaNorCallBackCenter.getInstance().notifyPayResult()
        super.finish()
    }

    companion object {
        /**
         * Intent extra key for the order parameters; onCreate reads it as a HashMap<String,
         * String>.
         */
        const val EXTRA_REQUEST_PARAMS = "request_params"
        const val METHOD_TRADE_CREATE = "tp.cashdesk.trade_create"
        const val METHOD_TRADE_CONFIRM = "tp.cashdesk.trade_confirm"
    }
}
