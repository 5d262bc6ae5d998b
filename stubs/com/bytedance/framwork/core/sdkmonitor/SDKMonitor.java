/* Stand-in for the SDK monitor of the APM SDK (com.bytedance.framwork.core.sdkmonitor): one monitor per
 * aid; an event is written to the log, nothing is uploaded. */
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class SDKMonitor {
    public interface IGetExtendParams {
        String getLevel();

        Map<String, Object> getExtendParams();

        Map<String, Object> getCommonParams();

        boolean deduplicateEvent(String aid, String serviceName, String logType, JSONObject log);
    }

    final String aid;
    JSONObject commonParams;

    SDKMonitor(String aid) {
        this.aid = aid;
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("SDKMonitor", aid + " " + serviceName + " " + category + " " + metric + " " + extra);
    }
}
