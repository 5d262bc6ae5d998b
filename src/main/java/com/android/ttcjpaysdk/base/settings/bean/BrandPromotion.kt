package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 品牌升级配置：收银台标题、是否使用新加载动画
 */
class BrandPromotion(
    @JvmField var show_new_loading: Boolean = false,
    @JvmField var cashier_title: String? = null
) : CJPayObject, Serializable
