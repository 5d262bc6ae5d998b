/*
 * Runs two Robolectric checks on UI pieces: the brand loading that LoadingDialog shows, and how
 * HeaderFooterAdapter passes on a move in the adapter it wraps. The first test calls
 * showNewLoading and then dismiss, and reads the shown dialog's views through the latest dialog
 * Robolectric saw. The second wraps a five-row adapter under one header and records the range
 * changes the wrapper reports.
 */
package calnonex.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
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
        // setup() takes the activity through create, start and resume, so the dialog has a resumed
        // host.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = LoadingDialog(activity)
        // A null argument leaves the message to the dialog's default, which the assertions below
        // read.
        loading.showNewLoading(null)
        assertTrue(loading.isNewLoadingShown())
        // getLatestDialog gives the last dialog shown, so it must be read after showNewLoading.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("支付中", dialog.findViewById<TextView>(R.id.dy_brand_loading_message).text.toString())
        // In the same dialog the brand view is visible and the plain loading view is gone.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.cj_pay_douyin_brand_loading).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cj_pay_loading_view).visibility)

        // dismiss must both clear the new-loading flag and close the dialog read above.
        loading.dismiss()
        assertFalse(loading.isNewLoadingShown())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun headerFooterAdapterRefreshesEveryRowAMoveTouches() {
        val items = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 5
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // One header and no footer around five items, so item position p sits at adapter position
        // p + 1.
        val adapter = HeaderFooterAdapter(listOf(ExtendRecyclerView.FixedViewInfo()), null, items)
        val changed = mutableListOf<Pair<Int, Int>>()
        // Only onItemRangeChanged is overridden, so any other kind of notification leaves the list
        // empty.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += positionStart to itemCount }
        })
        // Item 3 moves to the top: rows 0 to 3 change, one header down.
        items.notifyItemMoved(3, 0)
        // A single range event: start 0 + 1 = 1, count 3 - 0 + 1 = 4.
        assertEquals(listOf(1 to 4), changed)
    }
}
