package app.event

/**
 * Base type of the events delivered through [EventBus].
 */
open class Event
