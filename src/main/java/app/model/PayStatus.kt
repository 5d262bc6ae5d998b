/*
 * Serializable holder for a status's flags, texts and optional configuration.
 */
package app.model

import app.pay.config.PayConfig
import java.io.Serializable

class PayStatus : Serializable {
    var active = false
    var visible = false
    var title = ""
    var message = ""
    var config: PayConfig? = null
}
