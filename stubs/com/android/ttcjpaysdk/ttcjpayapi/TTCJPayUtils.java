/* Stand-in for the cashier client SDK's entry point (com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils).
 * It keeps what the pay SDK sets; execute() shows no cashier and charges nothing: it answers the
 * observer on the main thread with `answer`, which is 1 (the payer left the cashier without paying).
 * Only a test may set answer to 0 (the payer went through the cashier); the pay server still decides
 * whether the order is paid. Device id, risk info, monitor, server type, BOE env, Gecko and TTNet are
 * taken and not used. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TTCJPayUtils {
    public static int answer = 1;

    private static final TTCJPayUtils INSTANCE = new TTCJPayUtils();

    private Context context;
    private String aid;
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
        return this;
    }

    public TTCJPayUtils setServerType(int serverType) {
        return this;
    }

    public TTCJPayUtils setBoeEnv(String boeEnv) {
        return this;
    }

    public TTCJPayUtils setMonitor(TTCJPayMonitor monitor) {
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
        TTCJPayObserver target = observer;
        Map<String, String> info = new HashMap<>(requestParams);
        int code = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onPayCallback(new TTCJPayResult(code, info));
            }
        });
    }

    public void releaseAll() {
        observer = null;
    }
}
