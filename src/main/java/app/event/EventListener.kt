/*
 * Declares the event classes a listener receives, and handles them.
 */
package app.event

interface EventListener {
    fun listEvents(): Array<Class<out Event?>?>?

    fun onEvent(event: Event)
}
