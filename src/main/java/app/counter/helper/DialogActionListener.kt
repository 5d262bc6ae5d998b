/*
 * Handles a click on a dialog button. It forwards the click to an optional wrapped listener and
 * may dismiss the dialog. It then runs one action chosen by the integer actionType, mostly a call
 * on the hosting counter activity or one that reads the shared counter data in CounterDataHolder.
 */
package app.counter.helper

import android.app.Activity
import android.app.Dialog
import android.view.View
import i.h.h.c.a.degrade.ForgetPassNavigator
import app.event.EventBus
import app.model.CounterDataHolder
import i.h.h.c.a.ui.CustomerServiceLauncher
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import org.json.JSONObject
import pay.core.GaltaNorCallBackCenter
import pay.event.JsonEvent

/**
 * 弹框按钮的点击事件监听器，按actionType处理点击后的动作
 */
class DialogActionListener(val listener: View.OnClickListener?, val actionType: Int, val dialog: Dialog?, val activity: Activity, val url: String?): View.OnClickListener {

    override fun onClick(view: View) {
        // The wrapped listener runs first, before dismissal and before the action, so its effects
        // happen even when the action then closes or leaves the activity.
        listener?.onClick(view)
        // Dismissal depends only on CustomerServiceLauncher.isNotCancelCode; when that returns
        // false the dialog stays open, but the branch below still runs.
        if (CustomerServiceLauncher.isNotCancelCode(actionType)) {
            dialog?.dismiss()
        }
        when (actionType) {
            1 -> {
                GaltaNorCallBackCenter.getInstance().setResultCode(104);
                // For a host that is not a CJPayCounterActivity, only the result code above is set
                // and nothing else happens.
                if (activity is CJPayCounterActivity) {
                    activity.closeCounter();
                }
            }
            2 -> {
                if (activity is CJPayCounterActivity) {
                    activity.showConfirmPage();
                }
            }
            3 -> {
                GaltaNorCallBackCenter.getInstance().setResultCode(113);
                if (activity is CJPayCounterActivity) {
                    activity.finishCounter();
                }
            }
            // Types 4 and 7 add nothing beyond the forwarded click and the possible dismissal.
            4, 7 -> {
                // 什么都不做
            }
            5 -> {
                activity.onBackPressed();
            }
            6 -> {
                val actionInfo = CounterDataHolder.actionInfo
                ForgetPassNavigator.navigateForgetPass(actionInfo?.appId, actionInfo?.merchantId, actionInfo?.getContext())
            }
            8 -> {
                if (activity is CJPayCounterActivity) {
                    activity.finishCounter();
                }
            }
            9 -> {
                if (activity is CJPayCounterActivity) {
                    activity.loadCounter();
                }
            }
            10 -> {
                if (activity is CJPayCounterActivity) {
                    // A null url is passed as an empty string.
                    CustomerServiceLauncher.openCashierUrl(activity, url ?: "", CounterDataHolder.actionInfo);
                }
            }
            11 -> {
                val eventData = JSONObject()
                // Any exception from building or posting the event is swallowed, so the click
                // still completes without an error.
                try {
                    eventData.put("nonblock_anti_laundering_canceled", "1")
                    EventBus.post(JsonEvent(eventData))
                } catch (e: Exception) {
                    // do nothing
                }
            }
            13 -> {
                CustomerServiceLauncher.openCustomerService(activity, CounterDataHolder.actionInfo)
            }
            else -> {
                // Any unlisted type, such as 12, sets result code 104 like type 1 but leaves
                // through onBackPressed instead of closeCounter, and it does so for any activity
                // type.
                GaltaNorCallBackCenter.getInstance().setResultCode(104);
                activity.onBackPressed();
            }
        }
    }
}
