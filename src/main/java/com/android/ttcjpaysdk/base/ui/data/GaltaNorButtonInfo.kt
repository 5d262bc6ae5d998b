/*
 * Holds the text and button type for a server-sent dialog; every field starts as an empty string,
 * so an absent field never reads as null.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 服务端下发的弹窗按钮信息：标题、说明、按钮文案与按钮类型（"1".."5"）
 */
class GaltaNorButtonInfo : CJPayObject, Serializable {
    @JvmField var main_title: String = ""
    @JvmField var page_desc: String = ""
    @JvmField var button_desc: String = ""
    @JvmField var left_button_desc: String = ""
    @JvmField var right_button_desc: String = ""
    @JvmField var button_type: String = ""
}
