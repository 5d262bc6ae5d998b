package calnonex.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.alralin.empay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pay.base.sdk.core.ui.loading.LoadingDialog

/** The brand loading the cashier's loading dialog shows: its default message, then dismiss. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalnoNexDialogTest {

    @Test
    fun brandLoadingShowsItsDefaultMessageAndDismisses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = LoadingDialog(activity)
        loading.showNewLoading(null)
        assertTrue(loading.isNewLoadingShown())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("支付中", dialog.findViewById<TextView>(R.id.dy_brand_loading_message).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.cj_pay_douyin_brand_loading).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cj_pay_loading_view).visibility)

        loading.dismiss()
        assertFalse(loading.isNewLoadingShown())
        assertFalse(dialog.isShowing)
    }
}
