/*
 * Holds the title and content text of a pop-up.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject

class PopUpInfo: CJPayObject {
    @JvmField
    var title = ""
    @JvmField
    var content = ""

    /**
     * True when either field is null or empty, not only when both are.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
    }
}
