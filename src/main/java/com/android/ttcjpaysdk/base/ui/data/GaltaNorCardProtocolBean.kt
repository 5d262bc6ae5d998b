package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 协议信息，按 group 分组展示
 */
class GaltaNorCardProtocolBean(@JvmField var group: String? = null) : CJPayObject, Serializable
