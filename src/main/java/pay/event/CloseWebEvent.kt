/*
 * Payload-free Event; its class is the whole message.
 */
package pay.event

import app.event.Event

class CloseWebEvent : Event()
