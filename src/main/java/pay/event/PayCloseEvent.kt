/*
 * Event carrying no fields; the type itself is the signal.
 */
package pay.event

import app.event.Event

class PayCloseEvent : Event()
