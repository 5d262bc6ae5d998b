/*
 * Drives four cashier widgets inside a Robolectric activity. Key, delete and done clicks on the
 * keypad must reach its listeners. The round layout and the shine are drawn into bitmaps whose
 * pixels are then checked. The text loading view is advanced by moving the paused main looper
 * forward in time.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.alralin.empay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The number keypad, the rounded layout, the shine and the text loading view the cashier pages are built from. */
@RunWith(RobolectricTestRunner::class)
class CashierWidgetsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own set-up activity to
     * use as the widget context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun keypadSendsKeysDeleteAndDoneToItsListeners() {
        val keyboard = GaltaNorTalkbackKeyboardView(activity)
        val typed = StringBuilder()
        var done = false
        keyboard.setOnKeyListener(object : GaltaNorTalkbackKeyboardView.KeyListener {
            // Delete drops the last typed character. With nothing typed, setLength(-1) would
            // throw, so the clicks below always type before they delete.
            override fun onDeleteClick() { typed.setLength(typed.length - 1) }
            override fun onKeyClick(unicode: String) { typed.append(unicode) }
        })
        keyboard.setOnDoneListener(object : GaltaNorTalkbackKeyboardView.DoneListener {
            override fun onDone() { done = true }
        })
        // The expected "10" holds when "1" and "0" append their digits, X appends exactly one
        // character, and the delete that follows removes that character again.
        for (id in listOf(R.id.key_lable_1, R.id.key_lable_0, R.id.key_lable_X, R.id.key_lable_delete)) {
            keyboard.findViewById<View>(id).performClick()
        }
        assertEquals("10", typed.toString())
        keyboard.findViewById<View>(R.id.keyboard_done_btn).performClick()
        assertTrue(done)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundLayoutClipsItsCorners() {
        val layout = GaltaNorRoundRelativeLayout(activity)
        layout.setBackgroundColor(Color.RED)
        layout.setRoundMode("all")
        layout.setCornerRadius(30)
        // An exact 100×100 measure and layout give the view its size, so draw has an area to paint
        // and clip.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bitmap))
        // With radius 30, pixel (1,1) lies about 41 px from the corner circle's centre at (30,30),
        // outside the arc, so it must be clipped to transparent. The centre pixel keeps the red
        // background.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1))
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shineLightensWhatItCovers() {
        val shine = FlashLightingView(activity)
        shine.setBackgroundColor(Color.RED)
        shine.layout(0, 0, 40, 40)
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        shine.draw(Canvas(bitmap))
        val pixel = bitmap.getPixel(20, 20)
        // Red stays at 255 while green and blue rise above zero. The shine is drawn lighter over
        // the red background.
        assertEquals(255, Color.red(pixel))
        assertTrue(Color.green(pixel) > 0 && Color.blue(pixel) > 0)
    }

    @Test
    fun textLoadingRunsDotsAfterTheTextAndStopsOnThePlainText() {
        val loading = GaltaNorTextLoadingView(activity)
        loading.text = "支付中"
        loading.startLoading()
        // Half a second of looper time lets the loading animation post at least one update. The
        // regex accepts one to three dots, so the exact number of steps taken does not matter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(loading.text.toString().matches(Regex("支付中\\.{1,3}")))
        loading.stopLoading()
        // Stopping puts back the plain text given before startLoading.
        assertEquals("支付中", loading.text.toString())
    }
}
