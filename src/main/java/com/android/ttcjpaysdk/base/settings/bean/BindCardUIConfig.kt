package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 绑卡端UI 配置
 */
class BindCardUIConfig(@JvmField var show_id_ocr: Boolean = true,  // 是否显示身份证识别入口
                       @JvmField var update_merchant_id: Boolean=true
) : CJPayObject, Serializable
