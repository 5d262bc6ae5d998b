/*
 * Event constructed from a required, non-null token string.
 */
package pay.event

import app.event.Event

class TokenEvent(
    token: String
) : Event()
