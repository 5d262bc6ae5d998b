/*
 * Fieldless Event posted by ActivityStack.init and initLite, but not by initMinimal.
 */
package pay.event

import app.event.Event

class MessageEvent : Event()
