/*
 * Drives RetainDialogHelper.tryShowKeepDialog on a Robolectric activity. It shows a KeepDialog
 * filled from a RetainInfo and turns the dollar-marked part of the message into a colored span.
 * Its keep button sends the marked text, as activity_label, to the config's listener. Which trade
 * numbers were shown is remembered through ActionInfo.context, so the context is set before the
 * first call. @After clears that context and the ClickDebounce gate, which all tests share.
 */
package app.keepdialog

import android.app.Activity
import android.text.Spanned
import android.view.View
import android.widget.TextView
import cashier.util.ClickDebounce
import cashier.dialog.KeepDialog
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.ui.widget.ColorTextSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import pay.core.ActionInfo

/** The retain dialog shown when the user leaves payment: at most once per trade number; its button reaches the caller. */
@RunWith(RobolectricTestRunner::class)
class RetainDialogHelperTest {

    @After
    fun dropContext() {
        ActionInfo.context = null
        ClickDebounce.clickable = true // the gate's reset, posted by the click, is dropped with this test's looper
    }

    @Test
    fun keepDialogShownOncePerTrade() {
        // The cashier's entry hands the app context over; the shown trades are kept in its preferences.
        ActionInfo.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = RetainInfo().apply {
            title = "确定要放弃支付吗？"
            show_retain_window = true
            // The pair of dollar signs marks the highlighted run: both signs are removed from the
            // shown text and one ColorTextSpan is expected in their place.
            retain_msg_text = "再坚持一下，\$立减 5 元\$即将失效"
        }
        val actions = ArrayList<Pair<String, JSONObject>>()
        // Only onKeepPayAction is overridden here; each keep click is recorded with the params it
        // gets.
        val config = KeepDialogConfig(tradeNo = "T20261218001", retainInfo = info, actionListener = object : NoOpRetainActionListener() {
            override fun onKeepPayAction(isDiscount: Boolean, retainStyle: Int, params: JSONObject) {
                actions.add("keep" to params)
            }
        })

        assertTrue(RetainDialogHelper.tryShowKeepDialog(activity, config))
        val dialog = ShadowDialog.getLatestDialog() as KeepDialog
        assertTrue(dialog.isShowing)
        assertEquals("确定要放弃支付吗？", dialog.findViewById<TextView>(R.id.keep_dialog_title).text.toString())
        val content = dialog.findViewById<TextView>(R.id.keep_dialog_text).text as Spanned
        assertEquals("再坚持一下，立减 5 元即将失效", content.toString())
        assertEquals(1, content.getSpans(0, content.length, ColorTextSpan::class.java).size)
        // A click closes the debounce gate and only reopens it later from the looper, so the gate
        // is opened by hand to make sure this performClick is not swallowed.
        ClickDebounce.clickable = true
        dialog.findViewById<View>(R.id.keep_dialog_btn).performClick()
        // The keep button both closes the dialog and calls the listener.
        assertFalse(dialog.isShowing)
        // The keep params carry the highlighted run, without its dollar signs, as activity_label.
        assertEquals("立减 5 元", actions.single { it.first == "keep" }.second.getString("activity_label"))

        // The same trade number a second time is refused with false and no dialog.
        assertFalse(RetainDialogHelper.tryShowKeepDialog(activity, config))
        // A new trade number is shown again with the same RetainInfo, and a config without a
        // listener is accepted.
        assertTrue(RetainDialogHelper.tryShowKeepDialog(activity, KeepDialogConfig(tradeNo = "T20261218002", retainInfo = info)))
    }
}
