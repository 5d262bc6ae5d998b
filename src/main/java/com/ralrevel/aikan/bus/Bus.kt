/*
 * Holds one app-wide Bus instance with a copy-on-write listener list. sendEvent re-posts itself
 * onto the main looper when called from another thread; on the main thread it calls each listener
 * synchronously before returning.
 */
package com.ralrevel.aikan.bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide event bus. Events are delivered on the main thread; listeners may send or remove
 * during delivery.
 */
class Bus private constructor() {
    /**
     * Each loop walks a snapshot, so a listener added or removed during delivery affects only
     * later events. Listeners are held strongly until they are removed.
     */
    private val listeners = CopyOnWriteArrayList<IBusListener>()
    private val handler = Handler(Looper.getMainLooper())

    fun addListener(listener: IBusListener) {
        // Registering the same listener twice still gives it only one call per event.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IBusListener) {
        listeners.remove(listener)
    }

    fun sendEvent(event: BusEvent) {
        // Events posted from other threads arrive in the order they were posted; events sent on
        // the main thread are delivered immediately.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { sendEvent(event) }
            return
        }
        for (listener in listeners) {
            listener.onBusEvent(event)
        }
    }

    companion object {
        private val instance = Bus()

        @JvmStatic
        fun getInstance(): Bus = instance
    }
}
