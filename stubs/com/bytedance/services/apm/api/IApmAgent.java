/* Stand-in for the APM SDK's agent interface (com.bytedance.services.apm.api): a monitor event sink. */
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
