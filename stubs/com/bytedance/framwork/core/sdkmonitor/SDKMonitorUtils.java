/* Stand-in for the APM SDK's monitor registry (com.bytedance.framwork.core.sdkmonitor): keeps one
 * SDKMonitor per aid; report and config URLs are taken and not used (nothing is uploaded). */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new HashMap<>();

    public static void setConfigUrl(String aid, List<String> urls) {
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
    }

    public static synchronized void initMonitor(Context context, String aid, JSONObject commonParams,
            SDKMonitor.IGetExtendParams extendParams) {
        getInstance(aid).commonParams = commonParams;
    }

    public static synchronized SDKMonitor getInstance(String aid) {
        SDKMonitor monitor = MONITORS.get(aid);
        if (monitor == null) {
            monitor = new SDKMonitor(aid);
            MONITORS.put(aid, monitor);
        }
        return monitor;
    }
}
