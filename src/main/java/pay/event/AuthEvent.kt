/*
 * Event posted by all three ActivityStack init variants; takes an optional enabled flag defaulting
 * to false.
 */
package pay.event

import app.event.Event

class AuthEvent(
    enabled: Boolean = false
) : Event()
