/*
 * A base dialog that inflates a layout into the given content view and polls a trade query until
 * the trade settles. startQuery wires the presenter to this view, lets the subclass build its
 * views, shows loading and starts a PollingTask. Each tick of that task posts one query. Answers
 * return through onTradeQuerySuccess or showErrorMessage, which clear loading and hand off to the
 * abstract status hooks. cancel stops polling, reports the toggle off and detaches the presenter.
 */
package counter.complete.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import app.counter.helper.PollingTask
import app.device.ViewContext
import com.android.ttcjpaysdk.integrated.counter.data.TradeInfo
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.model.PayData
import galtanor.counter.view.TradeQueryView
import org.json.JSONObject
import trade.model.PayTradeQueryModel
import trade.query.TradeQueryPresenter

abstract class BaseCompleteDialog(contentView: View, @LayoutRes layoutId: Int) :
    ViewContext(contentView), TradeQueryView {

    interface CompleteListener {
        fun onToggle(toggle: Boolean)
    }


    interface ResultActionListener {
        fun onText(text: String?)
    }

    /** The result is still unknown after the wait: the host goes (back) to the cashier. */
    interface CountdownCallback {
        fun onResult()
    }

    /** The user asks to pay again. */
    interface PaymentCallback {
        fun onRetry()
    }


    /**
     * Holds the latest response, stored even when it is not OK, so counterParams reads whatever
     * came back last.
     */
    var tradeQuery: TradeQueryBean? = null
    var payParams: PayData.PayParams? = null
    var pollingTask: PollingTask? = null

    var pending: Boolean = false
    var callback: CompleteListener? = null
    var textCallback: ResultActionListener? = null
    var text: String? = null
    var countdownTimerCallback: CountdownCallback? = null
    var paymentCallback: PaymentCallback? = null

    private val tradeQueryPresenter = TradeQueryPresenter()


    init {
        // With a non-null root the layout is attached to the content view, so that view must be a
        // ViewGroup.
        LayoutInflater.from(context).inflate(layoutId, contentView as ViewGroup?)
    }

    /**
     * Shows the page loading and queries the trade every intervalMs, at most maxRetries times; each
     * answer goes to the hook of its trade status.
     */
    fun startQuery(bizParams: Map<String, String>, intervalMs: Int, maxRetries: Int) {
        // Attaching first lets query answers reach this dialog's callbacks.
        tradeQueryPresenter.attachView(PayTradeQueryModel(), this)
        initViews()
        initTitle()
        initBackButton()
        onLoadingChanged(true)
        val task = PollingTask(intervalMs, maxRetries)
        task.callback = object : PollingTask.ResultCallback {
            override fun onResult(data: Map<String, String>) {
                // The query runs on the view's message queue, with the task's data sent as a JSON
                // object.
                view.post { tradeQueryPresenter.queryTrade(bizParams, JSONObject(data)) }
            }
        }
        pollingTask = task
        // Paired with onToggle(false) in cancel.
        callback?.onToggle(true)
        task.start()
    }

    override fun onTradeQuerySuccess(response: TradeQueryBean) {
        tradeQuery = response
        onLoadingChanged(false)
        // A failed response reports its code and skips the status hooks.
        if (!response.isResponseOK) {
            showError(response.code)
            return
        }
        // Both FAIL and CLOSED go to onTradeFailed; any other status, including an unknown one,
        // counts as still processing.
        when (response.data.trade_info.trade_status) {
            "SUCCESS" -> onTradeSuccess()
            "FAIL", "CLOSED" -> onTradeFailed()
            "TIMEOUT" -> onTradeTimeout()
            else -> onTradeProcessing()
        }
    }

    /**
     * The message itself is dropped; only the failure hook runs.
     */
    override fun showErrorMessage(errorMessage: String) {
        onLoadingChanged(false)
        onQueryFailed()
    }

    /** The trade as handed back to the host with the result code. */
    fun counterParams(): TradeInfo? = tradeQuery?.data?.trade_info

    /**
     * Overrides must call this so polling stops and the presenter is detached.
     */
    @CallSuper
    open fun cancel() {
        pollingTask?.stop()
        callback?.onToggle(false)
        tradeQueryPresenter.detachView()
    }


    abstract fun onTradeTimeout()

    abstract fun onBind()

    abstract fun onRelease()

    abstract fun showError(errorMsg: String)

    abstract fun onLoadingChanged(pending: Boolean)

    abstract fun initViews()

    abstract fun initTitle()

    abstract fun initBackButton()

    abstract fun onQueryFailed()

    abstract fun onTradeProcessing()

    abstract fun onTradeSuccess()

    abstract fun onTradeFailed()

}
