/*
 * Event tagged by a from string; two getters compare it with fixed values, and the empty default
 * matches neither.
 */
package pay.event

import app.event.Event

class FacePlusEvent(
    private val from: String = ""
) : Event()
{
    val isFromH5: Boolean
        get() = "face_plus_from_h5" == from

    val isFromBullet: Boolean
        get() = "face_plus_from_bullet" == from
}
