/*
 * Robolectric tests of three UI helpers. The plain dialog from LoadingManager.showLoading must
 * still be showing 14 seconds after it opens and be gone by 16 seconds. A CalnoNexDialog's second
 * showLoading call returns false while its first dialog is still up. ColorSpans.highlightText
 * turns a null text into an empty result.
 */
package i.h.h.c.a.ui

import android.app.Activity
import android.os.Looper
import calnonex.dialog.CalnoNexDialog
import com.alralin.empay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Loading dialogs: the plain one closes itself after the configured time out; the brand one shows once. */
@RunWith(RobolectricTestRunner::class)
class LoadingManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun loadingDismissedAfterTimeout() {
        LoadingManager.showLoading(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Idling the main looper runs every task that falls due within that time, so the dialog
        // still showing proves its close comes later than 14 s. The next 2 s bring the total to 16
        // s, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun brandLoadingShowsOnceUntilDismissed() {
        val loading = CalnoNexDialog(activity)
        loading.setMessage(null)
        assertTrue(loading.showLoading())
        // The second call, made while the first dialog is still showing, must return false.
        assertFalse(loading.showLoading())
        assertEquals(true, loading.isDialogShowing)
        loading.dismissDialog()
        assertEquals(false, loading.isDialogShowing)
    }

    @Test
    fun colorSpansGivesANullTextBackUncoloured() {
        assertEquals("", ColorSpans.highlightText(activity, null, "10", R.color.cj_pay_color_black_161823).toString())
    }
}
