// Stand-in for the short-drama content SDK's entry point (com.bytedance.sdk.djx): init(context, config)
// then start(listener); the catalogue is read from stubs/data/djx/dramas.json (setting "djx.data")
// and all state is kept in memory. init also starts the pay SDK it hosts (EMPaySdk, see PayConfig),
// whose network goes to the pay server (setting "pay-api.example").
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.alralin.empay.EMPayConfig;
import com.alralin.empay.EMPaySdk;
import com.alralin.empay.IEMNetWork;
import com.alralin.empay.IEMPaySetting;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Keeps the context, the config and the started service in static fields, so init must run before
 * start. start builds a DJXServiceImpl and posts its publication to the main thread, where only
 * the first one built is kept. service() and factory() read that published instance. Until it is
 * set, service() returns a proxy that posts onError(-1, ...) to each callback argument on the main
 * thread and returns false or null, and factory() throws.
 */
public final class DJXSdk {

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private static Context context;
    private static DJXSdkConfig config;
    private static volatile DJXServiceImpl service;

    private DJXSdk() {}

    public static void init(Context context, DJXSdkConfig config) {
        DJXSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DJXSdk.config = config;
        EMPaySdk.INSTANCE.init(DJXSdk.context, new PayConfig(config != null && config.debug));
    }

    /** What the content SDK gives the pay SDK: a fixed stand-in aid and device ids, the pay server's paths, its network. */
    private static final class PayConfig implements EMPayConfig {
        private final boolean debug;
        private final IEMNetWork net = new OkHttpPayNetWork();

        PayConfig(boolean debug) { this.debug = debug; }

        @Override public IEMPaySetting getSettings() { return null; }
        @Override public String getDid() { return "djx-standin-did"; }
        @Override public String getIId() { return "djx-standin-iid"; }
        @Override public String getAppId() { return "djx-standin-aid"; }
        @Override public String getUrl4CreateOrder() { return "/empay/order/create"; }
        @Override public String getUrl4QueryOrder() { return "/empay/order/query"; }
        @Override public Pair<Integer, String> onPpeOrBoe() { return new Pair<>(0, ""); }
        @Override public String onHost() { return null; }
        @Override public IEMNetWork onNetWorkInject() { return net; }
        @Override public Map<String, String> getRiskInfo() { return null; }

        @Override
        public void onEventSender(String eventName, JSONObject params) {
            if (debug) Log.d("DJXSdk", eventName + " " + params);
        }
    }

    /** Answers on the main thread; fails when init was not called. */
    public static void start(StartListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null) {
            main.post(() -> listener.onStartComplete(false, "DJXSdk.init was not called"));
            return;
        }
        if (service != null) {
            main.post(() -> listener.onStartComplete(true, "already started"));
            return;
        }
        DJXServiceImpl started = new DJXServiceImpl(context, config != null && config.debug);
        main.post(() -> {
            if (service == null) service = started;
            listener.onStartComplete(true, "catalogue: " + started.catalogueSize() + " dramas");
        });
    }

    public static boolean isStartSuccess() { return service != null; }

    /** Until start has succeeded every call answers onError(-1, ...) and isLogin() is false. */
    public static IDJXService service() {
        IDJXService s = service;
        return s != null ? s : NOT_STARTED;
    }

    private static final IDJXService NOT_STARTED = (IDJXService) Proxy.newProxyInstance(
            IDJXService.class.getClassLoader(), new Class<?>[]{IDJXService.class}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? 0 : "IDJXService(not started)";
                }
                String msg = "DJXSdk is not started";
                for (Object a : args == null ? new Object[0] : args) {
                    Runnable error = a instanceof IDJXService.IDJXCallback ? () -> ((IDJXService.IDJXCallback<?>) a).onError(-1, msg)
                            : a instanceof IDJXService.IDJXDramaCallback ? () -> ((IDJXService.IDJXDramaCallback) a).onError(-1, msg)
                            : a instanceof IDJXService.IDJXDramaCategoryCallback ? () -> ((IDJXService.IDJXDramaCategoryCallback) a).onError(-1, msg)
                            : null;
                    if (error != null) new Handler(Looper.getMainLooper()).post(error);
                }
                return method.getReturnType() == boolean.class ? false : null;
            });

    public static IDJXWidgetFactory factory() {
        DJXServiceImpl s = service;
        if (s == null) throw new IllegalStateException("DJXSdk is not started");
        return params -> new DJXDramaDetailWidget(s, params);
    }
}
