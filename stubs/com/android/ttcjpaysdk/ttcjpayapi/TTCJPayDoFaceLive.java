/* Stand-in for the cashier SDK API's face-liveness entry (com.android.ttcjpaysdk.ttcjpayapi): the host does the check. */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public interface TTCJPayDoFaceLive {
    void doFaceLive(Context context, Map<String, String> params, TTCJPayFaceLiveCallback callback);

    interface TTCJPayFaceLiveCallback {
        void onResult(JSONObject result);
    }
}
