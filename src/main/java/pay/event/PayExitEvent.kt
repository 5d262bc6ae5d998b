/*
 * Payload-free Event; handlers match on its type only.
 */
package pay.event

import app.event.Event

class PayExitEvent : Event()
