package pay.base.sdk.core.ui.loading

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import calnonex.dialog.CalnoNexDialog
import com.alralin.empay.R

/**
 * The cashier's loading dialog: a plain spinner (show), or the brand "new loading" with a message
 * (showNewLoading). dismiss ends whichever is up.
 */
class LoadingDialog(private val activity: Activity) : Dialog(activity, R.style.CJ_Pay_Dialog_Dy_Without_Bg) {

    private var newLoading: CalnoNexDialog? = null

    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }

    fun showNewLoading(message: String?) {
        val brandLoading = CalnoNexDialog(activity)
        brandLoading.setMessage(message)
        if (brandLoading.showLoading()) {
            newLoading = brandLoading
        }
    }

    fun isNewLoadingShown(): Boolean = newLoading?.isDialogShowing == true

    override fun isShowing(): Boolean = super.isShowing() || isNewLoadingShown()

    override fun dismiss() {
        newLoading?.dismissDialog()
        newLoading = null
        super.dismiss()
    }
}
