/*
 * Tests EventBus by two routes. In the first, a real producer, CountdownManager.onFinished, leads
 * to a BackEvent that arrives only after the main looper is idled. In the second, direct
 * EventBus.dispatch calls deliver at once. EventBus is global, so each test ends with none of its
 * listeners registered; a leftover one would receive later tests' events.
 */
package app.event

import android.app.Activity
import android.os.Looper
import app.countdown.CountdownManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pay.event.BackEvent

/** The event bus hands a posted pay event to the listeners registered for its class, and to none after unregister. */
@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    @Test
    fun countdownEndReachesTheBackListenerOnlyWhileRegistered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val received = ArrayList<Event>()
        val listener = object : EventListener {
            override fun listEvents(): Array<Class<out Event?>?> = arrayOf(BackEvent::class.java)
            override fun onEvent(event: Event) { received.add(event) }
        }
        EventBus.register(listener)
        // The idle on the next line runs whatever onFinished left on the main looper, which is
        // when the listener receives the event.
        CountdownManager(activity).onFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(received.single() is BackEvent)

        EventBus.unregister(listener)
        // A second countdown ending after unregister must leave the count at one.
        CountdownManager(activity).onFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, received.size)
    }

    @Test
    fun listenerMayUnregisterItselfWhileAnEventIsDispatched() {
        val received = ArrayList<String>()
        // Each call builds a new listener object, so "once" and "kept" are separate registrations
        // that share code.
        fun listener(name: String) = object : EventListener {
            override fun listEvents(): Array<Class<out Event?>?> = arrayOf(BackEvent::class.java)
            // Unregistering from inside onEvent changes the listener set while dispatch walks it;
            // no exception may follow and no other listener may be skipped.
            override fun onEvent(event: Event) { received.add(name); if (name == "once") EventBus.unregister(this) }
        }
        val kept = listener("kept")
        EventBus.register(listener("once"))
        EventBus.register(kept)
        // The first dispatch reaches both listeners in registration order; the second reaches only
        // "kept", because "once" has removed itself.
        EventBus.dispatch(BackEvent())
        EventBus.dispatch(BackEvent())
        // "kept" is removed by hand so it cannot receive events from other tests.
        EventBus.unregister(kept)
        assertEquals(listOf("once", "kept", "kept"), received)
    }
}
