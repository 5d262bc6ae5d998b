/*
 * Event built from a JSONObject and an optional service name; the one-argument constructor passes
 * null for service.
 */
package pay.event

import app.event.Event
import org.json.JSONObject

class JsonEvent(
    params: JSONObject,
    service: String?
) : Event() {
    constructor(params: JSONObject) : this(params, null)
}
