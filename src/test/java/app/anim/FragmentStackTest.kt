/*
 * Robolectric tests of FragmentStack push and pop, with the frame clock advanced by hand. Page is
 * a BaseFragment with a fixed panel height in dp. The first test pushes pages of 300 and 400 dp
 * and checks the lower page's height and the upper panel's translation, both mid-animation and at
 * rest. It then pops the upper page and checks that both values return. The second test checks
 * that plain Fragments, which have no panel, are still added and removed.
 */
package app.anim

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.ttcjpaysdk.base.framework.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentStackTest {

    class Page(private val heightDp: Int) : BaseFragment() {
        override fun getPanelHeight() = heightDp

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    // In steps, so that each step draws a frame.
    private fun idle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    @Test
    fun pushGrowsThePanelAndSlidesThePageInPopSlidesItOutAndShrinksBack() {
        ShadowChoreographer.setPaused(true) // frames run only as the clock is advanced
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The id 42 container is the one passed to FragmentStack as the place its fragments go.
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        val density = activity.resources.displayMetrics.density
        val stack = FragmentStack(activity, 42)
        val lower = Page(300)
        val upper = Page(400)

        stack.pushFragment(lower, 1, 2)
        idle(500)
        // Pixels are dp × density + 0.5, truncated; at density 2, 300 dp gives 600.5, which
        // becomes 600.
        assertEquals((300 * density + 0.5f).toInt(), lower.requireView().layoutParams.height)

        stack.pushFragment(upper, 1, 2)
        // Only 150 ms have passed, so the strict bounds below require the animation to still be
        // running.
        idle(150)
        // Halfway: the lower page grows towards the new height while the new page slides up from
        // 100dp (the two heights' difference) below.
        val height = lower.requireView().layoutParams.height
        assertTrue(height > 300 * density && height < 400 * density)
        val y = upper.panelView.translationY
        assertTrue(y > 0f && y < 100 * density)
        idle(500)
        assertEquals(0f, upper.panelView.translationY, 0.01f)
        assertEquals((400 * density + 0.5f).toInt(), lower.requireView().layoutParams.height)
        assertEquals(2, stack.size)
        // indexOf counts from the top starting at 1, so the newest page is 1 and the one under it
        // is 2.
        assertEquals(1, stack.indexOf(upper))
        assertEquals(2, stack.indexOf(lower))

        stack.popTop()
        idle(500)
        assertFalse(upper.isAdded)
        // After the pop, the removed panel rests 100 dp down, the difference between the two
        // heights, while the lower page shrinks back to 300 dp.
        assertEquals(100 * density + 0.5f, upper.panelView.translationY, 0.01f)
        assertEquals((300 * density + 0.5f).toInt(), lower.requireView().layoutParams.height)
        assertEquals(1, stack.size)
        assertEquals(1, stack.indexOf(lower))
    }

    @Test
    fun plainFragmentsAreAddedAndRemovedToo() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        val stack = FragmentStack(activity, 42)
        val lower = Fragment()
        val upper = Fragment()
        stack.pushFragment(lower, 1, 2)
        stack.pushFragment(upper, 1, 2)
        idle(100)
        assertTrue(lower.isAdded && upper.isAdded)

        // The upper fragment is removed by reference and the lower one through popTop, so both
        // removal paths are covered and the stack ends empty.
        stack.popFragment(upper, true)
        stack.popTop()
        idle(500)
        assertFalse(upper.isAdded || lower.isAdded)
        assertEquals(0, stack.size)
    }
}
