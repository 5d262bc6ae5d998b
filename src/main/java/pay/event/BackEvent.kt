/*
 * Event with no fields; subscribers react to its type alone.
 */
package pay.event

import app.event.Event

class BackEvent : Event()
