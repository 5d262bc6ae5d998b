/*
 * Plain data holder of four string fields, each defaulting to empty rather than null, so readers
 * need no null checks.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject

class GaltaNorNoPwdPayInfo: CJPayObject {

    @JvmField var sub_title: String = ""
    @JvmField var tips_checkbox: String = ""
    @JvmField var choice_pwd_check_way: String = ""
    @JvmField var no_pwd_confirm_hide_period: String = ""
}
