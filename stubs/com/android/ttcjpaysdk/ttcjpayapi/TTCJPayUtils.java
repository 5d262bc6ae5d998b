/* Stand-in for the cashier client SDK's entry point (com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils).
 * init() hands the host's context, aid, device id and monitor to the cashier (ActionInfo, callback
 * centre); execute() opens the counter (CJPayCounterActivity) with the request params, and the counter
 * answers the observer through the callback centre when it closes: 104 when the payer leaves without
 * paying, 0 when the cashier server reported the trade paid. The pay server still decides whether the
 * order is paid. init() also registers the SDK's agreement service (AgreementPageService) and starts the
 * fetch of the cashier settings the code reads (SettingsManager.fetchSettings). Server type,
 * BOE env, risk info, Gecko and TTNet are taken and not used. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import com.android.ttcjpaysdk.base.service.AgreementPageService;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayAgreementService;
import app.settings.SettingsManager;
import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;

public final class TTCJPayUtils {
    private static final String COUNTER_ACTIVITY =
            "com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity";

    private static final TTCJPayUtils INSTANCE = new TTCJPayUtils();

    private Context context;
    private String aid;
    private String did;
    private TTCJPayMonitor monitor;
    private boolean initialized;
    private Map<String, String> requestParams;
    private TTCJPayObserver observer;

    public static TTCJPayUtils getInstance() {
        return INSTANCE;
    }

    public TTCJPayUtils setContext(Context context) {
        this.context = context;
        return this;
    }

    public TTCJPayUtils setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public TTCJPayUtils setDid(String did) {
        this.did = did;
        return this;
    }

    public TTCJPayUtils setServerType(int serverType) {
        return this;
    }

    public TTCJPayUtils setBoeEnv(String boeEnv) {
        return this;
    }

    public TTCJPayUtils setMonitor(TTCJPayMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public TTCJPayUtils setIsUsingGecko(boolean usingGecko) {
        return this;
    }

    public TTCJPayUtils setIsUsingTTNet(boolean usingTTNet) {
        return this;
    }

    public TTCJPayUtils setRequestParams(Map<String, String> params) {
        this.requestParams = params == null ? null : new HashMap<>(params);
        return this;
    }

    public TTCJPayUtils setRiskInfoParams(Map<String, String> riskInfo) {
        return this;
    }

    public TTCJPayUtils setObserver(TTCJPayObserver observer) {
        this.observer = observer;
        return this;
    }

    public void init() {
        if (context == null || aid == null || aid.isEmpty()) {
            throw new IllegalStateException("cashier init needs a context and an aid");
        }
        ActionInfo.context = context;
        ActionInfo.hostAid = aid;
        ActionInfo.deviceId = did == null ? "" : did;
        GaltaNorCallBackCenter.getInstance().setMonitor(monitor);
        CJPayServiceManager.getInstance().registerIService(ICJPayAgreementService.class, new AgreementPageService());
        SettingsManager.getInstance().fetchSettings(
                "new_galtanor_theme_info,ab_settings,galtanor_sec_domain,galtanor_loading_config,webview_common_config");
        initialized = true;
    }

    /** The request params of the cashier that ran last. */
    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void execute() {
        if (!initialized) {
            throw new IllegalStateException("cashier not initialized");
        }
        if (requestParams == null || requestParams.isEmpty()) {
            throw new IllegalArgumentException("no request params");
        }
        GaltaNorCallBackCenter center = GaltaNorCallBackCenter.getInstance();
        center.setObserver(observer);
        center.setCallBackInfo(new HashMap<>(requestParams));
        center.setResultCode(104);
        Intent intent = new Intent().setClassName(context, COUNTER_ACTIVITY)
                .putExtra("request_params", new HashMap<>(requestParams));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void releaseAll() {
        observer = null;
        GaltaNorCallBackCenter.getInstance().setObserver(null);
    }
}
