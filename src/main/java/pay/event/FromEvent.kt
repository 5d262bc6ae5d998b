/*
 * Event built from a required, non-null from string.
 */
package pay.event

import app.event.Event

class FromEvent(
    from: String
) : Event()
