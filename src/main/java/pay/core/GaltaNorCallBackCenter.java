package pay.core;

import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayOpenSchemeInterface;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayOpenSchemeWithContextInterface;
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
    private OuterPayCallback outerCallback;

    /** 外部（三方应用、浏览器）拉起支付时，把结果交回调用方 */
    public interface OuterPayCallback {
        void onPayResult(JSONObject result);
    }
    private TTCJPayOpenSchemeInterface openSchemeCallback;
    private TTCJPayOpenSchemeWithContextInterface openSchemeWithContextCallback;

    public static GaltaNorCallBackCenter getInstance() {
        return INSTANCE;
    }

    public OuterPayCallback getOuterCallback() {
        return outerCallback;
    }

    public void setOuterCallback(OuterPayCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    public void setObserver(TTCJPayObserver observer) {
        this.observer = observer;
    }

    /** 宿主打开 scheme 的回调 */
    public TTCJPayOpenSchemeInterface getOpenSchemeCallback() {
        return openSchemeCallback;
    }

    public void setOpenSchemeCallback(TTCJPayOpenSchemeInterface callback) {
        this.openSchemeCallback = callback;
    }

    /** 宿主打开 scheme 的回调（带调用方 context），优先于上一个 */
    public TTCJPayOpenSchemeWithContextInterface getOpenSchemeWithContextCallback() {
        return openSchemeWithContextCallback;
    }

    public void setOpenSchemeWithContextCallback(TTCJPayOpenSchemeWithContextInterface callback) {
        this.openSchemeWithContextCallback = callback;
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
}
