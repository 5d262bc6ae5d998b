/*
 * Groups the channel, user, promotion and retain details of one payment method; each field starts
 * as an empty instance or map rather than null.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import java.io.Serializable

/**
 * 一种支付方式的详情：支付渠道信息、用户信息、营销过程与挽留信息
 */
class GaltaNorPayTypeItemInfo : CJPayObject, Serializable {
    @JvmField var paytype_info: PayTypeInfo = PayTypeInfo()
    @JvmField var user_info: UserInfo = UserInfo()
    @JvmField var promotion_process: HashMap<String, Any> = HashMap()
    @JvmField var retain_info: RetainInfo = RetainInfo()
}
