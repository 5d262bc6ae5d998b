/*
 * Event with a mutable enabled flag that stays false until a sender sets it.
 */
package pay.event

import app.event.Event

class FlagEvent : Event() {
    var enabled: Boolean = false
}
