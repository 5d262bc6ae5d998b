/*
 * Event with no data; its class alone is the message.
 */
package pay.event

import app.event.Event

class ScanEvent : Event()
