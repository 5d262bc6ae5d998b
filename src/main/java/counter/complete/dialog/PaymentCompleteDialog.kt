/*
 * Shows a payment-complete view that keeps querying a trade and turns each outcome into a result
 * code plus JSON info on the shared GaltaNorCallBackCenter before leaving the activity with
 * onBackPressed. The base-class callbacks either reschedule pollingTask until hasReachedLimit or
 * go to finishWithCode or the success path. A retry-or-return CommonDialog is built lazily and
 * kept in the dialog field. It must be built before showDialog, which does nothing while it is
 * null. updateWindowLayout places that dialog near the bottom in pad mode and centered otherwise.
 */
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

class PaymentCompleteDialog(contentView: View, layoutId: Int) : BaseCompleteDialog(contentView, layoutId) {
    /**
     * Built once by showReturnConfirmDialog and reused afterwards; while it is null, showDialog,
     * updateWindowLayout and cancel skip their dialog work.
     */
    private var dialog: CommonDialog? = null
    /**
     * Hidden by finishWithCode and made visible again by onLoadingChanged.
     */
    private var dialogRootView: LinearLayout
    private var rootView: LinearLayout

    init {
        dialogRootView = contentView.findViewById(
            R.id.cj_pay_view_payment_complete_dialog_root_view
        )
        rootView = contentView.findViewById(R.id.cj_pay_payment_complete_root_view)
    }

    fun showDialog(status: Int) {
        // Shows only a built dialog that is not already showing, and only while the activity is
        // not finishing; status is not read.
        if (context != null && dialog != null && dialog!!.isShowing.not() && !(context as Activity).isFinishing) {
            dialog?.show()
        }
    }

    fun onBackPressedConfirm() {
        finishWithCode(103)
    }

    fun updateWindowLayout(newConfig: Configuration?) {
        if (dialog != null && context != null) {
            val window = dialog?.window as Window
            if (Build.VERSION.SDK_INT >= 21) {
                (context as Activity).window.navigationBarColor = Color.TRANSPARENT
            }
            // Uses the navigation bar height when it is positive, else the shorter screen side;
            // e.g. no navigation bar on a 1080x2340 screen gives realBottom 1080.
            val realBottom = if (DisplayUtils.getNavigationBarHeight(context) > 0) {
                DisplayUtils.getNavigationBarHeight(context)
            } else {
                if (DisplayUtils.getScreenWidth(context) <= DisplayUtils.getScreenHeight(
                        context
                    )
                ) {
                    DisplayUtils.getScreenWidth(context)
                } else {
                    DisplayUtils.getScreenHeight(context)
                }
            }
            if (CounterWindowUtils.isPadMode(newConfig, context)) {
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

    /**
     * Hides the content and stops polling first, so no later query result can run another finish
     * path.
     */
    fun finishWithCode(code: Int) {
        dialogRootView.visibility = View.GONE
        pollingTask?.stop()
        // Set only when the trade query's ptcode is "wx" and the stored confirm response has
        // trade_type "MWEB"; a null at any step leaves it false.
        var isWebPay = false
        if (context != null) {
            val wxData = tradeQuery?.data
            if ("wx" == wxData?.trade_info?.ptcode) {
                val confirmResponse = CounterDataHolder.tradeConfirmResponse
                if ("MWEB" == confirmResponse?.data?.pay_params?.trade_type) {
                    isWebPay = true
                }
            }
        }
        if (isWebPay) {
            // WeChat H5 (MWEB) payment shows the return confirm dialog instead of leaving
            showReturnConfirmDialog()
            showDialog(code)
        } else {
            // The result code and counterParams JSON are recorded before onBackPressed, so they
            // are already set when the activity leaves.
            callback?.onToggle(false)

            val callBackCenter = GaltaNorCallBackCenter.getInstance()
            callBackCenter.setResultCode(code)
            callBackCenter?.setCallBackInfo(CounterWindowUtils.toJson(counterParams()))

            if (context != null) {
                (context as Activity).onBackPressed()
            }
        }
    }

    /**
     * Dismisses the confirm dialog, if any, before the base cancel runs.
     */
    override fun cancel() {
        if (dialog != null) {
            dialog?.dismiss()
        }
        super.cancel()
    }

    override fun onQueryFailed() {
        finishWithCode(101)
    }

    override fun onTradeProcessing() {
        // Once the polling limit is reached, the trade ends with code 101; otherwise one more
        // query is scheduled.
        if (pollingTask?.hasReachedLimit() == true) {
            finishWithCode(101)
            return
        }
        pollingTask?.scheduleNext()
    }

    override fun onTradeFailed() {
        finishWithCode(102)
    }

    override fun onTradeSuccess() {
        val callBackCenter = GaltaNorCallBackCenter.getInstance()
        callBackCenter.setResultCode(0)
        callBackCenter?.setCallBackInfo(CounterWindowUtils.toJson(counterParams()))
        callback?.onToggle(false)
        // On the first attempt, leaving is delayed 200 ms on rootView, and the activity is checked
        // again when the delayed call runs; otherwise it leaves at once.
        if (pollingTask?.retryCount == 1) {
            rootView.postDelayed({
                if (context != null && !(context as Activity).isFinishing) {
                    (context as Activity).onBackPressed()
                }
            }, 200)
        } else {
            if (context != null) {
                (context as Activity).onBackPressed()
            }
        }
        // Polling stops only after the back press has been issued or posted.
        pollingTask?.stop()
    }

    override fun showError(errorMsg: String) {
        // Same limit-or-reschedule rule as onTradeProcessing, so an error response counts as one
        // more polling attempt.
        if (pollingTask?.hasReachedLimit() == true) {
            finishWithCode(101)
            return
        }
        pollingTask?.scheduleNext()
    }

    fun setDialogPosition(realBottom: Int, window: Window) {
        val params = window.attributes
        params.x = 0
        // Half the gap above a 107 dp offset; e.g. realBottom 126 px at density 1 gives (126 -
        // 107) / 2 = 9 by integer division.
        params.y = (realBottom - DisplayUtils.dipToPx(
            context,
            107f
        )) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    override fun onBind() {
        // Swallow
    }

    override fun initBackButton() {
        // Swallow
    }

    override fun initTitle() {
        // Swallow
    }

    /**
     * When loading, visibility is changed through rootView.post, so it runs after pending layout
     * work; otherwise the status bar is made transparent and the view is shown at once.
     */
    override fun onLoadingChanged(loading: Boolean) {
        if (context != null) {
            if (loading) {
                rootView.post { dialogRootView.visibility = View.VISIBLE }
            } else {
                DisplayUtils.setStatusBarTransparent((context as Activity))
                dialogRootView.visibility = View.VISIBLE
            }
        }
    }

    override fun onRelease() {
        // Swallow
    }

    fun showReturnConfirmDialog() {
        if (context == null) {
            return
        }
        // Later calls find the dialog already built and change nothing.
        if (dialog == null) {
            val builder = DialogFactory.newBuilder(context as Activity)
            builder.setTitleText(context.resources.getString(R.string.cj_pay_is_return))
            builder.setCancelText(
                context.resources.getString(
                    R.string.cj_pay_retry
                )
            )
            builder.setConfirmText(
                context.resources.getString(
                    R.string.cj_pay_return
                )
            )
            // The retry button records code 104 and hands control to paymentCallback.onRetry,
            // staying on this screen.
            builder.setCancelListener { v ->
                dialog?.dismiss()
                val callBackCenter = GaltaNorCallBackCenter.getInstance()
                callBackCenter.setResultCode(104)
                callBackCenter?.setCallBackInfo(CounterWindowUtils.toJson(counterParams()))
                paymentCallback?.onRetry()
            }
            // The return button records code 101 and leaves the activity.
            builder.setConfirmListener { v ->
                dialog?.dismiss()
                val callBackCenter = GaltaNorCallBackCenter.getInstance()
                callBackCenter.setResultCode(101)
                callBackCenter?.setCallBackInfo(CounterWindowUtils.toJson(counterParams()))
                (context as Activity).onBackPressed()
            }
            builder.setDialogWidth(270)
            builder.setPlaceholder(-2)
            dialog = DialogFactory.create(builder)
            // Positions the new window at once; null is passed because no new Configuration is
            // being handled here.
            updateWindowLayout(null)
            dialog?.setCanceledOnTouchOutside(false)
            // Consume the first back key press so the dialog is not closed by it
            dialog?.setOnKeyListener { _, keyCode, keyEvent ->
                keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0
            }
        }
    }

    // A timed-out trade builds the return confirm dialog ahead; finishWithCode builds it when absent and shows it for a WeChat H5 payment
    override fun onTradeTimeout() {
        showReturnConfirmDialog()
    }

    /**
     * Views are looked up in init, so nothing is done here.
     */
    override fun initViews() {
    }
}
