/*
 * Routes events to listeners registered for their exact class, keyed by class name. dispatch and
 * dispatchLatest deliver at once on the caller's thread; post and postLatest queue delivery on the
 * main looper. The two "latest" variants reach only the listener registered most recently for that
 * class. Every public method is synchronized on the bus.
 */
package app.event

import android.os.Handler
import android.os.Looper
import java.util.HashMap
import java.util.LinkedList

object EventBus {
    /**
     * Lookup uses the exact class name, so listeners of a base class do not receive subclass
     * events.
     */
    private val listeners = HashMap<String?, LinkedList<EventListener?>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun dispatch(event: Event) {
        val ls = listeners[event.javaClass.name] ?: return
        // Iterating a copy lets a listener register or unregister during delivery without breaking
        // the loop.
        for (listener in ArrayList(ls)) {
            listener?.onEvent(event)
        }
    }

    @Synchronized
    fun post(event: Event) {
        val ls = listeners[event.javaClass.name] ?: return
        // Recipients are fixed when the event is posted: a listener unregistered before its task
        // runs still receives the event, and one registered afterwards does not.
        for (listener in ls) {
            mainHandler.post(PostTask(listener, event))
        }
    }

    @Synchronized
    fun register(listener: EventListener?) {
        if (listener == null) {
            return
        }
        // A listener whose listEvents returns null is not registered at all.
        val events: Array<Class<out Event?>?> = listener.listEvents() ?: return
        for (clazz in events) {
            var ls = listeners[clazz!!.name]
            if (ls == null) {
                ls = LinkedList<EventListener?>()
                listeners[clazz.name] = ls
            }
            // Duplicates are refused, so each list keeps listeners in order of first registration.
            if (!ls.contains(listener)) {
                ls.add(listener)
            }
        }
    }

    @Synchronized
    fun unregister(listener: EventListener?) {
        if (listener == null) {
            return
        }
        val events: Array<Class<out Event?>?> = listener.listEvents() ?: return
        for (clazz in events) {
            val ls = listeners[clazz!!.name] ?: continue
            // Registration prevents duplicates, so this removes the single entry.
            ls.removeLastOccurrence(listener)
        }
    }

    private class PostTask(
        private val listener: EventListener?,
        private val event: Event
    ) : Runnable {
        override fun run() {
            listener!!.onEvent(event)
        }
    }

    private class PostLatestTask(private val event: Event) : Runnable {
        override fun run() {
            // The recipient is chosen when the task runs on the main thread, not when the event is
            // posted.
            val ls = listeners[event.javaClass.name] ?: return
            if (ls.isEmpty()) {
                return
            }
            ls.last?.onEvent(event)
        }
    }

    @Synchronized
    fun dispatchLatest(event: Event) {
        val ls = listeners[event.javaClass.name] ?: return
        if (ls.isEmpty()) {
            return
        }
        // The last entry is the listener registered most recently.
        ls.last?.onEvent(event)
    }

    @Synchronized
    fun postLatest(event: Event) {
        mainHandler.post(PostLatestTask(event))
    }
}
