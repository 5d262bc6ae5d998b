/*
 * Declares the payment experiments as shared GaltaNorExperimentValue constants, each built from an
 * SDK key, a value type and a local default. It also gathers some of their current values into one
 * map. Because the three-argument constructor calls ExperimentReader.getSetting, each default is
 * replaced by any value stored locally under the same key. That happens once, when this object is
 * first initialized, and is not re-read later. Only bindcardPromotionExperiment also carries a
 * serverKey, which getValue does not read.
 */
package galtanor.abtest

object ExperimentRegistry {

    @JvmField
    val bindcardNativeOrLynx = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_native_or_lynx_6.4.9",
        String::class.java,
        "0"
    )


    /**
     * 无密支付免密指引
     */
    @JvmField
    val noPwdGuide = GaltaNorExperimentValue<String>(
        "galtanor_inpay_no_pwd_guide",
        String::class.java,
        "0"
    )

    /**
     * Defaults differ per experiment. Here "default" is what both stored defaults hold when the
     * local JSON lacks this key, so callers must compare against this experiment's own values.
     */
    @JvmField
    val bindcardMerchantPromotionStyle = GaltaNorExperimentValue<String>(
        "galtanor_bindcard_promotion",
        String::class.java,
        "default"
    )

    /**
     * Same pattern with "old" as the local default.
     */
    @JvmField
    val bindcardQuickBizStyle = GaltaNorExperimentValue<String>(
        "galtanor_quickbind_style",
        String::class.java,
        "old"
    )


    /**
     * Default "0", overridden only by a local JSON entry for this key present at initialization.
     */
    @JvmField
    val noPwdKeepDialogOptimization = GaltaNorExperimentValue<String>(
        "galtanor_no_pwd_keep_dialog_optimization",
        String::class.java,
        "0"
    )

    /**
     * The key carries its suffix verbatim, so a lookup must use the full string shown.
     */
    @JvmField
    val bindcardFaceRecog = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_face_recog_6.3.3",
        String::class.java,
        "liveproduct_b"
    )

    /**
     * Default "disable", used until the local JSON or the SDK supplies another value.
     */
    @JvmField
    val passwordKeyboardWithInsurance = GaltaNorExperimentValue<String>(
        "galtanor_password_keyboard_view_with_insurance",
        String::class.java,
        "disable"
    )

    /**
     * 绑卡验证优化A/B
     */
    @JvmField
    val bindcardVerifyStyle = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_verification_code_input_optimization_6.3.8",
        String::class.java,
        "old"
    )

    /**
     * 绑卡识别身份证
     */
    @JvmField
    val ocrIdCard = GaltaNorExperimentValue<String>(
        "galtanor_ab_ocr_id_card_6.3.5",
        String::class.java,
        "0"
    )

    /**
     * 绑卡身份信息采集 A/B 实验
     */
    @JvmField
    val bizAuth = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_biz_auth_6.3.8",
        String::class.java,
        "0"
    )

    /**
     *  绑卡 身份信息页面
     */
    @JvmField
    val bindcardIdentity = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_identity_6.3.8",
        String::class.java,
        "0"
    )

    /**
     * 生物凭证与免密开通
     */
    @JvmField
    val bioAndNopwdOpen = GaltaNorExperimentValue<String>(
        "galtanor_ab_bio_and_nopwd_open_6.3.7",
        String::class.java,
        "enable_old"
    )

    /**
     * 生物凭证与免密关闭
     */
    @JvmField
    val bioAndNopwdClose = GaltaNorExperimentValue<String>(
        "galtanor_ab_bio_and_nopwd_close_6.3.7",
        String::class.java,
        "disable_old"
    )

    /**
     * 生物凭证与免密保留
     */
    @JvmField
    val bioAndNopwdRetain = GaltaNorExperimentValue<String>(
        "galtanor_ab_bio_and_nopwd_retain_6.3.7",
        String::class.java,
        "retain_hide"
    )


    /**
     * 通用关闭免密安全
     */
    @JvmField
    val commonCloseNopwdSafety = GaltaNorExperimentValue<String>(
        "galtanor_ab_common_close_nopwd_safety_6.4.1",
        String::class.java,
        "0"
    )

    /**
     *绑卡首页接口合并
     */
    @JvmField
    val bindcardRequestCombine = GaltaNorExperimentValue<String>(
        "galtanor_ab_bindcard_request_combine_6.4.2",
        String::class.java,
        "0"
    )

    /**
     *绑卡银联卡
     */
    @JvmField
    val unionCard = GaltaNorExperimentValue<String>(
        "galtanor_ab_union_card_6.4.5",
        String::class.java,
        "0"
    )

    /**
     * 卡bin营销
     */
    @JvmField
    val bindcardPromotionExperiment = GaltaNorExperimentValue(
        "galtanor_ab_cardbin_page_voucher_6.5.0",
        "promotion_experiment_tag",
        String::class.java,
        "0"
    )


    /**
     * 收集ab值
     */
    fun collectValues() : Map<String, Any> {
        // Passing false means none of these reads is flagged as an exposure. Only the twelve
        // experiments listed here are collected. A field declared above reaches this map only once
        // it is added to this list. Each value is whatever getValue resolves at call time, either
        // the SDK result or the stored fallback.
        return mapOf(
            bindcardNativeOrLynx.key to bindcardNativeOrLynx.getValue(false),
            bindcardQuickBizStyle.key to bindcardQuickBizStyle.getValue(false),
            noPwdKeepDialogOptimization.key to noPwdKeepDialogOptimization.getValue(false),
            ocrIdCard.key to ocrIdCard.getValue(false),
            bizAuth.key to bizAuth.getValue(false),
            bindcardIdentity.key to bindcardIdentity.getValue(false),
            bioAndNopwdOpen.key to bioAndNopwdOpen.getValue(false),
            bioAndNopwdClose.key to bioAndNopwdClose.getValue(false),
            bioAndNopwdRetain.key to bioAndNopwdRetain.getValue(false),
            bindcardFaceRecog.key to bindcardFaceRecog.getValue(false),
            commonCloseNopwdSafety.key to commonCloseNopwdSafety.getValue(false),
            bindcardRequestCombine.key to bindcardRequestCombine.getValue(false)
        )
    }

}
