/*
 * Holds the galtanor_degrade setting as a list of per-merchant entries, empty by default. Each
 * DegradeInfo pairs galtanor and bdpay merchant and app ids with flags that say which cashier
 * flows open as H5; every flag defaults to false.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The `galtanor_degrade` setting: one mapping per merchant, telling which cashier flows open as H5.
 */
class GaltaNorDegradeBean(@JvmField var degrade_infos: ArrayList<DegradeInfo> = ArrayList()) : CJPayObject, Serializable {

    class DegradeInfo(
        @JvmField var galtanor_merchant_id: String? = null,
        @JvmField var galtanor_app_id: String? = null,
        @JvmField var bdpay_merchant_id: String? = null,
        @JvmField var bdpay_app_id: String? = null,
        @JvmField var is_pay_use_h5: Boolean = false,
        @JvmField var is_bdpay_use_h5: Boolean = false,
        @JvmField var is_balance_withdraw_use_h5: Boolean = false,
        @JvmField var is_card_list_use_h5: Boolean = false,
        @JvmField var is_balance_recharge_use_h5: Boolean = false
    ) : CJPayObject, Serializable
}
