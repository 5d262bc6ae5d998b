/*
 * Runs CountdownManager on a bare Activity. Its callback counts dialog shows and collects each
 * remaining-time text, and the main looper's clock is advanced one second past the countdown. A
 * BackEvent listener registered on EventBus before each test shows that the manager goes back at
 * the end either way. Whether the time-up dialog appears depends on the result code held by
 * GaltaNorCallBackCenter: the second test sets 0 first and sees no dialog. tearDown unregisters
 * the listener and calls notifyPayResult on the center.
 */
package app.countdown

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import app.event.Event
import app.event.EventBus
import app.event.EventListener
import com.alralin.empay.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pay.core.GaltaNorCallBackCenter
import pay.event.BackEvent
import java.time.Duration

/** The order's pay countdown: remaining-time text each second, and at the end the time-up dialog unless the trade is paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountdownManagerTest {

    private val texts = mutableListOf<String>()
    private var shown = 0
    private val backEvents = mutableListOf<Event>()
    /**
     * Only BackEvent is listed, so other events on the bus never reach backEvents.
     */
    private val backListener = object : EventListener {
        override fun listEvents(): Array<Class<out Event?>?> = arrayOf(BackEvent::class.java)
        override fun onEvent(event: Event) {
            backEvents += event
        }
    }

    /**
     * Starts a countdown of the given length and runs it to the end before returning.
     */
    private fun countdown(seconds: Long): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CountdownManager(activity).apply {
            callback = object : CountdownManager.Callback {
                override fun onShow() { shown++ }
                override fun onDismiss() {}
                override fun onTextChanged(str: String) { texts += str }
            }
            start(seconds, true)
        }
        // idleFor advances the paused looper clock by seconds + 1, so every tick and the end run
        // synchronously. With 2 s the texts run from 00:02 down to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 1))
        return activity
    }

    @Before
    fun setUp() = EventBus.register(backListener)

    @After
    fun tearDown() {
        EventBus.unregister(backListener)
        GaltaNorCallBackCenter.getInstance().notifyPayResult()
    }

    @Test
    fun countdownEndsWithTheTimeUpDialogAndGoesBack() {
        countdown(2)
        assertEquals("支付剩余时间 00:02", texts.first())
        assertEquals("支付剩余时间 00:00", texts.last())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("支付超时，请重新发起支付",
            dialog.findViewById<TextView>(R.id.cj_pay_common_dialog_title_view).text.toString())
        // onShow fires once, together with the dialog.
        assertEquals(1, shown)
        assertEquals(1, backEvents.size)
    }

    @Test
    fun paidTradeGoesBackWithoutTheDialog() {
        // Result code 0 is set before the countdown starts. The end then shows no dialog but still
        // posts one BackEvent.
        GaltaNorCallBackCenter.getInstance().setResultCode(0)
        countdown(1)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, shown)
        assertEquals(1, backEvents.size)
    }
}
