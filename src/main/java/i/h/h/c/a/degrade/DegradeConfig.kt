/*
 * Decides, per merchant and feature, whether a payment flow should fall back to H5, using merchant
 * mappings held in the `galtanor_degrade` setting. Each resolveDegrade call reads that setting,
 * wraps the raw JSON array under "degrade_infos" and parses it into GaltaNorDegradeBean, which it
 * stores in degradeBean. It then scans the mappings with the match rule chosen by the feature key.
 * The key constants and their accessors supply those feature keys. A missing setting, a parse
 * error, an unknown key or no matching merchant yields a DegradeResultBean left at its defaults.
 */
package i.h.h.c.a.degrade

import com.android.ttcjpaysdk.base.settings.bean.GaltaNorDegradeBean
import com.android.ttcjpaysdk.base.settings.bean.DegradeResultBean
import org.json.JSONArray
import org.json.JSONObject
import pay.core.util.CJPayJsonUtils
import app.settings.SettingsManager

/**
 * DegradeConfig — per-merchant H5 degradation lookup, driven by the
 * `galtanor_degrade` setting.
 */
object DegradeConfig {

    // -------------------------------------------------------------------------
    // Per-feature H5-use flag keys
    //
    // Each key selects which flag of a merchant mapping is consulted.
    // -------------------------------------------------------------------------

    const val PAY_USE_H5_KEY: String = "is_pay_use_h5"
    /**
     * Matches on bdpay_merchant_id and returns that mapping's bdpay merchant and app ids.
     */
    const val BDPAY_USE_H5_KEY: String = "is_bdpay_use_h5"
    /**
     * Matches on bdpay_merchant_id only when the withdraw flag is true, and returns the galtanor
     * ids.
     */
    const val BALANCE_WITHDRAW_USE_H5_KEY: String = "is_balance_withdraw_use_h5"
    const val CARD_LIST_USE_H5_KEY: String = "is_card_list_use_h5"
    const val BALANCE_RECHARGE_USE_H5_KEY: String = "is_balance_recharge_use_h5"

    // -------------------------------------------------------------------------
    // Merchant mappings parsed from the `galtanor_degrade` setting
    //
    // Kept in a static field; resolveDegrade() re-reads the setting on every call.
    // -------------------------------------------------------------------------
    @JvmField
    var degradeBean: GaltaNorDegradeBean? = null

    /**
     * Returns the merchant id, app id and degrade flag resolved from the
     * `galtanor_degrade` setting, or an empty result when nothing matches.
     *
     * @param preferredMerchantId  merchant id to look up
     * @param preferredAppId       app id the caller already knows (may be "")
     * @param featureLabel         one of the 5 *_USE_H5_KEY constants; selects
     *                             the matching flag to consult
     */
    fun resolveDegrade(
        preferredMerchantId: String?,
        preferredAppId: String?,
        featureLabel: String?
    ): DegradeResultBean {
        // Every return path hands back this one object, so fields still at their defaults mean no
        // mapping was applied.
        val degradeResultBean = DegradeResultBean()
        // Returning here skips the assignment below, so degradeBean keeps whatever an earlier call
        // parsed.
        val rawJson = SettingsManager.getInstance().getSetting("galtanor_degrade") ?: return degradeResultBean

        try {
            // The setting holds a bare array, and wrapping it gives the object shape the bean
            // parses from. For example, `[{"bdpay_merchant_id":"m1"}]` becomes
            // `{"degrade_infos":[{"bdpay_merchant_id":"m1"}]}`. A value that is not an array makes
            // JSONArray throw, and the catch below handles it.
            val jsonOuter = JSONObject().put("degrade_infos", JSONArray(rawJson))
            degradeBean = CJPayJsonUtils.fromJsonObject(jsonOuter, GaltaNorDegradeBean::class.java)
            val bean = degradeBean ?: return degradeResultBean

            // The key picks which merchant id field is compared and which ids are copied out. In
            // every branch the first matching mapping wins, because of the break.
            return when (featureLabel) {

                // The caller's id is compared with the galtanor merchant id, and the galtanor ids
                // are returned.
                PAY_USE_H5_KEY -> {
                    for (mapping in bean.degrade_infos) {
                        if (preferredMerchantId == mapping.galtanor_merchant_id) {
                            degradeResultBean.merchantId = mapping.galtanor_merchant_id
                            degradeResultBean.appId = mapping.galtanor_app_id
                            degradeResultBean.isNeedDegrade = mapping.is_pay_use_h5
                            break
                        }
                    }
                    degradeResultBean
                }

                // A match on the bdpay id copies only the flag from the mapping. The merchant and
                // app ids are the caller's own values echoed back.
                CARD_LIST_USE_H5_KEY -> {
                    for (mapping in bean.degrade_infos) {
                        if (preferredMerchantId == mapping.bdpay_merchant_id) {
                            degradeResultBean.merchantId = preferredMerchantId
                            degradeResultBean.appId = preferredAppId
                            degradeResultBean.isNeedDegrade = mapping.is_card_list_use_h5
                            break
                        }
                    }
                    degradeResultBean
                }

                // A mapping whose id matches but whose flag is false is skipped and the scan goes
                // on, so isNeedDegrade is only ever set to true. For example, bdpay id "b1" in
                // gives that mapping's galtanor merchant and app ids out.
                BALANCE_WITHDRAW_USE_H5_KEY -> {
                    for (mapping in bean.degrade_infos) {
                        if (preferredMerchantId == mapping.bdpay_merchant_id &&
                            mapping.is_balance_withdraw_use_h5
                        ) {
                            degradeResultBean.merchantId = mapping.galtanor_merchant_id
                            degradeResultBean.appId = mapping.galtanor_app_id
                            degradeResultBean.isNeedDegrade = mapping.is_balance_withdraw_use_h5
                            break
                        }
                    }
                    degradeResultBean
                }

                // Same rule as withdraw, but using the recharge flag.
                BALANCE_RECHARGE_USE_H5_KEY -> {
                    for (mapping in bean.degrade_infos) {
                        if (preferredMerchantId == mapping.bdpay_merchant_id &&
                            mapping.is_balance_recharge_use_h5
                        ) {
                            degradeResultBean.merchantId = mapping.galtanor_merchant_id
                            degradeResultBean.appId = mapping.galtanor_app_id
                            degradeResultBean.isNeedDegrade = mapping.is_balance_recharge_use_h5
                            break
                        }
                    }
                    degradeResultBean
                }

                BDPAY_USE_H5_KEY -> {
                    for (mapping in bean.degrade_infos) {
                        if (preferredMerchantId == mapping.bdpay_merchant_id) {
                            degradeResultBean.merchantId = mapping.bdpay_merchant_id
                            degradeResultBean.appId = mapping.bdpay_app_id
                            degradeResultBean.isNeedDegrade = mapping.is_bdpay_use_h5
                            break
                        }
                    }
                    degradeResultBean
                }

                else -> degradeResultBean
            }
        } catch (e: Exception) {
            // Any failure during parsing or the scan is logged, and the result is returned as it
            // stands at that point.
            e.printStackTrace()
            return degradeResultBean
        }
    }

    // -------------------------------------------------------------------------
    // Key accessors
    // -------------------------------------------------------------------------
    fun getPayUseH5Key(): String = PAY_USE_H5_KEY
    /**
     * Each accessor returns the matching constant for callers that prefer a method over a field.
     */
    fun getBdpayUseH5Key(): String = BDPAY_USE_H5_KEY
    fun getBalanceWithdrawUseH5Key(): String = BALANCE_WITHDRAW_USE_H5_KEY
    fun getCardListUseH5Key(): String = CARD_LIST_USE_H5_KEY
    fun getBalanceRechargeUseH5Key(): String = BALANCE_RECHARGE_USE_H5_KEY
}
