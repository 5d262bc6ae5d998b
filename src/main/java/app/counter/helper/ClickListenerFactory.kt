/*
 * Builds the click listener for a dialog's return button, with the action picked by the
 * button-type code. On each click it runs the caller's pre-click hook first. It then dismisses the
 * dialog when CustomerServiceLauncher.isNotCancelCode accepts the type. Last, if an activity was
 * given, it records a result on GaltaNorCallBackCenter and goes back, only goes back, does
 * nothing, or opens customer service.
 */
package app.counter.helper

import android.app.Activity
import android.view.View
import app.model.CounterDataHolder
import cashier.dialog.CommonDialog
import i.h.h.c.a.ui.CustomerServiceLauncher
import pay.core.GaltaNorCallBackCenter

/**
 * 点击监听器工厂类
 */
object ClickListenerFactory {
    @JvmStatic
    fun createClickListener(
        returnButtonType: Int,
        dialog: CommonDialog?,
        activity: Activity?,
        callback: ClickCallback?
    ): View.OnClickListener {
        return View.OnClickListener {
            callback?.onPreClick()

            if (CustomerServiceLauncher.isNotCancelCode(returnButtonType)) {
                dialog?.dismiss()
            }

            // With a null activity the whole type switch is skipped, so only the hook and the
            // dismissal run.
            activity?.let { act ->
                when (returnButtonType) {
                    // Type 1 sets result code 104 and copies the current pay result's callback
                    // info before asking the activity to go back.
                    1 -> {
                        GaltaNorCallBackCenter.getInstance().apply {
                            setResultCode(104)
                            setCallBackInfo(getPayResult()?.callBackInfo)
                        }
                        act.onBackPressed()
                    }
                    2 -> act.onBackPressed()
                    3 -> {
                        GaltaNorCallBackCenter.getInstance().apply {
                            setResultCode(113)
                            setCallBackInfo(getPayResult()?.callBackInfo)
                        }
                        act.onBackPressed()
                    }
                    // Types 4 and 6 do nothing beyond the hook and the possible dismissal.
                    4 -> { }
                    5 -> act.onBackPressed()
                    6 -> { }
                    13 -> CustomerServiceLauncher.openCustomerService(act, CounterDataHolder.actionInfo)
                    else -> {
                        GaltaNorCallBackCenter.getInstance().apply {
                            setResultCode(104)
                            setCallBackInfo(getPayResult()?.callBackInfo)
                        }
                        act.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * 点击回调接口
     */
    interface ClickCallback {
        fun onPreClick()
    }
}
