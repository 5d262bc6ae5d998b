// Stand-in for the draw-feed content SDK's entry point (com.bytedance.sdk.dp): init(context, config)
// then start(listener); the feed is read from stubs/data/dp/feed.json (setting "dp.data"; empty when
// missing). No network.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DPSdk {

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private static Context context;
    private static DPSdkConfig config;
    private static volatile List<Map<String, Object>> feed;

    private DPSdk() {}

    public static void init(Context context, DPSdkConfig config) {
        DPSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DPSdk.config = config;
    }

    /** Answers on the main thread; fails when init was not called. */
    public static void start(StartListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null) {
            main.post(() -> listener.onStartComplete(false, "DPSdk.init was not called"));
            return;
        }
        List<Map<String, Object>> read = null;
        File file = new File(System.getProperty("dp.data", "stubs/data/dp/feed.json"));
        if (file.isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                read = new Gson().fromJson(r, new TypeToken<List<Map<String, Object>>>() {}.getType());
            } catch (Exception e) {
                Log.w("DPSdk", "feed " + file + " unreadable", e);
            }
        }
        List<Map<String, Object>> loaded = read != null ? read : new ArrayList<>();
        if (config != null && config.debug) Log.d("DPSdk", "feed: " + loaded.size() + " items");
        main.post(() -> {
            feed = loaded;
            listener.onStartComplete(true, "feed: " + loaded.size() + " items");
        });
    }

    public static boolean isStartSuccess() { return feed != null; }

    public static IDPWidgetFactory factory() {
        List<Map<String, Object>> items = feed;
        if (items == null) throw new IllegalStateException("DPSdk is not started");
        return params -> new DPDrawWidget(items, params);
    }
}
