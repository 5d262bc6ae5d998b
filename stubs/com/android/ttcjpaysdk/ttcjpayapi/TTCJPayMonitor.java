/* Stand-in for the cashier client SDK's monitor interface (com.android.ttcjpaysdk.ttcjpayapi). */
package com.android.ttcjpaysdk.ttcjpayapi;

import org.json.JSONObject;

public interface TTCJPayMonitor {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
