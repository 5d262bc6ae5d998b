/*
 * Event with a nullable url and JSONObject params, both null until a sender sets them.
 */
package pay.event

import app.event.Event
import org.json.JSONObject

class UrlEvent : Event() {
    var url: String? = null
    var params: JSONObject? = null
}
