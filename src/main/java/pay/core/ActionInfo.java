/*
 * Static fields hold host-wide settings shared by all instances, while each instance carries one
 * payment's merchant fields plus its order, risk and extra maps. getContext prefers the instance's
 * context over the static one, copyOf gives a copy with fresh maps, applyParams routes page params
 * into merchant fields or extras, and getHostInfo builds the host_info JSON.
 */
package pay.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 收银台的宿主信息：静态字段为宿主应用（SDK 初始化时设置），实例字段为一次支付的商户信息
 */
public class ActionInfo implements Serializable {
    public static final String TP_AID = "1792";

    /**
     * Process-wide context, used by getContext whenever an instance has no context of its own.
     */
    public static Context context;
    public static String hostAid = "";
    public static String deviceId = "";
    public static String uid = "";
    public static String env = "";
    public static String language = "cn";
    public static String channel;
    public static String updateVersionCode = "";
    public static String extraHostUrl = "";
    public static String themeMode = "";
    public static boolean followSystemTheme;

    public String appId = "";
    public String merchantId = "";
    public String title = "";
    /**
     * transient, so serialization drops it and a deserialized instance falls back to the static
     * context.
     */
    private transient Context hostContext;
    private Map<String, String> orderInfo = new HashMap<>();
    private Map<String, String> riskInfo = new HashMap<>();
    /**
     * Null until applyParams sees a key other than merchant_id or app_id; copyOf keeps that null.
     */
    private Map<String, String> extraParams;

    public Context getContext() {
        return hostContext != null ? hostContext : context;
    }

    public void setContext(Context ctx) {
        hostContext = ctx;
    }

    public Map<String, String> getOrderInfo() {
        return orderInfo;
    }

    public Map<String, String> getRiskInfo() {
        return riskInfo;
    }

    /** 宿主信息（H5 页面参数 host_info）：商户号、应用号与宿主 aid */
    public static JSONObject getHostInfo(ActionInfo info) {
        JSONObject json = new JSONObject();
        try {
            if (info != null) {
                json.put("merchant_id", info.merchantId);
                json.put("app_id", info.appId);
            }
            // Runs whether or not info is null, so a null info still gives the host aid.
            json.put("aid", hostAid);
        } catch (Exception ignored) {
        }
        return json;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /** 复制一份，改动不影响原宿主信息 */
    public static ActionInfo copyOf(ActionInfo info) {
        ActionInfo copy = new ActionInfo();
        if (info != null) {
            copy.appId = info.appId;
            copy.merchantId = info.merchantId;
            copy.title = info.title;
            // The context is shared with the original; only the maps are new.
            copy.hostContext = info.hostContext;
            copy.orderInfo = new HashMap<>(info.orderInfo);
            copy.riskInfo = new HashMap<>(info.riskInfo);
            copy.extraParams = info.extraParams != null ? new HashMap<>(info.extraParams) : null;
        }
        return copy;
    }

    /** 页面给的参数：merchant_id、app_id 换商户，其余作为附加参数 */
    public void applyParams(Map<String, String> params) {
        // Example: {merchant_id=m1, app_id=a1, scene=x} sets merchantId to m1 and appId to a1, and
        // puts only scene into extraParams; a later call with scene again overwrites it.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if ("merchant_id".equals(e.getKey())) {
                merchantId = e.getValue();
            } else if ("app_id".equals(e.getKey())) {
                appId = e.getValue();
            } else {
                if (extraParams == null) {
                    extraParams = new HashMap<>();
                }
                extraParams.put(e.getKey(), e.getValue());
            }
        }
    }
}
