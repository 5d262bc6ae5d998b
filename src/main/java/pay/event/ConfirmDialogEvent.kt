/*
 * Keeps code, amount and two description strings as mutable properties; style and payToken are
 * plain constructor parameters.
 */
package pay.event

import app.event.Event

class ConfirmDialogEvent(
    var code: String,
    var amount: String,
    var successDesc: String,
    var activateFailDesc: String,
    style: String,
    payToken: String
) : Event()
