package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject

/**
 * 挽留弹窗记录：交易号、挽留类型与来源页
 */
class RetainInfoSp(
    @JvmField var tradeNo: String = "",
    @JvmField var retainType: String = "",
    @JvmField var retainFrom: String = ""
) : CJPayObject
