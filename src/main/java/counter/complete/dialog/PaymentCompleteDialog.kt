package counter.complete.dialog

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import pay.core.GaltaNorCallBackCenter
import cashier.dialog.CommonDialog
import cashier.dialog.DialogFactory
import app.counter.helper.CounterWindowUtils
import app.model.CounterDataHolder
import app.ui.animation.DisplayUtils
import com.alralin.empay.R

class PaymentCompleteDialog(contentView: View, type: Int) : BaseCompleteDialog(contentView, type) {
    private var dialog: CommonDialog? = null
    private var dialogRootView: LinearLayout
    private var rootView: LinearLayout

    init {
        dialogRootView = contentView.findViewById(
            R.id.cj_pay_view_payment_complete_dialog_root_view
        )
        rootView = contentView.findViewById(R.id.cj_pay_payment_complete_root_view)
    }

    fun showDialog(status: Int) {
        if (currentContext() != null && dialog != null && dialog!!.isShowing.not() && !(currentContext() as Activity).isFinishing) {
            dialog?.show()
        }
    }

    override fun onBackPressedConfirm() {
        finishWithCode(103)
    }

    fun updateWindowLayout(newConfig: Configuration?) {
        if (dialog != null && currentContext() != null) {
            val window = dialog?.window as Window
            if (Build.VERSION.SDK_INT >= 21) {
                (currentContext() as Activity).window.navigationBarColor = Color.TRANSPARENT
            }
            val realBottom = if (DisplayUtils.getNavigationBarHeight(currentContext()) > 0) {
                DisplayUtils.getNavigationBarHeight(currentContext())
            } else {
                if (DisplayUtils.getScreenWidth(currentContext()) <= DisplayUtils.getScreenHeight(
                        currentContext()
                    )
                ) {
                    DisplayUtils.getScreenWidth(currentContext())
                } else {
                    DisplayUtils.getScreenHeight(currentContext())
                }
            }
            if (CounterWindowUtils.isPadMode(newConfig, currentContext())) {
                setDialogPosition(realBottom, window)
            } else {
                centerWindow(window)
            }
        }
    }

    fun centerWindow(window: Window) {
        val params = window.attributes
        params.x = 0
        params.y = 0
        window.attributes = params
        window.setGravity(Gravity.CENTER)
    }

    fun finishWithCode(code: Int) {
        dialogRootView.visibility = View.GONE
        pollingTask()?.stop()
        var isWebPay = false
        if (currentContext() != null) {
            val wxData = tradeQuery()?.data
            if ("wx" == wxData?.trade_info?.ptcode) {
                val confirmResponse = CounterDataHolder.tradeConfirmResponse
                if ("MWEB" == confirmResponse?.data?.pay_params?.trade_type) {
                    isWebPay = true
                }
            }
        }
        if (isWebPay) {
            // WeChat H5 (MWEB) payment shows the return confirm dialog instead of leaving
            showDialog(code)
        } else {
            completeListener()?.onResult(false)

            val callBackCenter = GaltaNorCallBackCenter.getInstance()
            callBackCenter.setResultCode(code)
            callBackCenter?.setParams(CounterWindowUtils.toJson(counterParams()))

            if (currentContext() != null) {
                (currentContext() as Activity).onBackPressed()
            }
        }
    }

    override fun dismiss() {
        if (dialog != null) {
            dialog?.dismiss()
        }
        super.dismiss()
    }

    override fun onCancel() {
        finishWithCode(101)
    }

    override fun onFailed() {
        if (pollingTask()?.hasReachedLimit() == true) {
            finishWithCode(101)
            return
        }
        pollingTask()?.scheduleNext()
    }

    override fun onFinish() {
        finishWithCode(102)
    }

    override fun onComplete() {
        val callBackCenter = GaltaNorCallBackCenter.getInstance()
        callBackCenter.setResultCode(0)
        callBackCenter?.setParams(CounterWindowUtils.toJson(counterParams()))
        completeListener()?.onResult(false)
        if (pollingTask()?.getRetryCount() == 1) {
            rootView.postDelayed({
                if (currentContext() != null && !(currentContext() as Activity).isFinishing) {
                    (currentContext() as Activity).onBackPressed()
                }
            }, 200)
        } else {
            if (currentContext() != null) {
                (currentContext() as Activity).onBackPressed()
            }
        }
        pollingTask()?.stop()
    }

    override fun onPayFailed(errorCode: String) {
        if (pollingTask()?.hasReachedLimit() == true) {
            finishWithCode(101)
            return
        }
        pollingTask()?.scheduleNext()
    }

    fun setDialogPosition(realBottom: Int, window: Window) {
        val params = window.attributes
        params.x = 0
        params.y = (realBottom - DisplayUtils.dipToPx(
            currentContext(),
            107f
        )) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    override fun onShow() {
        // Swallow
    }

    override fun onPaused() {
        // Swallow
    }

    override fun onResumed() {
        // Swallow
    }

    override fun setLoadingVisible(loading: Boolean) {
        if (currentContext() != null) {
            if (loading) {
                rootView.post { dialogRootView.visibility = View.VISIBLE }
            } else {
                DisplayUtils.setStatusBarTransparent((currentContext() as Activity))
                dialogRootView.visibility = View.VISIBLE
            }
        }
    }

    override fun onHide() {
        // Swallow
    }

    fun showReturnConfirmDialog() {
        if (currentContext() == null) {
            return
        }
        if (dialog == null) {
            val builder = DialogFactory.newBuilder(currentContext() as Activity)
            builder.setTitleText(currentContext().resources.getString(R.string.cj_pay_is_return))
            builder.setCancelText(
                currentContext().resources.getString(
                    R.string.cj_pay_retry
                )
            )
            builder.setConfirmText(
                currentContext().resources.getString(
                    R.string.cj_pay_return
                )
            )
            builder.setCancelListener { v ->
                dialog?.dismiss()
                val callBackCenter = GaltaNorCallBackCenter.getInstance()
                callBackCenter.setResultCode(104)
                callBackCenter?.setParams(CounterWindowUtils.toJson(counterParams()))
                paymentCallback()?.onRetry()
            }
            builder.setConfirmListener { v ->
                dialog?.dismiss()
                val callBackCenter = GaltaNorCallBackCenter.getInstance()
                callBackCenter.setResultCode(101)
                callBackCenter?.setParams(CounterWindowUtils.toJson(counterParams()))
                (currentContext() as Activity).onBackPressed()
            }
            builder.setDialogWidth(270)
            builder.setPlaceholder(-2)
            dialog = DialogFactory.create(builder)
            updateWindowLayout(null)
            dialog?.setCanceledOnTouchOutside(false)
            // Consume the first back key press so the dialog is not closed by it
            dialog?.setOnKeyListener { _, keyCode, keyEvent ->
                keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0
            }
        }
    }

    override fun onRetryRequested() {
        showReturnConfirmDialog()
    }
}
