/*
 * Event built from a map whose keys and values are strings.
 */
package pay.event

import app.event.Event

class MapParamsEvent(
    params: Map<String, String>
) : Event()
