/*
 * Event carrying nothing but its type for subscribers to match on.
 */
package pay.event

import app.event.Event

class PrintEvent : Event()
