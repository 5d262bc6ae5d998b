package i.h.h.c.a.ui

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import app.settings.SettingsManager
import pay.base.sdk.core.ui.loading.LoadingDialog

object LoadingManager {

    /** Currently-showing loading dialog, or null. */
    private var activeDialog: LoadingDialog? = null

    /**
     * Global kill-switch. Read once at class-load time from the loading config.
     * If loading_time_out==0 the loading dialog is never shown.
     */
    private val loadingEnabled: Boolean

    /** Cancels the dialog after N seconds to avoid a leaked spinner. */
    private val timeoutTimer: CountDownTimer

    init {
        val loadingConfig = SettingsManager.getInstance().getLoadingConfig()
        loadingEnabled = loadingConfig == null || loadingConfig.loading_time_out != 0
        val timeoutSeconds = SettingsManager.getInstance().getLoadingConfig()
            ?.loading_time_out?.toLong() ?: 15L
        val defaultTimeoutMillis = if (timeoutSeconds < 1L || timeoutSeconds > Int.MAX_VALUE) {
            15_000L       // 15s
        } else {
            timeoutSeconds * 1000L
        }
        timeoutTimer = object : CountDownTimer(defaultTimeoutMillis, defaultTimeoutMillis) {
            override fun onFinish() {
                val dialog = activeDialog
                if (dialog != null && dialog.isShowing() == true) {
                    activeDialog?.dismiss()
                    activeDialog = null
                }
            }

            override fun onTick(millisUntilFinished: Long) { /* no-op */ }
        }
    }

    /**
     * Dismiss helper for callers who want to explicitly end the loading
     * state (e.g. success / error callback fires). No-op if nothing showing.
     */
    fun dismissLoading() {
        timeoutTimer.cancel()
        activeDialog?.dismiss()
        activeDialog = null
    }

    /**
     * Shows the plain loading dialog at [context] and arms a timeout.
     */
    fun showLoading(context: Context?) {
        if (context == null || context !is Activity) {
            return
        }
        if (!loadingEnabled) {
            return
        }
        // dismiss any prior instance to avoid stacking
        activeDialog?.let { prior ->
            if (prior.isShowing() == true) {
                prior.dismiss()
            }
            activeDialog = null
        }
        val loading = LoadingDialog(context)
        activeDialog = loading
        loading.show()
        timeoutTimer.start()
    }

    /**
     * Shows the "new loading" dialog with the supplied label.
     * Returns false without showing anything when show_new_loading is off,
     * the context is not an Activity or loading is disabled.
     */
    fun showNewLoading(context: Context?, message: String?): Boolean {
        val brandPromotion = SettingsManager.getInstance().getBrandPromotion()
        val useNewLoading = brandPromotion.show_new_loading

        if (!useNewLoading || context == null || context !is Activity) {
            return false
        }
        if (!loadingEnabled) {
            return false
        }

        activeDialog?.let { prior ->
            if (prior.isShowing() == true) {
                prior.dismiss()
            }
            activeDialog = null
        }

        val loading = LoadingDialog(context)
        activeDialog = loading
        loading.showNewLoading(message)
        timeoutTimer.start()
        return activeDialog?.isNewLoadingShown() ?: false
    }
}
