/*
 * Exercises the cashier's dialogs under Robolectric: the common dialog in its one- and two-button
 * forms, its builder's cancelable flag, LimitedPayDialog and TipsDialog. Each test builds or
 * triggers a dialog on the test's activity, shows it, reads its views and clicks a button. It then
 * checks what reached the listener and that the dialog closed. ClickDebounce.clickable is shared
 * static state, so it is set open before every test.
 */
package cashier.dialog

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.countdown.CountdownManager
import cashier.util.ClickDebounce
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.ui.data.IconTips
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The cashier's dialogs: the common one- and two-button dialog, the limited-pay and the tips dialog. */
@RunWith(RobolectricTestRunner::class)
class CashierDialogsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    // The click gate's reset, posted by an earlier test's click, is dropped with that test's looper queue.
    @Before
    fun openClickGate() {
        ClickDebounce.clickable = true
    }

    @Test
    fun countdownEndShowsOneButtonDialog() {
        // onFinished is called directly instead of letting a timer run out; it must show the
        // countdown-finish dialog.
        CountdownManager(activity).onFinished()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)
        val view = dialog.contentView
        assertEquals(activity.getString(R.string.cj_pay_time_countdown_finish_dialog_title),
            view.findViewById<TextView>(R.id.cj_pay_common_dialog_title_view).text.toString())
        // In the one-button form both the confirm button and the divider between the two buttons
        // are hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.cj_pay_common_dialog_confirm_btn_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cj_pay_common_dialog_vertical_divider).visibility)
        // Clicking the single button must close the dialog.
        view.findViewById<View>(R.id.cj_pay_common_dialog_single_btn_view).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun twoButtonDialogCallsTheClickedButton() {
        val clicked = ArrayList<String>()
        // Cancel and confirm are both set, and the test then expects the two-button layout.
        val builder = DialogFactory.newBuilder(activity).setTitleText("离开收银台？")
            .setCancelText("离开").setCancelListener { clicked.add("cancel") }
            .setConfirmText("继续").setConfirmListener { clicked.add("confirm") }
        val dialog = DialogFactory.create(builder)
        dialog.show()
        val view = dialog.contentView
        assertEquals(View.GONE, view.findViewById<View>(R.id.cj_pay_common_dialog_single_btn_view).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cj_pay_common_dialog_vertical_divider).visibility)
        // Only the confirm listener may run, so the list holds exactly one entry.
        view.findViewById<View>(R.id.cj_pay_common_dialog_confirm_btn_view).performClick()
        assertEquals(listOf("confirm"), clicked)
    }

    @Test
    fun commonDialogBuilderFlagMakesItCancelable() {
        // One builder without the third argument and one with true; both built dialogs must be
        // cancelable.
        for (dialog in listOf(CommonDialog.Builder(activity, R.style.CJ_Pay_Dialog_With_Layer).build(),
                CommonDialog.Builder(activity, R.style.CJ_Pay_Dialog_With_Layer, true).build())) {
            assertTrue(shadowOf(dialog).isCancelable)
        }
    }

    @Test
    fun limitedPayDialogHighlightsAndConfirmsWithButtonText() {
        var confirmed: String? = null
        val dialog = LimitedPayDialog(activity).setListener(object : LimitedPayDialog.LimitedListener {
            override fun onClose() {}
            override fun onConfirm(buttonText: String) { confirmed = buttonText }
        }).bindData(JSONObject().put("page_title", "组合支付受限").put("page_desc", "本单最多可用余额 10 元")
            .put("high_light_desc", "10 元").put("button_desc", "换卡支付"))
        dialog.show()
        // high_light_desc is a substring of page_desc, and the content must carry exactly one
        // ForegroundColorSpan for it.
        val content = dialog.findViewById<TextView>(R.id.cj_pay_dialog_content).text as android.text.Spanned
        assertEquals(1, content.getSpans(0, content.length, android.text.style.ForegroundColorSpan::class.java).size)
        // Confirm must pass button_desc to onConfirm and close the dialog.
        dialog.findViewById<View>(R.id.cj_pay_dialog_confirm_btn).performClick()
        assertEquals("换卡支付", confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tipsDialogListsItemsAndConfirms() {
        var confirmed = false
        // Two content entries, the second without a sub_title; both must still become rows.
        val tips = IconTips().apply {
            title = "说明"
            content_list.add(IconTips.Content().apply { sub_title = "额度"; sub_content = "每日限额 5000 元" })
            content_list.add(IconTips.Content().apply { sub_content = "到账时间以银行为准" })
        }
        val dialog = TipsDialog(activity).bindTips(tips)
        // The listener is set after bindTips and only has to be in place by the time of the click.
        dialog.listener = object : TipsDialog.TipsListener {
            override fun onConfirm() { confirmed = true }
        }
        dialog.show()
        // One child per entry in content_list, so 2.
        assertEquals(2, dialog.findViewById<LinearLayout>(R.id.cj_pay_tips_dialog_content).childCount)
        // The single button must call onConfirm and dismiss the dialog.
        dialog.findViewById<View>(R.id.cj_pay_tips_dialog_single_btn_view).performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }
}
