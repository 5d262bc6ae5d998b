/*
 * Event with no fields; only its class is delivered as information.
 */
package pay.event

import app.event.Event

class PayRetryEvent : Event()
