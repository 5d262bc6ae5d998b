/*
 * Event carrying an event code and a data string, both empty by default. The companion keeps two
 * card-state strings private and exposes them only through getters.
 */
package com.android.ttcjpaysdk.base.framework.event

import app.event.Event
import com.android.ttcjpaysdk.base.json.CJPayObject

class GaltaNorMiniAppCallbackEvent(
        @JvmField var eventCode: String = "",
        @JvmField var data: String = ""
) : Event(), CJPayObject {
        companion object {
                private const val HAS_CARD = "has_card"
                private const val NONE_CARD = "none_card"

                fun getHasCard() = HAS_CARD
                fun getNoneCard() = NONE_CARD
        }
}
