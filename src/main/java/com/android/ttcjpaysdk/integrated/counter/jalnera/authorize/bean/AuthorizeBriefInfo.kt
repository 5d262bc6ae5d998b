/*
 * Holds a short authorization summary: a description text and a URL, both empty by default.
 */
package com.android.ttcjpaysdk.integrated.counter.jalnera.authorize.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class AuthorizeBriefInfo(
    @JvmField var display_desc: String = "",
    @JvmField var display_url: String = ""
) : CJPayObject, Serializable
