package pay.core;

import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 收银台与宿主之间的回调中心：支付结果码与回调信息、埋点与监控都经由宿主设置的 observer / monitor 送出
 */
public class GaltaNorCallBackCenter {
    private static final GaltaNorCallBackCenter INSTANCE = new GaltaNorCallBackCenter();

    private TTCJPayObserver observer;
    private TTCJPayMonitor monitor;
    private TTCJPayResult payResult;
    private IBlockDialog blockDialog;
    private JSONObject trackJson;
    private String appId = "";
    private String merchantId = "";
    private String service = "";

    public static GaltaNorCallBackCenter getInstance() {
        return INSTANCE;
    }

    public void setObserver(TTCJPayObserver observer) {
        this.observer = observer;
    }

    public void setMonitor(TTCJPayMonitor monitor) {
        this.monitor = monitor;
    }

    public IBlockDialog getBlockDialog() {
        return blockDialog;
    }

    public void setBlockDialog(IBlockDialog blockDialog) {
        this.blockDialog = blockDialog;
    }

    public TTCJPayResult getPayResult() {
        return payResult;
    }

    public void setResultCode(int code) {
        payResult = new TTCJPayResult(code, payResult != null ? payResult.getCallBackInfo() : null);
    }

    public void setCallBackInfo(Map<String, String> info) {
        payResult = new TTCJPayResult(payResult != null ? payResult.getCode() : -1, info);
    }

    /** 把当前支付结果交给宿主，之后清空 */
    public void notifyPayResult() {
        if (observer != null && payResult != null) {
            observer.onPayCallback(payResult);
        }
        payResult = null;
    }

    public JSONObject getTrackJson() {
        return trackJson;
    }

    public void setTrackInfo(JSONObject trackInfo) {
        trackJson = trackInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void onEvent(String event, JSONObject params) {
        if (observer == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("merchant_id", merchantId);
        map.put("service", service);
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, String.valueOf(params.opt(key)));
            }
        }
        observer.onEvent(event, map);
    }

    /** 多段参数合并（后者覆盖前者）后上报 */
    public void trackEvent(String event, JSONObject... params) {
        JSONObject merged = new JSONObject();
        for (JSONObject json : params) {
            if (json == null) {
                continue;
            }
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    merged.put(key, json.opt(key));
                } catch (Exception ignored) {
                }
            }
        }
        onEvent(event, merged);
    }

    public void onMonitor(String event, JSONObject json) {
        if (observer != null) {
            observer.onMonitor(event, 0, json);
        }
    }

    public void sendMonitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        if (monitor != null) {
            monitor.monitorEvent(serviceName, category, metric, extra);
        }
    }

    /** 内部异常上报：所在类、方法与说明 */
    public void reportError(String className, String method, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("class_name", className).put("method", method).put("error_msg", msg);
        } catch (Exception ignored) {
        }
        onMonitor("wallet_rd_exception", json);
    }

    private String bindInfo;
    private IGeneralPay generalPay;

    /** 外部拉起授权时带来的绑定信息 */
    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    /** 宿主的通用支付入口（按 schema 拉起支付） */
    public IGeneralPay getGeneralPay() {
        return generalPay;
    }

    public void setGeneralPay(IGeneralPay generalPay) {
        this.generalPay = generalPay;
    }

    /** 调用宿主方法：以方法名为事件名，带上页面、状态、参数与附加信息交给宿主 observer */
    public void callHostMethod(String activityName, String methodName, String status, String params, String extra) {
        if (observer == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("activity_name", activityName);
        map.put("status", status);
        map.put("params", params);
        map.put("extra", extra);
        observer.onEvent(methodName, map);
    }
}
