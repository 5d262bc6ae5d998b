/*
 * Event with no data; its type alone tells subscribers what happened.
 */
package pay.event

import app.event.Event

class PayCancelEvent : Event()
