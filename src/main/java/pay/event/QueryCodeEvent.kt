/*
 * Event built from a required, non-null code string.
 */
package pay.event

import app.event.Event

class QueryCodeEvent(
    code: String
) : Event()
