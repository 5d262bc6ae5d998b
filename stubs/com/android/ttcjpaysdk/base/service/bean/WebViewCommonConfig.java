/* Stand-in for the cashier SDK's settings bean WebViewCommonConfig (com.android.ttcjpaysdk.base.service.bean):
 * none of its fields is read here, so only the JSON is checked. */
package com.android.ttcjpaysdk.base.service.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCommonConfig {
    public static WebViewCommonConfig fromJson(String json) throws JSONException {
        new JSONObject(json);
        return new WebViewCommonConfig();
    }
}
