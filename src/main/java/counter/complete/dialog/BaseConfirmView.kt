package counter.complete.dialog

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.device.ViewContext
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

/**
 * Base of a cash-desk style's confirm-pay page: keeps the counter response it shows and tells its
 * listener when the user confirms.
 */
abstract class BaseConfirmView(contentView: View) : ViewContext(contentView) {

    interface ConfirmListener {
        fun onConfirm()
    }

    var listener: ConfirmListener? = null
    private var bean: CounterResponseBean? = null
    private var dismissible = false
    private var methodShowType = 0

    fun getBean(): CounterResponseBean? = bean

    fun setBean(bean: CounterResponseBean?) {
        this.bean = bean
    }

    /** Set when the user closes the page; the host then lets the page go on back. */
    fun setDismissible(dismissible: Boolean) {
        this.dismissible = dismissible
    }

    fun isDismissible(): Boolean = dismissible

    /** How the chosen pay method is shown: 3 and 4 ask to add a bank card. */
    fun getMethodShowType(): Int = methodShowType

    fun setMethodShowType(type: Int) {
        methodShowType = type
    }

    abstract fun getPaymentListView(): RecyclerView
    abstract fun styleTitleView()
    abstract fun getRootView(): View
    abstract fun isTitleBarEnabled(): Boolean
    abstract fun getLayoutId(): Int
    abstract fun onConfigurationChanged(newConfig: Configuration?)
    abstract fun bindData(bean: CounterResponseBean?)
    abstract fun setTimeText(time: String)
    abstract fun setLoadingVisible(isVisible: Boolean)
    abstract fun setConfirmLoadingVisible(isVisible: Boolean)
    abstract fun setBackVisible(visible: Boolean)
    abstract fun bindClickListeners()
    abstract fun setConfirmEnabled(enabled: Boolean)
    abstract fun resetLoadingState()
    abstract fun updateConfirmText(loading: Boolean)
}
