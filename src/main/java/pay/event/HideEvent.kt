/*
 * Event without fields; only its type carries meaning.
 */
package pay.event

import app.event.Event

class HideEvent : Event()
