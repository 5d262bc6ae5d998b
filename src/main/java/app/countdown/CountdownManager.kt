/*
 * Drives a one-second countdown and reports it through a Callback. start creates a TickTimer that
 * holds the manager only weakly; each tick goes to updateRemaining, which sends "mm:ss" text to
 * the callback when text is enabled, and the final tick goes to onFinished. onFinished shows the
 * shared finish dialog unless a payment result with code 0 is stored, then posts a BackEvent.
 * cancelTimer stops the timer and dismisses the dialog, and after it start can run a new
 * countdown.
 */
package app.countdown

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import app.event.EventBus
import cashier.dialog.CommonDialog
import cashier.dialog.DialogFactory
import cashier.util.*
import com.alralin.empay.R
import pay.core.GaltaNorCallBackCenter
import pay.event.BackEvent
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone

class CountdownManager(private val context: Context) {

    private var timer: TickTimer? = null
    private var dialog: CommonDialog? = null
    var callback: Callback? = null
    private var textEnabled: Boolean = false

    fun start(remaining: Long, textEnabled: Boolean) {
        this.textEnabled = textEnabled
        // The remaining time is in seconds, so 90 gives a 90000 ms timer ticking every 1000 ms. A
        // call while a timer exists is ignored, although textEnabled is still updated.
        if (remaining > 0 && timer == null) {
            timer = TickTimer(remaining * 1000, 1000, this)
            timer?.start()
        }
    }

    fun cancelTimer() {
        timer?.cancel()
        dialog?.let {
            it.dismissSafely()
        }
        // Clearing the reference is what lets a later start create a new timer.
        timer = null
    }

    fun onFinished() {
        try {
            // Ticks and finishes arrive on their own, so every UI step first checks that the
            // activity is still alive.
            if (!context.isActivityAlive()) {
                return
            }
            if (textEnabled) {
                callback?.onTextChanged(formatRemaining(context, 0))
            }
            // The dialog appears when no result is stored or its code is anything but 0.
            if (GaltaNorCallBackCenter.getInstance().payResult == null ||
                GaltaNorCallBackCenter.getInstance().payResult?.code != 0) {
                showFinishDialog()
            }
            // The BackEvent is posted after every finish that passes the alive check, whatever the
            // result, and listeners receive it later on the main thread.
            EventBus.post(BackEvent())
        } catch (e: Throwable) {
        }
    }

    fun updateRemaining(remaining: Long) {
        try {
            if (!context.isActivityAlive()) {
                return
            }
            if (textEnabled) {
                callback?.onTextChanged(formatRemaining(context, remaining))
            }
        } catch (e: Throwable) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatRemaining(context: Context?, withMillis: Long): String {
        // With the GMT zone the milliseconds are formatted as a duration: 90000 gives "01:30".
        // Because only minutes and seconds are shown, 3600000 gives "00:00".
        val format = SimpleDateFormat("mm:ss")
        format.timeZone = TimeZone.getTimeZone("GMT+00:00")
        // Returns "" when the context or its resources are null.
        return context?.resources?.let {
            it.getString(R.string.cj_pay_remaining_time, format.format(withMillis))
        } ?: ""
    }

    fun showFinishDialog() {
        if (!context.isActivityAlive()) {
            return
        }
        // A registered block dialog is shown in addition to the finish dialog built below.
        if (GaltaNorCallBackCenter.getInstance().blockDialog != null) {
            GaltaNorCallBackCenter.getInstance().blockDialog
                ?.showBlockDialog(context as Activity, false, null)
        }
        // The dialog is built once and reused for later finishes, so its listener always refers to
        // this manager's callback field at click time.
        if (this.dialog == null) {
            val activity = context as Activity
            val builder = DialogFactory.newBuilder(activity)
            builder.setTitleText(context.resources.getString(R.string.cj_pay_time_countdown_finish_dialog_title))
            builder.setSingleText(context.resources.getString(R.string.cj_pay_i_know))
            builder.setSingleListener(View.OnClickListener {
                dialog?.dismiss()
                callback?.onDismiss()
            })
            builder.setDialogWidth(270)
            builder.setDialogHeight(107)
            this.dialog = DialogFactory.create(builder)
        }
        dialog?.show()
        callback?.onShow()
    }

    interface Callback {
        fun onShow()

        fun onDismiss()

        fun onTextChanged(str: String)
    }

    class TickTimer(millisRemaining: Long,
        millisInterval: Long,
        countdownManager: CountdownManager
    ) : CountDownTimer(millisRemaining, millisInterval) {
        /**
         * The weak reference keeps the running timer from holding the manager alive; once the
         * manager is collected, ticks and the finish do nothing.
         */
        private val managerRef: WeakReference<CountdownManager?> = WeakReference(countdownManager)

        override fun onFinish() {
            managerRef.get()?.let {
                it.onFinished()
            }

        }

        override fun onTick(millisUntilFinished: Long) {
            managerRef.get()?.let {
                it.updateRemaining(millisUntilFinished)
            }
        }
    }
}
