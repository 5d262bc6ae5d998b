package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 加载框配置：超时秒数，0 表示不展示加载框
 */
class GaltaNorLoadingConfig(@JvmField var loading_time_out: Int = 15) : CJPayObject, Serializable
