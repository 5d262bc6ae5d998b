/*
 * Holds a bind response: code and message, optional button info, a completion flag, and a redirect
 * URL with a flag telling whether that URL is a Lynx page.
 */
package com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.GaltaNorButtonInfo
import java.io.Serializable

class GaltaNorBindBytePayBean(
    @JvmField var code: String = "",
    @JvmField var msg: String = "",
    @JvmField var button_info: GaltaNorButtonInfo? = null,
    @JvmField var is_complete: Boolean = false,
    @JvmField var is_redirect_url_lynx: Boolean = false,
    @JvmField var redirect_url: String = ""
) : CJPayObject, Serializable {

    /**
     * Success means code exactly equals UM0000, the same check that GaltaNorBindAuthorizeBean
     * uses.
     */
    fun isResponseOK(): Boolean {
        return TextUtils.equals("UM0000", code)
    }
}
