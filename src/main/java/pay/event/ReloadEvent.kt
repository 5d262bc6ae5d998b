/*
 * Fieldless Event; subscribers respond to its type with no payload.
 */
package pay.event

import app.event.Event

class ReloadEvent : Event()
