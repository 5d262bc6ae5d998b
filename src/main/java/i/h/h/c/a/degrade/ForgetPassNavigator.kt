package i.h.h.c.a.degrade

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import pay.core.ActionInfo
import pay.core.GaltaNorCallBackCenter
import app.settings.SettingsManager
import app.ui.animation.CashierUrlProvider

/**
 * ForgetPassNavigator — routes the merchant to the correct forgot-password
 * page based on schema availability in settings.
 */
object ForgetPassNavigator {

    /**
     * Main entry: decides between the Lynx schema and the H5 fallback for forgot-password.
     *
     * @param appId        Cj-pay app id
     * @param merchantId   Cj-pay merchant id
     * @param hostContext  Host activity/context (may be null)
     * @param extraArgs    Optional suffix appended to the final URL query string
     */
    fun navigateForgetPass(
        appId: String?,
        merchantId: String?,
        hostContext: Context?,
        extraArgs: String? = ""
    ) {
        if (hostContext == null) return
        routeForgetPass(
            appId ?: "",
            merchantId ?: "",
            hostContext,
            extraArgs ?: ""
        )
    }

    /**
     * Attempts to open the forgetpass schema via the callback center.
     * On any exception, falls through to the setpass guide H5.
     */
    fun openForgetPassSchema(
        schemaUrl: String,
        appId: String,
        merchantId: String,
        hostContext: Context,
        extraArgs: String
    ) {
        val appendedSchema = "${schemaUrl}&merchant_id=$merchantId&app_id=$appId"
        try {
            if (GaltaNorCallBackCenter.getInstance().getOpenSchemeWithContextCallback() != null) {
                GaltaNorCallBackCenter.getInstance().getOpenSchemeWithContextCallback().openScheme(hostContext, appendedSchema)
            } else if (GaltaNorCallBackCenter.getInstance().getOpenSchemeCallback() != null) {
                GaltaNorCallBackCenter.getInstance().getOpenSchemeCallback().openScheme(appendedSchema)
            }
        } catch (_: Exception) {
            openSetPassGuide(appId, merchantId, hostContext, extraArgs)
        }
    }

    /**
     * H5 fallback: opens the "setpass/guide" page.
     */
    fun openSetPassGuide(
        appId: String,
        merchantId: String,
        hostContext: Context,
        extraArgs: String
    ) {
        val setPassGuideUrl =
            "${CashierUrlProvider.getBaseUrl()}/usercenter/setpass/guide?" +
                "merchant_id=$merchantId&app_id=$appId" +
                extraArgs

        val h5Service = CJPayServiceManager.getInstance()
            .getIService(ICJPayH5Service::class.java) as ICJPayH5Service?

        val hostInfo = ActionInfo().apply {
            this.merchantId = merchantId
            this.appId = appId
        }
        val params = H5ParamBuilder()
            .setContext(hostContext)
            .setUrl(setPassGuideUrl)
            .setHostInfo(ActionInfo.getHostInfo(hostInfo))

        h5Service?.startH5(params)
    }

    /**
     * Inner router that decides schema vs H5 by checking
     * the settings' `forgetpass_schema`.
     */
    fun routeForgetPass(
        appId: String,
        merchantId: String,
        hostContext: Context,
        extraArgs: String
    ) {
        val settingsService = SettingsManager.getInstance()
        val lynxSchemas = settingsService.getMigrateToLynxSchemas()
        val forgetSchema =
            lynxSchemas?.forgetpass_schema ?: ""
        if (forgetSchema.isNotBlank()) {
            openForgetPassSchema(forgetSchema, appId, merchantId, hostContext, extraArgs)
        } else {
            openSetPassGuide(appId, merchantId, hostContext, extraArgs)
        }
    }
}
