/*
 * Event with a mutable integer code that is 0 until a sender sets it.
 */
package pay.event

import app.event.Event

class ResultCodeEvent : Event() {
    var code: Int = 0
}
