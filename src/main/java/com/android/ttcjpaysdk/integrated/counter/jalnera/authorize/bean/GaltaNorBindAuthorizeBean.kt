/*
 * Holds an authorization response: its code and message, a brief summary and the protocol group
 * contents.
 */
package com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class GaltaNorBindAuthorizeBean(
    @JvmField var code: String = "",
    @JvmField var msg: String = "",
    @JvmField var authorize_brief_info: AuthorizeBriefInfo = AuthorizeBriefInfo(),
    @JvmField var protocol_group_contents: ProtocolGroupContents = ProtocolGroupContents()
) : CJPayObject, Serializable {

    /**
     * Success only when code exactly equals the literal UM0000; any other code counts as failure.
     */
    fun isResponseOK(): Boolean {
        return TextUtils.equals("UM0000", code)
    }
}
