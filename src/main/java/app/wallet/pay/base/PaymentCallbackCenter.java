/*
 * Process-wide holder of one JSONObject of event parameters, reached through getInstance. It keeps
 * the caller's object itself, a later set replaces it, and the getter returns null until one is
 * set.
 */
package app.wallet.pay.base;

import org.json.JSONObject;

/**
 * 支付回调中心：保存宿主给的埋点参数，支付结果埋点时带上
 */
public class PaymentCallbackCenter {

    private static final PaymentCallbackCenter INSTANCE = new PaymentCallbackCenter();

    private JSONObject eventParams;

    public static PaymentCallbackCenter getInstance() {
        return INSTANCE;
    }

    public JSONObject getEventParams() {
        return eventParams;
    }

    public void setEventParams(JSONObject eventParams) {
        this.eventParams = eventParams;
    }
}
