/*
 * Watches WebView page loads per URL path on the main thread. scheduleTimeout posts a TimeoutTask
 * keyed by the path, cancelTimeout removes it, and a task that is not cancelled within
 * timeoutMillis logs a timeout event and monitor entry. reportPageStatus sends a separate status
 * event with the code and error message. The timeout is read once, in the constructor.
 */
package app.h5.cache;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.settings.SettingsManager;
import app.ui.animation.CashierUrlProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pay.core.GaltaNorCallBackCenter;

public class TimeoutMonitor {

    public Handler handler;
    public Map<String, TimeoutTask> timeoutTasks;
    public long timeoutMillis;

    public TimeoutMonitor() {
        handler = new Handler(Looper.getMainLooper());
        timeoutTasks = new HashMap<>();
        timeoutMillis = readTimeoutMillis();
    }

    public void cancelAll() {
        for (TimeoutTask task : timeoutTasks.values()) {
            handler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    public void reportPageStatus(int code, String url, String errMsg, String appId, String merchantId) {
        try {
            JSONObject jsonObj = CashierUrlProvider.getLogParams(appId, merchantId);
            jsonObj.put("code", code);
            jsonObj.put("url", url);
            jsonObj.put("path", parsePath(url));
            jsonObj.put("error_msg", errMsg);
            GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_webview_page_status", jsonObj);
            GaltaNorCallBackCenter.getInstance().onMonitor("wallet_rd_webview_page_status", jsonObj);
        } catch (Exception e) {
            // 忽略报错
        }
    }

    public void cancelTimeout(String url) {
        String path = parsePath(url);
        TimeoutTask existTask = timeoutTasks.get(path);
        if (existTask != null) {
            handler.removeCallbacks(existTask);
            timeoutTasks.remove(path);
        }
    }

    @SuppressLint("CJPostDelayLeakDetector")
    public void scheduleTimeout(String url, String appId, String merchantId) {
        String path = parsePath(url);
        TimeoutTask existTask = timeoutTasks.get(path);
        if (existTask != null) {
            // A path with a task already in the map is not scheduled again. A fired task stays in
            // the map, so the same path waits for cancelTimeout or cancelAll.
            return;
        }

        TimeoutTask task = new TimeoutTask(url, appId, merchantId);
        timeoutTasks.put(path, task);
        handler.postDelayed(task, timeoutMillis);
    }

    public final long readTimeoutMillis() {
        long timeoutMillis = 10000;
        try {
            String setting = SettingsManager.getInstance().getSetting("galtanor_webview_monitor");
            JSONObject settingsObj = new JSONObject(setting);
            // The setting holds seconds, so 5 becomes 5000 ms. A missing key gives 10 s, and an
            // empty or malformed setting keeps the 10000 default.
            timeoutMillis = settingsObj.optInt("wallet_rd_webview_page_timeout", 10) * 1000;
        } catch (Exception e) {
            // 忽略报错
        }
        return timeoutMillis;
    }

    public final String parsePath(String url) {
        String path = null;
        try {
            // A null URL throws inside Uri.parse, and the catch returns null.
            path = Uri.parse(url).getPath();
        } catch (Exception e) {

        }
        return path;
    }

    public class TimeoutTask implements Runnable {

        public String url;
        public String appId;
        public String merchantId;

        public TimeoutTask(String url, String appId, String merchantId) {
            this.url = url;
            this.appId = appId;
            this.merchantId = merchantId;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObj = CashierUrlProvider.getLogParams(appId, merchantId);
                jsonObj.put("url", url);
                // The log records the timeout value read at construction, not the actual elapsed
                // time.
                jsonObj.put("timeout", timeoutMillis);
                jsonObj.put("path", parsePath(url));
                GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_webview_page_timeout", jsonObj);
                GaltaNorCallBackCenter.getInstance().onMonitor("wallet_rd_webview_page_timeout", jsonObj);
            } catch (Exception e) {
                // 忽略报错
            }
        }
    }
}
