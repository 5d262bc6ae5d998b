/*
 * Event constructed with a required, non-null code string.
 */
package pay.event

import app.event.Event

class SubmitCodeEvent(
    code: String
) : Event()
