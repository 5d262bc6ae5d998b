package counter.complete.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import app.counter.helper.PollingTask
import app.device.ViewContext
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.model.PayData

abstract class BaseCompleteDialog(contentView: View, @LayoutRes layoutId: Int) :
    ViewContext(contentView) {

    interface CompleteListener {
        fun onToggle(toggle: Boolean)
    }


    interface ResultActionListener {
        fun onText(text: String?)
    }


    var tradeQuery: TradeQueryBean? = null
    var payParams: PayData.PayParams? = null
    var countdownTimer: PollingTask? = null

    var pending: Boolean = false
    var callback: CompleteListener? = null
    var textCallback: ResultActionListener? = null
    var text: String? = null


    init {
        LayoutInflater.from(context).inflate(layoutId, contentView as ViewGroup?)
    }

    @CallSuper
    open fun cancel() {
        countdownTimer?.stop()
        callback?.onToggle(false)
    }


    abstract fun onInit()

    abstract fun onBind()

    abstract fun onRelease()

    abstract fun showError(errorMsg: String)

    abstract fun onLoadingChanged(pending: Boolean)

    abstract fun onStart()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onStop()

    abstract fun onClick()

    abstract fun onRefresh()

    abstract fun onFinish()

}
