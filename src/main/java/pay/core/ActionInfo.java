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

    public static Context context;
    public static String hostAid = "";
    public static String deviceId = "";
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
    private transient Context hostContext;
    private Map<String, String> orderInfo = new HashMap<>();
    private Map<String, String> riskInfo = new HashMap<>();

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
            json.put("aid", hostAid);
        } catch (Exception ignored) {
        }
        return json;
    }
}
