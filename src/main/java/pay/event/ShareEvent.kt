/*
 * Fieldless Event posted by ActivityStack.init, the fullest of the three init variants.
 */
package pay.event

import app.event.Event

class ShareEvent : Event()
