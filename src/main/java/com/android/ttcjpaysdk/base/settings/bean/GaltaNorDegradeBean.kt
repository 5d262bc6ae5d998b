package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 设置 galtanor_degrade：各商户（收银台与 bdpay 两套商户号/应用号）哪些页面降级为 H5
 */
class GaltaNorDegradeBean(@JvmField var degrade_infos: ArrayList<DegradeInfo> = ArrayList()) : CJPayObject, Serializable {

    class DegradeInfo(
        @JvmField var galtanor_merchant_id: String = "",
        @JvmField var galtanor_app_id: String = "",
        @JvmField var bdpay_merchant_id: String = "",
        @JvmField var bdpay_app_id: String = "",
        @JvmField var is_pay_use_h5: Boolean = false,
        @JvmField var is_bdpay_use_h5: Boolean = false,
        @JvmField var is_card_list_use_h5: Boolean = false,
        @JvmField var is_balance_withdraw_use_h5: Boolean = false,
        @JvmField var is_balance_recharge_use_h5: Boolean = false
    ) : CJPayObject, Serializable
}
