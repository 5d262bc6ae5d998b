/*
 * Event with no data; receivers distinguish it by class alone.
 */
package pay.event

import app.event.Event

class PayFailEvent : Event()
