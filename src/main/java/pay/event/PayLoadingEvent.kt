/*
 * Fieldless Event whose type alone is what subscribers receive.
 */
package pay.event

import app.event.Event

class PayLoadingEvent : Event()
