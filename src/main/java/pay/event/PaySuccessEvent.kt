/*
 * Payload-free Event; subscribers tell it apart purely by type.
 */
package pay.event

import app.event.Event

class PaySuccessEvent : Event()
