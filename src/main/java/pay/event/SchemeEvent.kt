/*
 * Event built from a scheme string, which may be null.
 */
package pay.event

import app.event.Event

class SchemeEvent(
    scheme: String?
) : Event()
