/*
 * Event built from an integer duration and a toast message string.
 */
package pay.event

import app.event.Event

class ToastEvent(
    duration: Int,
    toastMsg: String
) : Event()
