/*
 * Fieldless Event; subscribers act on its class alone.
 */
package pay.event

import app.event.Event

class PayCheckEvent : Event()
